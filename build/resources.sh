#!/usr/bin/env bash
# Build step run by Maven (generate-sources): opens the support libraries' AARs, puts their classes
# into target/classes, makes R.java for the app and each library with Debian's aapt, packs the
# resource apk and writes the config from which Robolectric reads them.
set -euo pipefail
t=$(realpath --relative-to=. "${1:-target}")
rm -rf $t/aars-x $t/generated-sources/r && mkdir -p $t/aars-x $t/generated-sources/r $t/classes/com/android/tools
res=() packages=()
for aar in $t/aars/*.aar; do
  d=$t/aars-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -s "$jar" ] && { unzip -q -o "$jar" -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ] || [ $? -eq 1 ]; }
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.torbemex.mydoctor
CONF
