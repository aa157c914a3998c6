#!/bin/sh
# Run by pom.xml before compiling: unpacks the AARs that it copies to target/aar (their classes
# onto the class path, androidx.test's onto the test class path), then makes R and the resource
# package target/app.ap_ with aapt from the app's res and each library's.
set -e
cd target
res="-S ../src/main/res" pkgs=""
for a in aar/*.aar; do
    d=${a%.aar}
    unzip -qo "$a" -d "$d"
    case $d in aar/androidx.test.*) out=test-classes ;; *) out=classes ;; esac
    unzip -qo "$d/classes.jar" -d $out
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J generated-sources/r -F app.ap_
# aapt writes a Manifest.java for the declared permission: the app keeps its own
find generated-sources/r -name Manifest.java -delete
