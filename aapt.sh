#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes) and runs Debian's aapt once over
# the app's res and every AAR's res, making R (target/generated-sources/r) and target/resources.ap_.
set -e
cd "$(dirname "$0")"
T=${1:-target}
mkdir -p $T/classes $T/aar $T/generated-sources/r
pkgs=()
res=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
    # aapt v1 does not know aapt2's <id name="x"/>
    [ -d "$dir/res" ] && grep -rl '<id ' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # the old support library comes only for Glide 3's classes; its res clash with androidx's
  case "$p" in android.support.*|android.arch.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
  fi
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
