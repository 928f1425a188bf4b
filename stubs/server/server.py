#!/usr/bin/env python3
"""Stand-in for the wallpaper app's backend, which can't be had here: a small working server on
this machine, written from the app's callers. It serves the catalogue in catalogue.json:

  GET  /api/category                                    the categories
  GET  /api/popular?pagi_perameter=N                    wallpapers by view count, page N
  GET  /api/recent?pagi_perameter=N                     wallpapers by date, newest first
  GET  /api/wallpaper_by_category?category_id=C&pagi_perameter=N
  POST /api/notification_click/{App|Category}           NotificationId=...; counted per type and id
  GET  /api/notification_click                          the counts so far
  GET  /api/fetches                                     how often each picture was fetched
  GET  /images/ID.png, /thumbs/ID.png, /category/ID.png a plain picture in the category's colour

A page carries has_record ("Yes" while more follow), pagi_return (the next page, empty at the
end), total_count and result; a page number that is not a whole number above 0 gets status 400.
Usage: server.py [--port N] (0 picks a free port); it prints "listening on PORT".
"""
import json
import os
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalogue.json")) as f:
    CATALOGUE = json.load(f)
CATEGORIES = {c["id"]: c for c in CATALOGUE["categories"]}
WALLPAPERS = {w["id"]: w for w in CATALOGUE["wallpapers"]}
PAGE_SIZE = CATALOGUE["page_size"]
CLICKS = {}
FETCHES = {}
CLICKS_LOCK = threading.Lock()


def png(width, height, colour):
    """A solid-colour PNG."""
    rgb = bytes(int(colour[i:i + 2], 16) for i in (1, 3, 5))
    raw = (b"\0" + rgb * width) * height

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


class Handler(BaseHTTPRequestHandler):
    def base(self):
        return "http://" + self.headers.get("Host", "127.0.0.1")

    def send(self, status, body, kind="application/json"):
        if kind == "application/json":
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def wallpaper(self, w):
        category = CATEGORIES[w["category_id"]]
        return {
            "id": w["id"],
            "image": "%s/images/%d.png" % (self.base(), w["id"]),
            "thumbnail": "%s/thumbs/%d.png" % (self.base(), w["id"]),
            "image_id": {"category_id": category["id"], "category_name": category["name"]},
        }

    def page(self, query, wallpapers):
        try:
            page = int(query.get("pagi_perameter", ["1"])[0])
        except ValueError:
            page = 0
        if page < 1:
            return self.send(200, {"status": 400, "message": "bad page"})
        start = (page - 1) * PAGE_SIZE
        more = start + PAGE_SIZE < len(wallpapers)
        self.send(200, {
            "status": 200,
            "has_record": "Yes" if more else "No",
            "pagi_return": str(page + 1) if more else "",
            "total_count": str(len(wallpapers)),
            "result": [self.wallpaper(w) for w in wallpapers[start:start + PAGE_SIZE]],
        })

    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        parts = url.path.strip("/").split("/")
        everything = list(WALLPAPERS.values())
        if url.path == "/api/category":
            self.send(200, [{"id": c["id"], "name": c["name"], "image": "%s/category/%d.png" % (self.base(), c["id"])}
                            for c in CATEGORIES.values()])
        elif url.path == "/api/popular":
            self.page(query, sorted(everything, key=lambda w: (-w["views"], w["id"])))
        elif url.path == "/api/recent":
            self.page(query, sorted(everything, key=lambda w: (w["date"], w["id"]), reverse=True))
        elif url.path == "/api/wallpaper_by_category":
            category = query.get("category_id", [""])[0]
            self.page(query, [w for w in everything if str(w["category_id"]) == category])
        elif url.path == "/api/notification_click":
            with CLICKS_LOCK:
                self.send(200, {"%s/%s" % key: n for key, n in CLICKS.items()})
        elif url.path == "/api/fetches":
            with CLICKS_LOCK:
                self.send(200, dict(FETCHES))
        elif len(parts) == 2 and parts[0] in ("images", "thumbs", "category") and parts[1].endswith(".png"):
            try:
                number = int(parts[1][:-4])
                colour = CATEGORIES[number if parts[0] == "category" else WALLPAPERS[number]["category_id"]]["colour"]
            except (ValueError, KeyError):
                return self.send(404, {"status": 404})
            size = (360, 640) if parts[0] == "images" else (120, 160)
            with CLICKS_LOCK:
                FETCHES[url.path] = FETCHES.get(url.path, 0) + 1
            self.send(200, png(size[0], size[1], colour), "image/png")
        else:
            self.send(404, {"status": 404})

    def do_POST(self):
        parts = urlparse(self.path).path.strip("/").split("/")
        length = int(self.headers.get("Content-Length", "0"))
        form = parse_qs(self.rfile.read(length).decode())
        if len(parts) == 3 and parts[:2] == ["api", "notification_click"] and parts[2] in ("App", "Category"):
            key = (parts[2], form.get("NotificationId", [""])[0])
            with CLICKS_LOCK:
                CLICKS[key] = CLICKS.get(key, 0) + 1
                self.send(200, {"status": 200, "clicks": CLICKS[key]})
        else:
            self.send(404, {"status": 404})

    def log_message(self, format, *args):
        pass


def main():
    port = int(sys.argv[sys.argv.index("--port") + 1]) if "--port" in sys.argv else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
