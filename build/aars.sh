#!/bin/bash
# Unpacks the AARs that Maven resolved (target/aars-*.txt, in Maven's order): their classes go to
# target/classes (test-only ones to target/test-classes); then one aapt call makes R for the app and
# every library package, and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r
res=(-S src/main/res) assets=(-A src/main/assets) packages=()
unpack() { # aar, classes folder
  local d=$T/aars/$(basename "$(dirname "$(dirname "$(dirname "$1")")")")_$(basename "$(dirname "$(dirname "$1")")")_$(basename "$(dirname "$1")")
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$1" -d "$d"; }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qo "$j" -d "$2" || [ $? = 11 ]; }
  done
  D=$d
}
IFS=: read -ra main < $T/aars-main.txt || true
for a in "${main[@]}"; do
  unpack "$a" $T/classes
  [ -d "$D/res" ] && res+=(-S "$D/res")
  [ -d "$D/assets" ] && assets+=(-A "$D/assets")
  packages+=("$(grep -o 'package="[^"]*"' "$D/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
IFS=: read -ra all < $T/aars-test.txt || true
for a in "${all[@]}"; do
  [[ ":$(cat $T/aars-main.txt):" == *":$a:"* ]] || unpack "$a" $T/test-classes
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_
