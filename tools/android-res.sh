#!/usr/bin/env bash
# Called by the pom in generate-sources, after dependency:copy-dependencies put the AARs in
# target/aar-files/{main,test}. Args: <basedir> <app package>
#  1. unpacks each main AAR into target/aars/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
#  2. unpacks test-only AARs' classes.jar into target/test-classes (androidx.test:monitor, ...)
#  3. runs aapt 1: R.java for the app + every library package, and target/android/resources.ap_
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1; PKG=$2
T=${3:-$BASE/target}; AARS=$T/aars; GEN=$T/generated-sources/r
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
x() { mkdir -p "$2"; (cd "$2" && jar xf "$1"); }          # unzip $1 into dir $2 (jar = always there with a JDK)
rm -rf "$AARS" "$GEN"; mkdir -p "$AARS" "$GEN" "$T/android" "$T/classes" "$T/test-classes"
for f in "$T"/aar-files/main/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar); x "$f" "$AARS/$n"
  for j in "$AARS/$n"/classes.jar "$AARS/$n"/libs/*.jar; do [ -f "$j" ] && x "$j" "$T/classes"; done
done
for f in "$T"/aar-files/test/*.aar; do
  [ -e "$f" ] || continue
  [ -e "$T/aar-files/main/$(basename "$f")" ] && continue
  d=$T/test-aars/$(basename "$f" .aar); x "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$T/test-classes"; done
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"
# -S order = precedence: app first, then design before appcompat, then the rest.
S=(-S "$BASE/src/main/res")
for d in "$AARS"/*.design "$AARS"/*.appcompat-v7; do [ -d "$d/res" ] && S+=(-S "$d/res"); done
for r in "$AARS"/*/res; do
  case "$r" in */*.design/res|*/*.appcompat-v7/res) continue;; esac
  [ -n "$(ls -A "$r" 2>/dev/null)" ] && S+=(-S "$r")
done
# one R class per library package that has a non-empty R.txt (its classes.jar reads those R fields)
EXTRA=$(for m in "$AARS"/*/AndroidManifest.xml; do
  d=$(dirname "$m"); [ -s "$d/R.txt" ] || continue
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | grep -vx "$PKG" | paste -sd: -)
A=(); [ -d "$BASE/src/main/assets" ] && A=(-A "$BASE/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${S[@]}" "${A[@]}" \
  -I "$FW" -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$T/android/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$PKG
P
