#!/usr/bin/env bash
# Build step run by Maven in generate-sources (there is no Android SDK or Gradle here):
# unpacks the AARs and jars that Maven copied to target/libs, puts their classes under
# target/classes, compiles the app's resources together with the libraries' into the resource
# apk that Robolectric loads (Debian's aapt), compiles the libraries' R classes, and tells
# Robolectric where the manifest and resource apk are. The app's R is the hand-written R.java.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/r"
mkdir -p "$t/aar" "$t/r" "$t/classes/com/android/tools"
res=(-S src/main/res)
packages=()
for lib in "$t"/libs/*; do
  name=$(basename "$lib")
  case "$name" in
    *.jar) unzip -qo "$lib" -d "$t/classes" ;;
    *.aar)
      dir=$t/aar/${name%.aar}
      unzip -qo "$lib" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
      done
      if [ -d "$dir/res" ]; then
        # Debian's aapt knows the API 29 framework: drop what is newer (android:lStar, API 31),
        # and spell <id name=".."/> out as <item type="id" name=".."/>.
        find "$dir/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' \
          -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
      fi ;;
  esac
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_" -m -J "$t/r"
rm -r "$t/r/com/ralvoto/android"
javac -nowarn -d "$t/classes" $(find "$t/r" -name R.java)
cat > "$t/classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.ralvoto.android
P
