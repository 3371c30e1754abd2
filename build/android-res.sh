#!/usr/bin/env bash
# Android part of the Maven build (called by maven-antrun-plugin with the build directory):
# unpacks the AARs that maven-dependency-plugin copied to <target>/aar-files (jetifying old support-library
# ones), puts their classes.jar on the class path (<target>/classes; androidx.test:monitor into
# <target>/test-classes), links src/main/res and the
# AARs' res/ with Debian's aapt into R.java and the resource APK that Robolectric loads, and writes
# Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/empty-sourcepath"
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d="$T/aars/$n"
  [ -f "$d/.done" ] && continue
  rm -rf "$d"
  unzip -qo "$f" -d "$d"
  # Old support-library AARs are rewritten to AndroidX (jetifier) before use.
  if [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" | grep -ac 'android/support/')" != 0 ] \
      && [ "$(unzip -p "$d/classes.jar" | grep -ac 'androidx/')" = 0 ]; then
    java -cp "$T/jetifier/*" "$B/build/Jetify.java" "$f" "$T/aar-files/$n.jetified"
    rm -rf "$d"
    unzip -qo "$T/aar-files/$n.jetified" -d "$d"
  fi
  # aapt 10 links against API 29: rewrite two newer forms in the AARs' values.
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
  fi
  dest="$T/aar-classes"
  case "$n" in monitor-*) dest="$T/aar-test-classes" ;; esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  touch "$d/.done"
done
cp -r "$T/aar-classes/." "$T/classes/"
# pdfbox-android reads its fonts, cmaps and glyph list from the class path when no AssetManager was handed to it.
for a in "$T"/aars/pdfbox-android-*/assets; do if [ -d "$a" ]; then cp -r "$a/." "$T/classes/"; fi; done
[ -d "$T/aar-test-classes" ] && cp -r "$T/aar-test-classes/." "$T/test-classes/"

args=(-S "$B/src/main/res")
pkgs=""
for d in "$T"/aars/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "${d}res")
    pkgs="$pkgs:$pkg"
  fi
done
# R packages that the code imports besides weaver.fw.com (the hand-written R classes of the tree stay as they are).
pkgs="weaver.fw.com.weaverlibrary:com.zalmevel.teams.imkit:com.zalmevel.teams.imlib:com.zalmevel.teams.im.ettalk:com.nj.wellsign.young.wellsignsdk:cwj.androidfilemanage:com.welreria.tongxing.tts.wrapper.iflytek$pkgs"
assets=()
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$pkgs"

# HQPDF loads the PDF engine's native library, which doesn't exist; its Java stand-in (stubs/com.foxit.gsdk) does
# the work, and an empty library lets the load succeed (surefire passes -Djava.library.path=<target>/native).
mkdir -p "$T/native"
[ -f "$T/native/libfsdk_android.so" ] || gcc -shared -fPIC -o "$T/native/libfsdk_android.so" -x c /dev/null

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=weaver.fw.com
PROPS
