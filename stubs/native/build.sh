#!/bin/sh
# Builds the stand-in native library target/native/libdata-jni.so from stubs/native/data-jni.c with the machine's gcc,
# for the machine's own architecture; does nothing when the library is newer than the source.
set -e
root=$(cd "$(dirname "$0")/../.." && pwd)
src="$root/stubs/native/data-jni.c"
lib="$root/target/native/libdata-jni.so"
if [ -f "$lib" ] && [ "$lib" -nt "$src" ]; then
    exit 0
fi
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p "$root/target/native"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$lib" "$src"
