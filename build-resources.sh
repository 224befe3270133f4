#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and makes R with Debian's aapt
# for the app and every library package; writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"
res=() pkgs=()
for a in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n
  out=$T/aar-classes; [ -e "$T/aars/$n.aar" ] || out=$T/test-classes
  [ "$a" = "$T/test-aars/$n.aar" ] && [ "$out" = "$T/aar-classes" ] && continue
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
  fi
  if [ "$out" = "$T/aar-classes" ]; then
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2); pkgs+=("$p")
  fi
done
cp -r "$T/aar-classes/." "$T/classes/"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
echo "${res[@]} --extra-packages $extra" > "$T/aapt-args"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=air.lovby
P
