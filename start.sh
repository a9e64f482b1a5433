#!/usr/bin/env bash
# Starts the app under Robolectric with the stand-in servers; commands are read from stdin.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dwerewolf.stageMillis="${STAGE_MILLIS:-3000}" "$@" \
    -cp target/test-classes:target/classes:"$(cat target/cp.txt)" com.lornenix.games.werewolf.console.AppConsole
