#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project folder:
#   bash src/build/android.sh EXTRA_PACKAGES   (colon-separated, may be empty)
# 1. installs Debian's aapt + framework-res.apk when missing (needs root, as on CI)
# 2. unzips every AAR listed in target/aars.txt (by maven-dependency-plugin:build-classpath) into
#    target/aar/N-name/, and the content of its classes.jar (and libs/*.jar) into target/classes,
#    so javac, kotlinc and surefire see those classes
# 3. aapt: R.java for the app, EXTRA_PACKAGES and each AAR's package (all with the same ids),
#    and target/app-resources.ap_ (resources.arsc + binary manifest + res + assets) for Robolectric
# 4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "[android.sh] installing aapt and android-framework-res"
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
EXTRA=${1:-}; T=target; MANIFEST=src/main/AndroidManifest.xml
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of $MANIFEST)

rm -rf $T/aar; mkdir -p $T/aar $T/classes; n=0
for a in $(tr ':' ' ' < $T/aars.txt); do
  n=$((n+1)); unzip -qo "$a" -d "$T/aar/$n-$(basename "$a" .aar)"
done
for j in $(find $T/aar -name classes.jar -o -path '*/libs/*.jar' | sort -V); do
  unzip -qo "$j" -d $T/classes
done
rm -f $T/classes/META-INF/MANIFEST.MF

res=(-S src/main/res); pkgs=(${EXTRA//:/ })
for m in $(find $T/aar -maxdepth 2 -name AndroidManifest.xml | sort -V); do
  d=$(dirname "$m"); [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -f "$d/R.txt" ] && [ ! -s "$d/R.txt" ] && continue   # empty R.txt: the AAR's code uses no R
  pkgs+=("$(pkg_of "$m")")
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd:)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M $MANIFEST "${res[@]}" "${assets[@]}" -I "$FW" \
  -J $T/generated-sources/r -F $T/app-resources.ap_ --extra-packages "$extra"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/app-resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "[android.sh] R for $APP_PKG + $(echo "$extra" | tr : '\n' | wc -l) extra packages; $T/app-resources.ap_ $(stat -c %s $T/app-resources.ap_) bytes"
