#!/bin/sh
# Run by Maven in target/: unpacks the AARs into classes, makes R with Debian's aapt and compiles it,
# and makes the tests' key for update.example.
set -e
rm -rf classes test-classes r aars update.p12
mkdir -p classes r aars
for aar in dependency/*.aar; do
    d=aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res="$res -S $d/res"
    fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -J r -F app.ap_ -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}"
javac -nowarn -d classes $(find r -name '*.java')
keytool -genkeypair -keystore update.p12 -storepass secret -keyalg RSA -dname CN=update.example -ext SAN=dns:update.example 2>/dev/null
