#!/usr/bin/env bash
# Android side of the Maven build: unpacks the AARs that pom.xml copied into target/aar, puts their
# classes into target/classes, links the app's and the libraries' resources with Debian's aapt into
# R.java (target/generated-sources/r) and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AAR=$T/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # $1 aar file, $2 folder
  [ -f "$2/.done" ] && return 0
  rm -rf "$2"; mkdir -p "$2"; unzip -qo "$1" -d "$2"
  if [ -d "$2/res" ]; then
    # aapt 1 refuses a few newer forms in library resources: rewrite them in the unpacked copy.
    find "$2/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r perl -0pi -e \
      's/(<attr[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]*")/$1$2/g; s/(<attr[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g; s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g'
    find "$2/res" -name '*.xml' -path '*/layout*' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
  fi
  touch "$2/.done"
}

packages=()
resdirs=()
for f in $AAR/*.aar; do
  d=$AAR/$(basename "$f" .aar)
  unpack "$f" "$d"
  if [ ! -f "$d/.classes" ]; then
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
    touch "$d/.classes"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for f in $AAR/test/*.aar; do # test-only AARs (androidx.test:monitor): their classes go to the tests' class folder
  [ -f "$f" ] || continue
  d=$AAR/test/$(basename "$f" .aar | sed 's/-[0-9.]*$//')
  unpack "$f" "$d"
  unzip -qqo "$d/classes.jar" -d $T/test-classes -x 'META-INF/*' 2>/dev/null || true
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
if [ -n "${R_ONLY:-}" ]; then # a developer's quick check: R.java alone, into $R_ONLY
  mkdir -p "$R_ONLY"
  exec aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${resdirs[@]}" -I "$FRAMEWORK" -J "$R_ONLY" --extra-packages "$extra"
fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$root/$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.talneren.dingdang
EOF
