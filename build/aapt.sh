#!/usr/bin/env bash
# Build step run by Maven (generate-sources): joins the unpacked AARs to the build and makes R.
# - each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, so the compiler and
#   the tests see the library classes;
# - Debian's aapt makes R.java for the app and every library package, and target/app.ap_, the
#   compiled resources that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=$top/target
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"

res=()
pkgs=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -f "$dir/.joined" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' > /dev/null 2>&1
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 does not take <id name="x"/> in values files.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec \
                sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
        touch "$dir/.joined"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$gen" \
    -M "$top/src/main/AndroidManifest.xml" \
    -S "$top/src/main/res" "${res[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/app.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.eldelio.recordworkhour
PROPS
