#!/bin/bash
# Unpacks the AARs in target/aar: their classes go to target/classes, their resources with the app's into
# target/res.apk, with an R class for each package in target/r; Robolectric is told where these are.
set -e
cd target
mkdir -p classes r test-classes/com/android/tools
res=(-S ../src/main/res)
packages=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" -J r -F res.apk \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.v2s.foursa\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/res.apk" > test-classes/com/android/tools/test_config.properties
