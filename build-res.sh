#!/bin/sh
# Unpacks the AAR libraries into the class path and links the app's resources with Debian's aapt into R classes and resources.ap_.
set -e
T="$1"; KS="$2"; B=$(cd "$(dirname "$0")" && pwd)
rm -rf "$T/aar-x" && mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=""; PKGS=""
for kind in aar test-aar; do
  [ -d "$T/$kind" ] || continue
  for a in "$T/$kind"/*.aar; do
    [ "$kind" = test-aar ] && [ -f "$T/aar/$(basename "$a")" ] && continue
    d="$T/aar-x/$(basename "$a" .aar)"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    out="$T/classes"; [ "$kind" = test-aar ] && out="$T/test-classes"
    [ -f "$d/classes.jar" ] && (cd "$out" && unzip -qo "$d/classes.jar")
    [ "$kind" = test-aar ] && continue
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' {} +
      RES="$RES -S $d/res"
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="${PKGS:+$PKGS:}$p"
  done
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
[ -f "$KS" ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost -storetype PKCS12 -keystore "$KS" -storepass changeit -keypass changeit >/dev/null 2>&1
