#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied into target/aar: unpacks them, puts
# their classes where javac and surefire see them, and makes R and the resource package with
# Debian's aapt, then tells Robolectric where the package and the manifest are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
args=() packages=()
for aar in "$t"/aar/*/*.aar; do
    dir=$(dirname "$aar")
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 knows no <id name="..."/> in values; the same id as an item it reads.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/modern_house_map.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$t/modern_house_map.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > "$t/test-classes/com/android/tools/test_config.properties"
