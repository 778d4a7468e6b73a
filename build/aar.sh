#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (main) and target/aar-test (tests only):
# their classes go to target/classes or target/test-classes, and one aapt run makes R for the app
# and every AAR with resources, and the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
unpack() { # dir-of-aars classes-dir
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$t/aar-x/$(basename "$a" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qq -o "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; }  # 11: nothing but META-INF
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack $t/aar $t/classes
unpack $t/aar-test $t/test-classes
app=()
[ -d src/main/res ] && app+=(-S src/main/res)
[ -d src/main/assets ] && app+=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
  "${app[@]}" "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -J $t/generated-sources/r -F $t/resources.ap_
