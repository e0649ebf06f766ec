#!/usr/bin/env bash
# Called by Maven before compile: unpacks the AARs' classes into target/classes,
# runs aapt over the app's and the AARs' resources (R sources and resources.ap_),
# and writes the trust store for the GreenMail test server's certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-unpacked/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$t/classes" -x "META-INF/*" 2>/dev/null || true
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"

jar="${1:-}"
if [ -n "$jar" ] && [ -f "$jar" ] && [ ! -f "$t/greenmail-trust.p12" ]; then
  tmp=$(mktemp -d)
  unzip -qo "$jar" greenmail.p12 -d "$tmp"
  keytool -exportcert -alias greenmail -keystore "$tmp/greenmail.p12" -storepass changeit -file "$tmp/greenmail.crt" >/dev/null
  keytool -importcert -noprompt -alias greenmail -file "$tmp/greenmail.crt" -keystore "$t/greenmail-trust.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null
  rm -rf "$tmp"
fi
