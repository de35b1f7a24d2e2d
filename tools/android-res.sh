#!/usr/bin/env bash
# Unpacks the AndroidX AARs, puts their classes on the class paths and makes R and the resource
# table with Debian's aapt 10 (see README). Arguments: the Maven target dir, framework-res.apk.
set -euo pipefail
t=$1 framework=$2
for scope in main test; do
  out=$t/test-classes; [ $scope = main ] && out=$t/classes
  mkdir -p "$out"
  for aar in "$t"/aar/$scope/*.aar; do
    dir=$t/aar-x/$scope/$(basename "$aar" .aar)
    [ "$dir" -nt "$aar" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
    done
    # aapt 10 reads neither the <id name=".."/> shorthand nor android:lStar.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr format="float" name="android_lStar"/>#g' {} +
    fi
  done
done
libres=() pkgs=()
for dir in "$t"/aar-x/main/*; do
  [ -d "$dir/res" ] && libres+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
# Robolectric registers activities from this manifest: the app's own, plus the host activity
# that Compose tests start.
mkdir -p "$t/manifest" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="false"/>\n    </application>#' \
  src/main/AndroidManifest.xml > "$t/manifest/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$t/manifest/AndroidManifest.xml" -S src/main/res "${libres[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
abs=$(cd "$t" && pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$abs/manifest/AndroidManifest.xml
android_resource_apk=$abs/resources.ap_
android_custom_package=com.zalrezo.sdroid2
PROPS
