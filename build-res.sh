#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into classes/, res for aapt) and runs aapt: R for the app and its other R packages.
set -euo pipefail
out=${1:-target}; gen=$out/generated-sources/r; mkdir -p $gen $out/classes $out/test-classes/com/android/tools
mkdir -p src/main/assets; res=(-S src/main/res); pk=(com.caldalor.anychat com.jalvirex.fxc.mobile.account app.core.platform.web com.caldalor.framework.light)
for aar in $out/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$out/aar/$n
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -q -n "$d/classes.jar" -d $out/classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --extra-packages $extra -J $gen -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $out/resources.ap_
# The project keeps its own Manifest.java (the permission name); aapt writes the same class again.
rm -f $gen/com/jalvirex/mobile/account_tf/Manifest.java
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.jalvirex.mobile.account_tf\n' \
  "$(cd $out && pwd)/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $out/test-classes/com/android/tools/test_config.properties
