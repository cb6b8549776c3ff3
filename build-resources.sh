#!/usr/bin/env bash
# Unpacks the AndroidX AARs (classes into target/classes, test-only ones into target/test-classes)
# and makes R and the resource table with Debian's aapt; Maven runs it in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
t=target
main=$(tr ':' '\n' < $t/aars-main.txt)
tests=$(tr ':' '\n' < $t/aars-test.txt | grep -vxF "$main" || true)
if [ "$main$tests" != "$(cat $t/aars.seen 2>/dev/null)" ]; then
  rm -rf $t/classes $t/test-classes && mkdir -p $t && echo -n "$main$tests" > $t/aars.seen
fi
unpack() { # classes-dir, AAR paths on stdin; prints each unpacked folder
  while read -r aar; do
    d=$t/aars/$(basename "$aar" .aar)
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$1" -x module-info.class 'META-INF/versions/*'
    done
    echo "$d"
  done
}
mkdir -p $t/aars $t/classes $t/test-classes; res=(); pkgs=()
for d in $(unpack $t/classes <<< "$main"); do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
[ -z "$tests" ] || unpack $t/test-classes <<< "$tests" > /dev/null
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" com.bratedex.app.en.toeflvocabulary \
  > $t/test-classes/com/android/tools/test_config.properties
