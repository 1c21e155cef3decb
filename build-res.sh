#!/bin/sh
# Unpacks the AAR dependencies, puts their classes on the class path and links all resources with aapt.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
S=""; P=""
for f in $T/aar/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    # aapt 10 knows no <id> shorthand
    [ -d "$d/res" ] && grep -rl '<id name' "$d/res" | xargs -r sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g'
    # aapt 10 links against API 29, which has no android:lStar (API 31)
    [ -d "$d/res" ] && grep -rl 'android:lStar' "$d/res" | xargs -r sed -i '/<attr name="android:lStar"\/>/d; s| android:lStar="[^"]*"||g'
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/classes; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && S="$S -S $d/res" && P="$P:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "${P#:}" -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.torrolin.videosplitter
P
