#!/usr/bin/env bash
# Run by the build: unpacks the AARs that Maven copied to target/aar, puts their classes on the
# class path (target/classes) and makes R for the app and each library, and the resource apk.
set -e
cd target
mkdir -p classes generated-sources/r
res=
pkgs=
for f in aar/*.aar; do
  d=${f%.aar}
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F app.ap_
