#!/usr/bin/env bash
# Unpacks the AAR dependencies (Maven puts none on a classpath) and makes R with Debian's aapt.
# $1: the build directory; it holds aars-main.txt and aars-test.txt (maven-dependency-plugin:build-classpath).
set -euo pipefail
T=$1
BASE=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt" "$T/aapt"
main=$(tr ':' '\n' < "$T/aars-main.txt")
res=(-S "$BASE/src/main/res")
pkgs=()
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
    [ -n "$aar" ] || continue
    d="$T/aars/$(basename "$aar" .aar)"
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"
        unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
        out="$T/test-classes"
        grep -qxF "$aar" <<< "$main" && out="$T/classes"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qq -o "$jar" -x "META-INF/*" -d "$out" 2>/dev/null || true
        done
        # aapt 10 rejects <id name="x"/> and the API 31 attribute android:lStar
        [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
        touch "$d/.done"
    fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -A "$BASE/src/main/assets" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/aapt" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/aapt/resources.ap_"
