#!/bin/bash
# Puts the classes of the AARs that Maven copied on the class path and makes R with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
pkgs=()
res=()
for a in $T/aars/*.aar; do
    n=$(basename "$a" .aar)
    d=$T/aar/$n
    unzip -q -o "$a" -d "$d"
    case "$n" in
        androidx.test*) out=$T/test-classes ;;
        *) out=$T/classes
           pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
           if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi ;;
    esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qq -o "$j" -x 'META-INF/*' -d "$out" || [ $? = 11 ]; fi
    done
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S stubs/res "${res[@]}" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=ralsator.mx4kvideo.hdplayer
PROPS
