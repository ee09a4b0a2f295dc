#!/bin/bash
# Finds the sources that compile and rewrites pom.xml's compiler <excludes> to the rest.
# Usage: bash build-tools/excludes/find-build.sh OUTDIR   (after one `mvn -B generate-sources`)
# It runs aapt2 (through AndroidResources.java) and kotlinc into OUTDIR, then compiles
# src/main/java + stubs/java with javac -implicit:none, drops the files with errors and repeats
# until clean: OUTDIR/ok.txt is the build, OUTDIR/errors-round1.txt what each file still lacks.
set -u
cd "$(dirname "$0")/../.."
O=${1:?outdir}; rm -rf "$O"; mkdir -p "$O"
mvn -B -q dependency:build-classpath -Dmdep.outputFile="$O/deps.txt" -DincludeScope=compile >/dev/null
JARS=$(tr ':' '\n' < "$O/deps.txt" | grep -v '\.aar$' | paste -sd:)
java build-tools/AndroidResources.java --tool aapt2 --aar-files target/aar-files --aar-test-files "$O/none" \
  --work "$O/aar" --classes "$O/lib" --test-classes "$O/tlib" --manifest src/main/AndroidManifest.xml \
  --res src/main/res --assets src/main/assets --framework /usr/share/android-framework-res/framework-res.apk \
  --gen "$O/gen" --apk "$O/res.ap_" --robolectric-config "$O/rc" --package com.valritix.mbcphone.akbars > "$O/aapt.log" 2>&1 \
  || { echo "aapt2 failed: $O/aapt.log"; exit 1; }
K=~/.m2/repository/org/jetbrains/kotlin
KC=$K/kotlin-compiler/2.1.21/kotlin-compiler-2.1.21.jar:$K/kotlin-stdlib/2.1.21/kotlin-stdlib-2.1.21.jar:$K/kotlin-script-runtime/2.1.21/kotlin-script-runtime-2.1.21.jar:$K/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$(ls ~/.m2/repository/org/jetbrains/intellij/deps/trove4j/*/*.jar | tail -1):$(ls ~/.m2/repository/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/*.jar | tail -1):$HOME/.m2/repository/org/jetbrains/annotations/13.0/annotations-13.0.jar
java -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -cp "$O/lib:$JARS" \
  -Xjava-source-roots=src/main/java,$O/gen,stubs/java -d "$O/kout" $(find src/main/java stubs/java -name '*.kt') > "$O/kotlin.log" 2>&1 \
  || { echo "kotlinc failed: $O/kotlin.log"; exit 1; }
find src/main/java stubs/java -name '*.java' | grep -v '\.2\.java$' | sort > "$O/ok.txt"
gen=$(find "$O/gen" -name '*.java')
for i in $(seq 1 40); do
  rm -rf "$O/out"; mkdir -p "$O/out"
  javac -nowarn -Xmaxerrs 100000 -implicit:none -encoding UTF-8 --release 17 -cp "$O/kout:$O/lib:$JARS" \
    -d "$O/out" $gen $(cat "$O/ok.txt") > "$O/err.txt" 2>&1
  [ "$i" = 1 ] && cp "$O/err.txt" "$O/errors-round1.txt"
  bad=$(grep -E '^(src/main/java|stubs/java)/.*\.java:[0-9]+: error' "$O/err.txt" | cut -d: -f1 | sort -u)
  if [ -z "$bad" ]; then grep -q error "$O/err.txt" && { echo "javac stopped: $O/err.txt"; exit 1; }; break; fi
  grep -vxF -f <(echo "$bad") "$O/ok.txt" > "$O/next.txt"; mv "$O/next.txt" "$O/ok.txt"
done
echo "$(wc -l < "$O/ok.txt") files compile"
python3 build-tools/excludes/excludes.py "$O/ok.txt"
