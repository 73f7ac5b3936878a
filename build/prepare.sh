#!/usr/bin/env bash
# Runs at Maven's initialize phase: puts the AARs' classes on the class path and makes R and the resource apk
# with Debian's aapt (Robolectric loads that apk through com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

extract() { # aar, class folder
  local name dir
  name=$(basename "$1" .aar); dir=$T/aar/$name
  rm -rf "$dir"; unzip -q -o "$1" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

res_args=(); packages=()
for aar in $T/aars/main/*.aar; do
  extract "$aar" $T/classes
  dir=$T/aar/$(basename "$aar" .aar)
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # AndroidX res (it comes only with firebase) clashes with the support library's attrs: classes only
  case "$package" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then packages+=("$package"); fi
done
for aar in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || extract "$aar" $T/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.welravo.skywalk
PROPS
