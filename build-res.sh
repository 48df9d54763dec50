#!/bin/bash
# Resource step of the Maven build (run at generate-sources): unpacks the AAR and apklib
# dependencies copied to target/aar, puts their classes on the compile path, and runs aapt
# over the app's and the libraries' resources to write R.java for every package and
# target/resources.ap_ (read by Robolectric through test_config.properties).
set -e
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/libs
RES_ARGS=()
PKGS="com.brirador.delegate:com.brirador.rcwz"
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/libs/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$pkg"
  fi
done
for apklib in $T/aar/*.apklib; do
  [ -e "$apklib" ] || continue
  dir=$T/pulltorefresh
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$apklib" -d "$dir"
  fi
  RES_ARGS+=(-S "$dir/res")
  PKGS="$PKGS:com.handmark.pulltorefresh.library"
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  --extra-packages "$PKGS" -A src/main/assets \
  -I $FRAMEWORK -F $T/resources.ap_
