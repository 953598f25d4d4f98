#!/usr/bin/env bash
# Build step run by Maven (generate-sources): lays out the sources to compile, unpacks the AndroidX
# AARs (classes into target/classes or target/test-classes), turns src/main/res plus every AAR's res
# into R classes and resources.ap_ with Debian's aapt, and writes Robolectric's test_config.properties.
# $1: the pom's list of first-commit files left out of the build (a path under src/main/java a line).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/main-src" && mkdir -p "$T"
cp -r src/main/java "$T/main-src"
while read -r path _; do
  [ -n "${path:-}" ] && rm -f "$T/main-src/$path"
done <<< "${1:-}"

mkdir -p "$T/classes" "$T/test-classes" "$T/aar"
packages=() resdirs=()
for kind in main test; do
  out=$T/classes; [ "$kind" = test ] && out=$T/test-classes
  for aar in "$T/aars/$kind"/*.aar; do
    name=$(basename "$aar" .aar); dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        # aapt 1 reads neither <id name="x"/> nor the API 31 attribute android:lStar.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
          -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' -e '/android:lStar/d' {} +
        find "$dir/res" -name '*.xml' -exec sed -i -E 's# android:lStar="[^"]*"##g' {} +
      fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$kind" = main ] && [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    [ "$kind" = main ] && [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  done
done

gen=$T/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
# Robolectric reads the app's manifest and resources from here; its test copy adds the activity
# that Compose test rules launch.
mkdir -p "$T/test-manifest" "$T/test-classes/com/android/tools"
sed 's#</application>#<activity android:name="androidx.activity.ComponentActivity" android:exported="false"/></application>#' \
  src/main/AndroidManifest.xml > "$T/test-manifest/AndroidManifest.xml"
# Robolectric parses the package, activities included, from the manifest inside resources.ap_.
# The cores' geo data (assets/xray/*.dat) is not in the repo: stubs/assets holds stand-ins.
aapt package -f -m --auto-add-overlay -M "$T/test-manifest/AndroidManifest.xml" -S src/main/res "${resdirs[@]}" -A stubs/assets \
  -I "$FRAMEWORK" --extra-packages "$extra" -J "$gen" -F "$T/resources.ap_"
# core's code reads ColorStateListItem_android_lStar, dropped above with the attribute.
for r in $(grep -rl 'ColorStateListItem_lStar' "$gen"); do
  grep -q 'ColorStateListItem_android_lStar' "$r" ||
    sed -i -E 's#^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([^;]+);#&\n\1public static \2int ColorStateListItem_android_lStar = \3;#' "$r"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$T/test-manifest/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ixdarix.lumenvpn
PROPS
