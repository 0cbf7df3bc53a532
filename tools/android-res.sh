#!/usr/bin/env bash
# Android glue for a plain Maven build; exec-maven-plugin runs it in generate-sources,
# after maven-dependency-plugin has copied the AAR files into target/aar/{main,test}.
#  1. unpacks each AAR into target/aar/<main|test>/<groupId.artifactId-version>/
#  2. extracts its classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs), where javac and surefire see them
#  3. runs aapt once over the app's res + every AAR's res: R.java for the app package and for
#     each AAR's package (--extra-packages), and the binary resource apk target/android/resources.ap_
#  4. writes com/android/tools/test_config.properties (Robolectric's binary-resources input)
# Usage: android-res.sh <basedir> <build-directory>
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
TARGET=$(mkdir -p "$2" && cd "$2" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AAR_DIR=$TARGET/aar
OUT=$TARGET/android
APK=$OUT/resources.ap_
GEN=$TARGET/generated-sources/r
TEST_CONFIG_DIR=$TARGET/generated-test-resources/android/com/android/tools

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
not_empty() { [ -d "$1" ] && [ -n "$(ls -A "$1")" ]; }

# extract <zip> <dir>
extract() {
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -q -o "$1" -d "$2" || [ $? -le 1 ]   # 1 = warning only (e.g. an empty jar)
  else
    (cd "$2" && jar xf "$1")
  fi
}

# unpack_aars <dir holding *.aar> <class output dir>
unpack_aars() {
  local aar d jar
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
      rm -rf "$d"
      extract "$aar" "$d"
      touch "$d/.unpacked"
      rm -f "$d/.classes-extracted"
    fi
    if [ ! -f "$d/.classes-extracted" ] || [ ! -d "$2" ]; then
      for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && extract "$jar" "$2"
      done
      touch "$d/.classes-extracted"
    fi
  done
}

unpack_aars "$AAR_DIR/main" "$TARGET/classes"
unpack_aars "$AAR_DIR/test" "$TARGET/test-classes"

# On a conflict the first -S / -A wins, so the app comes first.
APP_PACKAGE=$(manifest_package "$MANIFEST")
R_PACKAGE=${R_PACKAGE:-com.dalveren.lib}   # the code imports com.dalveren.lib.R
RES_ARGS=(-S "$APP_RES")
ASSET_ARGS=()
not_empty "$APP_ASSETS" && ASSET_ARGS+=(-A "$APP_ASSETS")
LIB_PACKAGES=(com.rockerhieu.emojicon)   # the project's emojicon files use that package's own R
for d in "$AAR_DIR"/main/*/; do
  d=${d%/}
  not_empty "$d/res" && RES_ARGS+=(-S "$d/res")
  not_empty "$d/assets" && ASSET_ARGS+=(-A "$d/assets")
  # every library with an R.txt gets its own R class (aapt writes a full copy per package)
  [ -s "$d/R.txt" ] && LIB_PACKAGES+=("$(manifest_package "$d/AndroidManifest.xml")")
done
EXTRA=$(printf '%s\n' "${LIB_PACKAGES[@]}" | { grep -v -x -F -e "$APP_PACKAGE" -e "$R_PACKAGE" -e '' || true; } | sort -u | paste -s -d: -)
EXTRA_ARGS=()
[ -n "$EXTRA" ] && EXTRA_ARGS=(--extra-packages "$EXTRA")

# Run aapt only when an input is newer than the apk: a rewritten R.java makes javac recompile everything.
if [ ! -f "$APK" ] || [ ! -d "$GEN" ] \
   || [ -n "$(find "$MANIFEST" "$APP_RES" "$AAR_DIR" $( [ -d "$APP_ASSETS" ] && echo "$APP_ASSETS" ) -newer "$APK" -print -quit)" ]; then
  rm -rf "$GEN" "$APK"
  mkdir -p "$GEN" "$OUT"
  set -x
  "$AAPT" package -f --auto-add-overlay \
    -M "$MANIFEST" \
    -I "$FRAMEWORK_RES" \
    "${RES_ARGS[@]}" \
    "${ASSET_ARGS[@]}" \
    -m -J "$GEN" --custom-package "$R_PACKAGE" \
    "${EXTRA_ARGS[@]}" \
    --output-text-symbols "$OUT" \
    -F "$APK"
  { set +x; } 2>/dev/null
fi

# Robolectric reads assets from the apk (-A above); android_merged_assets only has to name a directory.
MERGED_ASSETS=$APP_ASSETS
[ -d "$MERGED_ASSETS" ] || { MERGED_ASSETS=$OUT/assets; mkdir -p "$MERGED_ASSETS"; }
mkdir -p "$TEST_CONFIG_DIR"
cat > "$TEST_CONFIG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$MERGED_ASSETS
android_resource_apk=$APK
android_custom_package=$R_PACKAGE
PROPS
