#!/usr/bin/env bash
# Starts the app as a user would: the wallpaper API stand-in (stubs/server) on this machine, at the
# port of the app's base_url setting, then the app under Robolectric (StartApp). The screens'
# PNGs go to ./screens; the server stops when the run ends.
set -euo pipefail
cd "$(dirname "$0")"
port=$(sed -n 's#.*name="base_url"[^>]*>http://127.0.0.1:\([0-9]*\)/.*#\1#p' src/main/res/values/strings.xml)
python3 stubs/server/server.py --port "$port" &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.screens="$PWD/screens"
