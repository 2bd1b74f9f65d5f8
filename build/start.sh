#!/bin/bash
# Start command: builds the app, runs the stand-in server (stubs/) and launches the app under
# Robolectric (src/test/java/com/garrodex/whiteNoise/StartApp.java); prints the home screen's texts
# and writes target/home.png. Settings (README) follow as -Dname=value.
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
