#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class path and makes R and target/resources.ap_ (with src/main/assets) with
# Debian's aapt (the app's res first, then each library's), as ../shared/BUILD.md describes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res=()
pkgs=()
for a in "$t"/aar-files/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # unzip exits 11 for a jar that holds nothing but META-INF
    [ ! -f "$j" ] || unzip -qo "$j" -d "$t/classes" -x 'META-INF/*' || [ $? -eq 11 ]
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
# com.ixvonix.lib and com.obtetix.lib.cw name the app's R in their own package
pkgs+=(com.ixvonix.lib com.obtetix.lib.cw)
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ ! -d src/main/assets ] || assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$extra"
