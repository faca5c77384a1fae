#!/usr/bin/env bash
# Starts the server stand-in, then the app under Robolectric from its launcher activity
# (src/test/java/.../AppStart.java), printing toasts, dialogs and the screen that ends in front.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile
mvn -q -B exec:java -Dexec.mainClass=stubserver.StubServer > target/server.log 2>&1 &
server=$!
trap 'kill $server 2> /dev/null' EXIT
for i in $(seq 1 60); do curl -s -o /dev/null http://127.0.0.1:18089/ && break; sleep 1; done
mvn -q -B surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
echo "== server console:"; cat target/server.log
