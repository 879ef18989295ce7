#!/usr/bin/env bash
# Unpack the AARs that maven-dependency-plugin copied, put their classes on the class path,
# and run aapt (v1, Debian) over the app's res plus every AAR's res, generating R for the app
# package and for each library package (--extra-packages).
#
# usage: android-res.sh <basedir> <build dir>
#   expects   <build>/aar-deps/main/*.aar   (compile/runtime scope AARs)
#             <build>/aar-deps/all/*.aar    (all scopes; the ones not in main are test-only)
#   produces  <build>/aar/<name>/...        unpacked AARs
#             <build>/classes/...           classes.jar (+ libs/*.jar) of each main AAR
#             <build>/test-classes/...      classes.jar of each test-only AAR
#             <build>/generated-sources/aapt/**/R.java
#             <build>/app.ap_               resources.arsc + compiled res + manifest (for Robolectric)
set -euo pipefail

BASE=${1:?basedir}
BUILD=${2:?build dir}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$BUILD/generated-sources/aapt
APK=$BUILD/app.ap_
AAR=$BUILD/aar
STAMP=$BUILD/aar/.stamp

mkdir -p "$AAR" "$GEN" "$BUILD/classes" "$BUILD/test-classes"

unpack_classes() { # <unpacked aar dir> <dest classes dir>
    local d=$1 dest=$2 j
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        unzip -q -o "$j" -d "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
}

# 1. unpack (only when an AAR is newer than the stamp, so warm builds stay fast)
#    (a dependency removed from the pom leaves its classes behind until `mvn clean`)
MARK=$BUILD/classes/META-INF/aar-classes.unpacked
if [ ! -f "$STAMP" ] || [ ! -f "$MARK" ] \
   || [ -n "$(find "$BUILD/aar-deps" -name '*.aar' -newer "$STAMP" | head -1)" ]; then
    for f in "$BUILD"/aar-deps/all/*.aar; do
        name=$(basename "$f" .aar)
        rm -rf "$AAR/$name"
        unzip -q -o "$f" -d "$AAR/$name"
        if [ -f "$BUILD/aar-deps/main/$name.aar" ]; then
            unpack_classes "$AAR/$name" "$BUILD/classes"
        else
            unpack_classes "$AAR/$name" "$BUILD/test-classes"
        fi
    done
    mkdir -p "$(dirname "$MARK")"; touch "$MARK" "$STAMP"
fi

# 2. aapt: app res first (highest priority), then each main AAR's res as an overlay.
args=()
pkgs=()
for f in "$BUILD"/aar-deps/main/*.aar; do
    name=$(basename "$f" .aar)
    d=$AAR/$name
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        args+=(-S "$d/res")
    fi
    # a library needs its own R class (library classes.jar ships without R) when its code uses it
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # (grep -c, not -q: -q closes the pipe early and pipefail turns unzip's SIGPIPE into "no")
    if [ -n "$pkg" ] && [ -s "$d/R.txt" ] && [ -f "$d/classes.jar" ] \
       && [ "$(unzip -p "$d/classes.jar" | grep -caF "${pkg//.//}/R\$")" != 0 ]; then
        # two AARs may share a package (support-vector-drawable, animated-vector-drawable)
        if [[ " ${pkgs[*]-} " != *" $pkg "* ]]; then pkgs+=("$pkg"); fi
    fi
done
# packages whose R the app's own code uses although the library's code does not (R_PACKAGES="a.b c.d")
for pkg in ${R_PACKAGES-}; do pkgs+=("$pkg"); done
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")

assets=()
[ -d "$APP_ASSETS" ] && assets=(-A "$APP_ASSETS")

# 3. skip aapt when the .ap_ is newer than every input (keeps warm builds from recompiling R.java)
if [ -f "$APK" ] && [ -z "$(find "$MANIFEST" "$APP_RES" ${assets[1]:+"$APP_ASSETS"} "$STAMP" -newer "$APK" | head -1)" ]; then
    echo "aapt: $APK is up to date"
    exit 0
fi

TMP_GEN=$BUILD/aapt-tmp
rm -rf "$TMP_GEN"; mkdir -p "$TMP_GEN"
set -x
aapt package -f -m --auto-add-overlay \
    -M "$MANIFEST" \
    -S "$APP_RES" "${args[@]}" \
    "${assets[@]}" \
    -I "$FRAMEWORK" \
    "${extra[@]}" \
    -J "$TMP_GEN" \
    -F "$APK"
{ set +x; } 2>/dev/null

# 4. copy R.java files whose content changed only, so javac's stale check sees no change otherwise;
#    drop R.java files aapt no longer writes
(cd "$GEN" && find . -name R.java) | while read -r r; do
    [ -f "$TMP_GEN/$r" ] || rm -f "$GEN/$r"
done
(cd "$TMP_GEN" && find . -name R.java) | while read -r r; do
    if ! cmp -s "$TMP_GEN/$r" "$GEN/$r"; then
        mkdir -p "$(dirname "$GEN/$r")"
        cp "$TMP_GEN/$r" "$GEN/$r"
    fi
done
