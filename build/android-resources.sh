#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes, and runs
# Debian's aapt (v1) over src/main/res and every AAR's res to make R for the app and each library package
# and the resource table that Robolectric loads (target/resources.ap_).
set -euo pipefail
app_package="$1"
target="${2:-target}"
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-unpacked" "$target/gen"
mkdir -p "$target/aar-unpacked" "$target/gen" "$target/classes"
res_args=()
packages=(com.sa90.materialarcmenu)
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [[ -f "$dir/classes.jar" ]]; then
    unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  if [[ -d "$dir/res" ]] && [[ -n "$(ls -A "$dir/res")" ]]; then
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$target/gen" -F "$target/resources.ap_" \
  --custom-package "$app_package" --extra-packages "$extra"
