#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: unpacks each AAR that Maven copied to target/aar and puts its
# classes in the build (test AARs in the test classes); runs Debian's aapt2 over the AARs' res/ and
# src/main/res to write R.java for every R package that the code uses (tools/r-packages.txt) and the
# resources APK that Robolectric reads (named in test_config.properties); and links the files of
# src/main/java that the compiler's <excludes> in pom.xml leave in the build into target/sources, the source
# directory that javac and the Kotlin compiler (which has no excludes) both read.
# aapt2, not aapt: the checked-in R classes pin attr to type 0x04, which aapt accepts only as 0x01.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
gen=$out/generated-sources/r
flat=$out/aapt2
rm -rf "$gen" "$flat"
mkdir -p "$gen" "$flat" "$out/classes" "$out/test-classes/com/android/tools"
overlays=() pkgs=()
# support-compat first: appcompat and others override some of its colours
for file in $(ls "$out"/aar/*support-compat.aar; ls "$out"/aar/*.aar | grep -v 'support-compat.aar$'); do
  aar=${file%.aar}
  name=$(basename "$aar")
  if [ ! -d "$aar" ]; then unzip -qo "$file" -d "$aar"; fi
  if [[ $name == test.* ]]; then
    unzip -qo "$aar/classes.jar" -d "$out/test-classes"
    continue
  fi
  unzip -qo "$aar/classes.jar" -d "$out/classes"
  if [ -d "$aar/res" ]; then
    aapt2 compile --dir "$aar/res" -o "$flat/$name.zip"
    overlays+=(-R "$flat/$name.zip")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
# Android library projects that Maven serves as source (apklib: ViewPagerIndicator): their res/ as an AAR's, their
# src/ compiled with the app's (linked into target/sources below)
for file in $(ls "$out"/aar/*.apklib 2>/dev/null); do
  lib=${file%.apklib}
  name=$(basename "$lib")
  if [ ! -d "$lib" ]; then unzip -qo "$file" -d "$lib"; fi
  aapt2 compile --dir "$lib/res" -o "$flat/$name.zip"
  overlays+=(-R "$flat/$name.zip")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done
aapt2 compile --dir src/main/res -o "$flat/app.zip"
while read -r pkg; do if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi; done < tools/r-packages.txt
# the app's assets (src/main/assets) go into the same APK, where the AssetManager finds them
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt2 link -o "$out/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk "${assets[@]}" \
  --manifest src/main/AndroidManifest.xml --java "$gen" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${overlays[@]}" -R "$flat/app.zip"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quavivik.ralnotor
PROPS
# the chat server's wire format: Debian's protoc (same version as protobuf-javalite) writes the lite message
# classes from src/main/proto; an extension the code names in capitals (GET_WB_ELEMENTID_RSP) keeps that name
proto=$out/generated-sources/proto
rm -rf "$proto" && mkdir -p "$proto"
protoc --java_out=lite:"$proto" -I src/main/proto src/main/proto/*.proto
for file in src/main/proto/*.proto; do
  pkg=$(sed -n 's/^option java_package = "\(.*\)";/\1/p' "$file")
  java=$proto/${pkg//.//}/$(basename "$file" .proto).java
  for name in $(grep -oE '^  optional [A-Za-z0-9_.]+ [A-Z][A-Z0-9_]*_[A-Z0-9_]+ =' "$file" | awk '{print $3}'); do
    camel=$(echo "${name:0:1}" | tr A-Z a-z)${name:1}
    sed -i "s/\b${camel//_/}\b/$name/g" "$java"
  done
done
rm -rf "$out/sources"
grep -o '<exclude>[^<]*</exclude>' pom.xml | sed 's/<[^>]*>//g' | sort > "$out/excluded.txt"
(cd src/main/java && find . \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) |
  comm -23 - "$out/excluded.txt" | while read -r f; do
    mkdir -p "$out/sources/$(dirname "$f")"
    ln -s "$PWD/src/main/java/$f" "$out/sources/$f"
  done
# (android-all holds the platform's hidden members too, among them LinearLayout's protected hasDividerBeforeChildAt,
# which ViewPagerIndicator's IcsLinearLayout declares private for its own use: it is compiled as protected)
for file in $(ls "$out"/aar/*.apklib 2>/dev/null); do
  (cd "${file%.apklib}/src" && find . -name '*.java' | sed 's|^\./||') | while read -r f; do
    mkdir -p "$out/sources/$(dirname "$f")"
    sed 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
      "${file%.apklib}/src/$f" > "$out/sources/$f"
  done
done
