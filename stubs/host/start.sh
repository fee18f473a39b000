#!/usr/bin/env bash
# The start: runs the server stand-in on 127.0.0.1 and the app under Robolectric (AppHost) with
# zenberel.root.url pointing at it, and prints what the app's first screen shows; `start.sh kiosk`
# starts the kiosk's launcher entry instead.
set -euo pipefail
cd "$(dirname "$0")/../.."
port=${PORT:-8089}
java stubs/server/StubServer.java "$port" stubs/server/data &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 100); do (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.1; done
mvn -B -ntp -q test -pl app -am -Dtest="AppHost#${1:-start}" -Dsurefire.failIfNoSpecifiedTests=false \
  -Dzenberel.root.url="http://127.0.0.1:$port/api"
