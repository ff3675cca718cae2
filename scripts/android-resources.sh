#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/, puts their classes on the class path (target/classes),
# and makes R for the app, the form-views library and every library package with one aapt call.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r"
res_args=()
packages=com.mirelio.customfieldviews
unpack() {  # $1 = aar file; prints the folder it was unpacked to
    local dir="$T/aar/$(basename "$1" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*'; done
    echo "$dir"
}
for aar in "$T"/aar-classes-only/*.aar; do [ -f "$aar" ] && unpack "$aar" >/dev/null; done
for aar in "$T"/aar-files/*.aar; do
    dir=$(unpack "$aar")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J "$T/generated-sources/r" -F "$T/resources.ap_"
