#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied every AAR into target/aar/
# (test-scope ones into target/aar-test/):
#  1. unpacks each AAR and extracts its classes.jar (and libs/*.jar) into target/classes
#     (test AARs: target/test-classes);
#  2. runs Debian's aapt (v1) over the app's res plus every AAR's res: R.java for the app, every
#     library package and com.facebook -> target/generated-sources/r, resources -> target/resources.ap_;
#  3. writes com/android/tools/test_config.properties so Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

unz() { # <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
extract() { # <dir holding *.aar> <classes output dir>
  for a in "$1"/*.aar; do
    d=${a%.aar}/
    rm -rf "$d" && unz "$a" "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unz "$j" "$2"; fi
    done
  done
  rm -rf "$2/META-INF"
}
extract "$T/aar" "$T/classes"
if [ -d "$T/aar-test" ]; then extract "$T/aar-test" "$T/test-classes"; fi

res=() pkgs=(com.facebook)
for d in "$T"/aar/*/; do
  if [ -n "$(ls -A "${d}res" 2>/dev/null)" ]; then
    # aapt2-only constructs that aapt v1 rejects: <id name/>, re-declared android: attr formats,
    # forward references to ids declared later in a layout
    find "${d}res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "${d}res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "${d}res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
  fi
done

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
