#!/bin/bash
# Starts the app: builds, then runs Launch (stub server on localhost + FourDActivity under Robolectric).
# Usage: ./launch.sh [screenshot.png]
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.norvenor.live.wallpapers.Launch "$@"
