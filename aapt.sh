#!/usr/bin/env bash
# Build step run by Maven (pom.xml) with the target folder as $1: unpacks the AARs that Maven copied,
# puts their classes on the class paths, runs Debian's aapt on the app's and the AARs' resources
# (R for the app and for each library package, and the resource package that Robolectric loads),
# and makes the settings that point the download host at this machine (see README).
set -e
t=$1
top=$(cd "$(dirname "$0")" && pwd)
res=(-S "$top/src/main/res")
pakets=""
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
for aar in "$t"/aar/*.aar "$t"/aar-test/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    case $aar in
        */aar-test/*) unzip -qo "$d/classes.jar" -d "$t/test-classes" ;;
        *) [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$t/classes"
           if [ -d "$d/res" ]; then
               res+=(-S "$d/res")
               pakets="$pakets:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
           fi ;;
    esac
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "${pakets#:}" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lorladex.usmstan
EOF
# The stand-in download server's key (server.p12) and the trust store that holds its certificate
echo "127.0.0.1 downloads.usmstan.example" > "$t/hosts"
if [ ! -f "$t/truststore.p12" ]; then
    keytool -genkeypair -keystore "$t/server.p12" -storepass usmstan -alias server -keyalg RSA \
        -dname CN=downloads.usmstan.example -ext SAN=dns:downloads.usmstan.example -validity 3650
    keytool -exportcert -keystore "$t/server.p12" -storepass usmstan -alias server -file "$t/server.cer"
    keytool -importcert -noprompt -keystore "$t/truststore.p12" -storepass usmstan -alias server -file "$t/server.cer"
fi
