#!/bin/bash
# Unpacks the support AARs' classes into target/classes and links the resources with aapt into
# R.java (the app package and the R packages the code imports) and a resource apk for Robolectric.
set -e
cd "$(dirname "$0")"
out=target; mkdir -p $out/classes $out/generated-sources/r $out/res-apk $out/aar
S=(-S src/main/res); pk=()
for a in $(tr : " " < $out/aars.txt); do
  d=$out/aar/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && (cd $out/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*' || true)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then S+=(-S $d/res); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pk+=($p)
done
# R packages of the project's own modules that the code imports; they share the app's ids.
pk+=($(cat r-packages.txt))
extra=$(IFS=:; echo "${pk[*]}")
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  --extra-packages "$extra" -F $out/res-apk/resources.ap_
mkdir -p $out/test-classes/com/android/tools
cat > $out/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$out/res-apk/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valvovo.calculators
P
[ -d src/main/assets ] && echo "android_merged_assets=$PWD/src/main/assets" >> $out/test-classes/com/android/tools/test_config.properties
true
