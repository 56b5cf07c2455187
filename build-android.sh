#!/usr/bin/env bash
# Called by the pom (antrun, generate-sources): unpacks the support-library AARs, lets Debian's
# aapt make R and the resource package, writes Robolectric's test config and builds the renderer
# stand-in of stubs/ into target/native.
set -euo pipefail
root=$(pwd)
t=$root/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/native"

res_args=(-S src/main/res)
packages=com.renrovik:com.renrovik.preferences
for kind in aars test-aars; do
    [ -d "$t/$kind" ] || continue
    out=$t/classes
    [ $kind = test-aars ] && out=$t/test-classes
    for aar in "$t/$kind"/*.aar; do
        d=${aar%.aar}
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
        done
        if [ $kind = aars ] && [ -d "$d/res" ]; then
            res_args+=(-S "$d/res")
            packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        fi
    done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
    "${res_args[@]}" --extra-packages "$packages" -J "$t/generated-sources/r" -F "$t/res.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/res.ap_
android_custom_package=com.pelmelio.earth
PROPS

gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$t/native/libEarth.so" stubs/earth_renderer.c
