#!/usr/bin/env bash
# Starts the app: the backend replacement on 127.0.0.1:${1:-8090} and the launcher screen on the
# device stand-in (Robolectric), which takes one command a line on standard input.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" host.Start "${1:-8090}"
