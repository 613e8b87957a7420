#!/bin/sh
# Run by exec-maven-plugin in generate-sources, from the project directory.
# Unpacks every AAR that maven-dependency-plugin copied to target/aar, merges
# each AAR's classes.jar into target/classes (so javac and surefire see them),
# then compiles the app's and the libraries' res/ with Debian's aapt into
# target/resources.ap_ and R.java files under target/generated-sources/r.
set -e
RES=""
PKGS=""
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
    d=${aar%.aar}
    unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -d target/classes
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        RES="$RES -S $d/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $RES \
    -A src/main/assets \
    --extra-packages "${PKGS#:}" \
    -J target/generated-sources/r \
    -F target/resources.ap_
