#!/usr/bin/env bash
# Starts the app under Robolectric, its host here: builds it, then runs AppHost, which launches
# the manifest's launcher activity, prints each screen it reaches and takes input lines.
#   tools/start.sh "tap skip_login_btn" "wait 2" back    (no arguments: lines from standard input)
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test-compile
cp=$(cat target/test-classpath.txt)
all=$(tr ':' '\n' <<< "$cp" | grep '/android-all-')
cp=${cp//$all/target/android-all-without-build.jar}
input=()
[ $# -gt 0 ] && input=("-Dapp.input=$(printf '%s\n' "$@")")
# the SDK asks only *.obleno.com ad servers: the ad stand-in on this machine is their proxy
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true \
  -Dhttp.proxyHost=localhost -Dhttp.proxyPort=18081 \
  -Drobolectric.dependency.dir="$(dirname "$all")" "${input[@]}" \
  -cp "target/test-classes:target/classes:$cp" org.junit.runner.JUnitCore sg.vallavio.laylio2.AppHost
