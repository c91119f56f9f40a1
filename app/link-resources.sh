#!/usr/bin/env bash
# Links the app's res/ with every AAR's res/ against Debian's framework-res.apk: R.java for the app
# package, its other R packages and each AAR package into target/generated-sources/r, and the linked
# resources with the assets (target/resources.ap_) that Robolectric reads.
set -euo pipefail
main="$1" libs="$2" target="$3" framework="$4"
out="$target/generated-sources/r"
rm -rf "$out"
mkdir -p "$out"
packages="com.lanberia.library_weather:com.lanberia.library_ui:com.lanberia.library_base:com.lanberia.library.ad:com.qq.e"
packages="$packages:$(paste -sd: "$libs/aar-packages.txt")"
res=(-S "$main/res")
for dir in "$libs"/aar-res/*; do res+=(-S "$dir"); done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -I "$framework" "${res[@]}" -A "$main/assets" \
    -J "$out" -F "$target/resources.ap_" --extra-packages "$packages"
# com.lanberia.library.ad keeps its own tracked R$mipmap and R$anim: leave those types out of its R.
ad="$out/com/lanberia/library/ad/R.java"
awk '/^    public static final class (mipmap|anim) \{/ { skip = 1 }
     !skip { print }
     skip && /^    \}/ { skip = 0 }' "$ad" > "$ad.tmp" && mv "$ad.tmp" "$ad"
