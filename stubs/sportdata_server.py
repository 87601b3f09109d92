#!/usr/bin/env python3
"""Stand-in for the sports-data server at http://sportdata.example/ that the app calls.

Not the real server: a small local replacement that serves what the app asks for from a JSON
data file, read again on every request so an edit shows at the app's next update.

    python3 stubs/sportdata_server.py PORT DATA_FILE     (PORT 0 takes a free port)

It prints "listening on PORT" once ready. The app reaches it through the JVM proxy settings
(http.proxyHost=127.0.0.1, http.proxyPort=PORT), so request lines come in absolute form
("GET http://sportdata.example/schedule.php?..."); plain paths work too.

The data file holds:
  "matches":   match objects in the wire format, each with "sport" (the sport type), "day"
               (offset in days from today) and "time" as "hh:mm"; the day's text is put in front.
  "odds":      {event_id: {bookmaker: "home:draw:away", ...}}
  "standings": {league name: [table rows]}

Answers:
  schedule.php?date=yyyy-MM-dd hh:mm:ss&sport=T  -> {"T": [that day's matches of sport T]}
  bet.php?event_id=ID&mode=json                   -> [{"event_id": ID, odds...}] or []
  api/leagues.php?name=L                          -> {"table": "<JSON text>"} or 404
"""
import datetime
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        with open(self.server.data_file, encoding="utf-8") as f:
            data = json.load(f)
        page = url.path.lstrip("/")
        if page == "schedule.php":
            self.send_json(schedule(data, query.get("date", "")[:10], query.get("sport")))
        elif page == "bet.php":
            event_id = query.get("event_id")
            odds = data.get("odds", {}).get(event_id)
            self.send_json([] if odds is None else [dict(odds, event_id=event_id)])
        elif page == "api/leagues.php":
            name = query.get("name")
            rows = data.get("standings", {}).get(name)
            if rows is None:
                self.send_error(404, "no such league")
            else:
                table = [{"liga_name": name, "liga_table": rows}]
                self.send_json({"table": json.dumps(table)})
        else:
            self.send_error(404)

    def send_json(self, value):
        body = json.dumps(value).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def schedule(data, date_text, sport):
    try:
        day = datetime.date.fromisoformat(date_text)
    except ValueError:
        return {sport or "0": []}
    offset = (day - datetime.date.today()).days
    matches = []
    for m in data.get("matches", []):
        if str(m.get("sport")) == sport and m.get("day") == offset:
            match = {k: v for k, v in m.items() if k not in ("sport", "day")}
            match["time"] = day.strftime("%a %d %b ") + m["time"]
            matches.append(match)
    return {sport: matches}


def main():
    port, data_file = int(sys.argv[1]), sys.argv[2]
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.data_file = data_file
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
