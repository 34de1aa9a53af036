#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs onto the class path,
# makes R with aapt from src/main/res and every AAR's res, builds the native stand-in and makes
# the stand-in server's TLS certificate.
set -euo pipefail
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/native

unpack() { # aar-dir, classes-dir
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; unzip -qo "$a" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -e "$j" ]; then unzip -qo "$j" -d "$2" || [ $? -le 11 ]; fi
      done
    fi
  done
}
unpack $T/aars $T/classes
# SmartRefreshLayout's kernel is built against the old support library
python3 scripts/jetify.py $(grep -rl 'android/support/' $T/classes/com/scwang)
unpack $T/test-aars $T/test-classes

S=() ; P=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
A=(); if [ -d src/main/assets ]; then A=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_

if [ -d stubs/native ]; then
  g++ -O2 -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -I/usr/include/opencv4 \
    stubs/native/*.cpp -o $T/native/libAutoCropImage.so -lopencv_imgproc -lopencv_imgcodecs -lopencv_core
fi
bash stubs/server/make-certs.sh $T/standin
exit 0
