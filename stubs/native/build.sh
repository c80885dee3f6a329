#!/bin/sh
# Builds the stand-in native library target/native/libdata-jni.so from stubs/native/data-jni.c with the machine's gcc,
# for the machine's own architecture. Run from the project root or anywhere: paths follow this script.
set -e
root=$(cd "$(dirname "$0")/../.." && pwd)
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p "$root/target/native"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$root/target/native/libdata-jni.so" "$root/stubs/native/data-jni.c"
