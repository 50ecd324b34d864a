#!/usr/bin/env bash
# Build step (pom.xml): unpacks each AAR ($1, ':'-separated), puts its classes in target/classes
# and makes R with Debian's aapt from the app's and the AARs' resources.
set -e
cd "$(dirname "$0")"
res=() pkgs=
mkdir -p target/aar target/classes target/generated-sources/r
for aar in ${1//:/ }; do
  d=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d target/classes
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  [ ! -f "$d/R.txt" ] || pkgs+=${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$pkgs"
