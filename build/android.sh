#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources.
# Maven puts no AAR on a class path and cannot unpack one, so this script:
#  1. unzips every AAR listed in target/aars.txt (written by dependency:list),
#  2. unpacks its classes.jar (and libs/*.jar) into target/classes (test AARs: target/test-classes),
#  3. patches the library resources that Debian's aapt v1 cannot read as they are,
#  4. links the app's and the libraries' resources with aapt into target/resources.ap_ and
#     generates R for the app and for every library package,
#  5. writes the test_config.properties that Robolectric reads to find the manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

res_dirs=()
packages=()
while read -r line; do
  # group:artifact:aar:version:scope:/path/to/file.aar
  path=${line#*:*:aar:*:*:}
  case "$path" in *.aar) ;; *) continue ;; esac
  IFS=: read -r _ artifact _ version scope _ <<<"$line"
  dir=$T/aars/$artifact-$version
  dest=$T/classes
  [ "$scope" = test ] && dest=$T/test-classes
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$path" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither <id name="x"/> nor re-declared android: attributes with a format.
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
      # material 1.4.0 refers to two ids before they are defined.
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < $T/aars.txt

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.taldevex.mmv
EOF
