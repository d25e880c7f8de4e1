#!/bin/bash
# Starts the program: the stand-in server, then the app (TaltevoApp and its launcher activity) under
# Robolectric; prints the texts on the screen and saves a PNG (target/app-screen.png, or SHOT=path).
#
#   build/run-app.sh                      a first start: the guide's first page
#   build/run-app.sh PHONE PASSWORD       creates that user in the stand-in, turns the guide's pages,
#                                         logs on from its last page's form, the main screen
#
# NOBUILD=1 skips the Maven step (after one full run).
set -euo pipefail
cd "$(dirname "$0")/.."
if [ "${NOBUILD:-}" != 1 ]; then
    # Maven's stdin is closed: exec-maven-plugin would swallow it
    mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/deps-classpath.txt </dev/null
fi
# the AARs' classes are unpacked into target/classes by build/android-prepare.sh
deps=$(tr ':' '\n' < target/deps-classpath.txt | grep -v '\.aar$' | paste -sd: -)
props=()
if [ $# -ge 2 ]; then
    props+=("-Dphone=$1" "-Dpassword=$2")
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.graphicsMode=NATIVE \
    -Djava.io.tmpdir="$PWD/target" -Dshot="${SHOT:-target/app-screen.png}" "${props[@]}" \
    -cp "target/test-classes:target/classes:$deps" \
    org.junit.runner.JUnitCore com.taltevo.android.app.AppDriver
