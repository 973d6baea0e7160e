#!/usr/bin/env bash
# Links the app's and the AARs' resources with Debian's aapt, writes the R classes and the
# resource APK that Robolectric loads, and puts each AAR's classes on the class path.
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages the code imports besides the manifest's own (me.zhouzhuo.zzweatherview keeps its committed R).
APP_PACKAGES="com.ralverel.weather:com.gallevel.conference.ui_business:com.solbevex.ad:com.solbevex.auth:com.solbevex.news:com.solbevex.task:com.solbevex.xb:com.solbevex.update:com.solbevex.image"

rm -rf "$T/generated-sources/r"
# The AARs are unpacked again only when their list changes.
if [ "$(ls "$T"/aars 2>/dev/null; echo jetified)" != "$(cat "$T/aar/.list" 2>/dev/null)" ]; then rm -rf "$T/aar"; fi
unpack=$([ -d "$T/aar" ] && echo no || echo yes)
if [ "$unpack" = yes ]; then
  # SmartRefreshLayout 2.x is published expecting Jetifier.
  java -cp "$2" build/Jetify.java "$T"/aars/refresh-*.aar
fi
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=()
packages="$APP_PACKAGES"
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ "$unpack" = yes ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" 2>/dev/null || true; done
  fi
  # Old support-library resources clash with AndroidX: take their classes only.
  case "$name" in support-compat-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt is aapt1: it wants ids as items, no format on the framework's own attributes,
    # and @+id where a layout names an id before declaring it.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    [ "$unpack" = yes ] && find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

(ls "$T"/aars; echo jetified) > "$T/aar/.list"

# Data-binding layouts become plain layouts plus their binding classes.
python3 build/databinding.py src/main/res "$T/res" "$T/generated-sources/r"

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S "$T/res" "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$packages" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/$T/resources.ap_
android_custom_package=com.tuoweiyun.weather
PROPS
