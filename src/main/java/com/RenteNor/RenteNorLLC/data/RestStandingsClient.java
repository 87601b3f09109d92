package com.RenteNor.RenteNorLLC.data;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client with the Gson converter for the sports-data server.
 */
public class RestStandingsClient {
    private static final String BASE_URL = "http://sportdata.example/";

    private static RetrofitStandingsService sRetrofitService;

    public static RetrofitStandingsService getRetrofitService() {
        if (sRetrofitService == null) {
            sRetrofitService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RetrofitStandingsService.class);
        }
        return sRetrofitService;
    }
}
