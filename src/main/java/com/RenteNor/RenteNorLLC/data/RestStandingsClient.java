/*
 * Builds one shared Retrofit service for the sports-data server the first time it is asked for,
 * and hands back that same instance on every later call. Responses are decoded with Gson. Each
 * response callback is posted to the main looper, so callers can update views directly from their
 * callbacks.
 */
package com.RenteNor.RenteNorLLC.data;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client with the Gson converter for the sports-data server. Callbacks run on the
 * main thread, on every host, as StandingsFragment expects.
 */
public class RestStandingsClient {
    private static final String BASE_URL = "http://sportdata.example/";

    /**
     * Stays null until the first getRetrofitService call and is reused after that.
     */
    private static RetrofitStandingsService sRetrofitService;

    public static RetrofitStandingsService getRetrofitService() {
        if (sRetrofitService == null) {
            // The executor posts each callback to this main-thread handler, so a callback runs
            // only when the main looper next runs its queue; that is why the tests idle the main
            // looper to see results.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            sRetrofitService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build()
                    .create(RetrofitStandingsService.class);
        }
        return sRetrofitService;
    }
}
