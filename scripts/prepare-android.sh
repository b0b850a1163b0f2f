#!/usr/bin/env bash
# Unpacks the aar and apklib dependencies that maven-dependency-plugin copied into target/aars,
# puts their classes into target/classes and makes R and target/resources.ap_ in one aapt run.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/unpacked" "$T/generated-sources/r" "$T/generated-sources/vpi"
mkdir -p "$T/unpacked" "$T/classes" "$T/generated-sources/r" "$T/generated-sources/vpi/com/viewpagerindicator"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/unpacked/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for apklib in "$T"/aars/*.apklib; do
  dir="$T/unpacked/$(basename "$apklib" .apklib)"
  mkdir -p "$dir"
  unzip -q -o "$apklib" -d "$dir"
  # SDK 35 has no android.util.FloatMath, which the other indicators use: only these two are built.
  cp "$dir"/src/com/viewpagerindicator/PageIndicator.java "$dir"/src/com/viewpagerindicator/CirclePageIndicator.java \
     "$T/generated-sources/vpi/com/viewpagerindicator/"
  res_args+=(-S "$dir/res")
  packages+=(com.viewpagerindicator)
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
