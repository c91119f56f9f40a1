#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aars: classes (and kotlin_module files) into
# target/classes, so both compilers see them through this module's jar; res/ dirs into
# target/aar-res/<name> for aapt; the manifest packages into target/aar-packages.txt. androidx.test's
# monitor goes to target/test-libs, for the app's tests only.
set -euo pipefail
target="$1"
rm -rf "$target/aar" "$target/aar-res" "$target/test-libs"
mkdir -p "$target/classes" "$target/aar-res" "$target/test-libs"
: > "$target/aar-packages.txt"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    out="$target/classes"
    case "$name" in monitor-*) out="$target/test-libs" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        cp -r "$dir/res" "$target/aar-res/$name"
        # Debian's aapt (v1) rejects <id name="x"/> in values files.
        find "$target/aar-res/$name" -path '*/values*/*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1 >> "$target/aar-packages.txt"
done
rm -rf "$target/classes/META-INF/MANIFEST.MF"
