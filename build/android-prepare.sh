#!/usr/bin/env bash
# Android build steps that Maven cannot do by itself; run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin has copied every AAR to target/aars/{main,test}/<repository layout>.
#   0. unzips each .aar beside itself;
#   1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (test-only AARs into target/test-classes);
#   2. runs Debian's aapt over src/main/res plus every AAR's res/, writing R.java for the app package, every
#      AAR package and the extra packages to target/generated-sources/r, and the resources to target/resources.ap_;
#   3. writes com/android/tools/test_config.properties, which Robolectric reads to find the manifest and resources.
# Usage: android-prepare.sh <basedir> <build-dir> [extra packages, colon-separated]
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build dir}
EXTRA_APP_PACKAGES=${3:-}
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r" \
         "$TARGET/generated-test-resources/robolectric/com/android/tools"

for root in "$TARGET/aars/main" "$TARGET/aars/test"; do
  [ -d "$root" ] || continue
  while IFS= read -r aar; do
    rm -rf "${aar%.aar}"; unzip -qq -o "$aar" -d "${aar%.aar}"
  done < <(find "$root" -name '*.aar' -type f)
done

unpack_classes() { # <aar root> <dest>
  local root=$1 dest=$2
  [ -d "$root" ] || return 0
  while IFS= read -r jar; do
    unzip -qq -o "$jar" -d "$dest"
  done < <(find "$root" \( -name classes.jar -o -path '*/libs/*.jar' \) -type f | sort)
}
unpack_classes "$TARGET/aars/main" "$TARGET/classes"
unpack_classes "$TARGET/aars/test" "$TARGET/test-classes"

RES_ARGS=()
[ -d "$APP_RES" ] && RES_ARGS+=(-S "$APP_RES")
PACKAGES=()
while IFS= read -r m; do
  dir=$(dirname "$m")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    [ -n "$pkg" ] && PACKAGES+=("$pkg")
  fi
done < <(find "$TARGET/aars/main" -name AndroidManifest.xml -type f | sort)
[ -n "$EXTRA_APP_PACKAGES" ] && PACKAGES+=(${EXTRA_APP_PACKAGES//:/ })
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)

ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS+=(-A "$APP_ASSETS")

rm -rf "$TARGET/generated-sources/r"/* "$TARGET/resources.ap_"
AAPT_ARGS=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES"
           "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
           -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_")
[ -n "$EXTRA" ] && AAPT_ARGS+=(--extra-packages "$EXTRA")
printf '%q ' "$AAPT" "${AAPT_ARGS[@]}" > "$TARGET/aapt-command.txt"; echo >> "$TARGET/aapt-command.txt"
"$AAPT" "${AAPT_ARGS[@]}"

APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$TARGET/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
EOT
