#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:copy-dependencies put every AAR
# into target/aar/. It
#  1. extracts each AAR's classes.jar and libs/*.jar into target/classes (compile and test class path);
#  2. runs Debian's aapt over src/main/res and the AARs' res/ into target/resources.ap_, and compiles
#     the R classes of the app and of every AAR package into target/classes;
#  3. writes com/android/tools/test_config.properties, where Robolectric finds the APK and manifest;
#  4. makes the stand-in server's self-signed certificate (for the host names of stubs/hosts) and a
#     trust store for it.
# Needs: apt-get install aapt android-framework-res
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$PWD/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$B/classes/com/android/tools" "$B/generated-sources/r"

if [ -f "$B/resources.ap_" ] && [ -z "$(find "$MANIFEST" src/main/res "$B"/aar/*.aar -newer "$B/resources.ap_" | head -1)" ] \
   && [ -f "$B/classes/com/android/tools/test_config.properties" ]; then exit 0; fi

extract() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" || [ $? = 11 ]; else (cd "$2" && jar xf "$1"); fi; }
for a in "$B"/aar/*.aar; do rm -rf "${a%.aar}"; mkdir -p "${a%.aar}"; extract "$a" "${a%.aar}"; done

RES=(-S "$PWD/src/main/res")
PKGS=()
for d in "$B"/aar/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && extract "$j" "$B/classes"; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  # androidx 1.0.0 carries the same resources as its support-28 twin, with clashing attr formats:
  # only its R class is generated.
  [ -d "${d}res" ] && [[ $p != androidx.* ]] && RES+=(-S "${d}res")
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)

rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES[@]}" -I "$FW" \
  --extra-packages "$EXTRA" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"
javac -nowarn --release 8 -d "$B/classes" $(find "$B/generated-sources/r" -name R.java)

cat > "$B/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$APP_PKG
PROPS

if [ ! -f "$B/test-truststore.p12" ]; then
  SAN=$(awk '{printf "%sdns:%s", (NR>1?",":""), $2}' stubs/hosts)
  keytool -genkeypair -keystore "$B/test-server.p12" -storetype PKCS12 -storepass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in -ext SAN=$SAN >/dev/null 2>&1
  keytool -exportcert -keystore "$B/test-server.p12" -storepass changeit -alias server -file "$B/test-server.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$B/test-truststore.p12" -storetype PKCS12 -storepass changeit \
    -alias server -file "$B/test-server.crt" >/dev/null 2>&1
fi
