#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin copied every AAR
# (direct + transitive, all scopes) into AAR_FILES. It
#  1. unzips each AAR into TARGET/aar/<file name>/ (classes.jar, res/, AndroidManifest.xml, ...),
#  2. extracts each classes.jar (and libs/*.jar) into CLASSES (= target/classes: on the class path of
#     kotlinc, javac and surefire),
#  3. runs aapt1: R.java for the manifest package + EXTRA packages + every AAR package into
#     TARGET/generated-sources/r, and the resources apk TARGET/resources.ap_.
#  0. copies the built sources to TARGET/build-src (see tools/out-of-build.txt),
# usage: android-prep.sh AAPT FRAMEWORK_APK SRC_MAIN AAR_FILES TARGET CLASSES [EXTRA_PACKAGES a.b:c.d]
set -euo pipefail
AAPT=$1 FRAMEWORK=$2 SRC_MAIN=$3 AAR_FILES=$4 TARGET=$5 CLASSES=$6 EXTRA=${7:-}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "no $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

# 0: the sources that are built: src/main/java less the paths in tools/out-of-build.txt
OUT_LIST=$(dirname "$0")/out-of-build.txt BUILD_SRC=$TARGET/build-src
rm -rf "$BUILD_SRC"; cp -r "$SRC_MAIN/java" "$BUILD_SRC"
if [ -f "$OUT_LIST" ]; then
  grep -v '^\s*\(#\|$\)' "$OUT_LIST" | while read -r p; do rm -rf "${BUILD_SRC:?}/$p"; done
fi

AAR_DIR=$TARGET/aar GEN=$TARGET/generated-sources/r APK=$TARGET/resources.ap_
mkdir -p "$AAR_DIR" "$CLASSES"
shopt -s nullglob

# 1 + 2: unpack AARs (only new/changed ones)
for aar in "$AAR_FILES"/*.aar; do
  d=$AAR_DIR/$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      unzip -q -o "$j" -d "$CLASSES"   # keeps META-INF/*.kotlin_module (kotlinc needs them)
    done
    if [ -d "$d/res" ]; then
      # aapt1 vs aapt2-era AARs: (a) android:lStar (API 31) is not in the API 29 framework -> drop it;
      # (b) aapt1 does not know the <id name=".."/> short form -> <item type="id" name=".."/>
      grep -rl 'android:lStar' "$d/res" | xargs -r sed -i '/android:lStar/d' || true
      grep -rlE '<id[ >]' "$d/res" | xargs -r sed -i -E 's#<id( [^>]*)/>#<item type="id"\1/>#g; s#<id( [^>]*)>#<item type="id"\1>#g; s#</id>#</item>#g' || true
    fi
    touch "$d/.done"
  fi
done

rm -f "$CLASSES"/META-INF/MANIFEST.MF "$CLASSES"/META-INF/*.SF "$CLASSES"/META-INF/*.RSA

# 3: aapt
res_args=()
[ -d "$SRC_MAIN/res" ] && res_args+=(-S "$SRC_MAIN/res")   # app resources first = highest priority
pkgs=()
[ -n "$EXTRA" ] && IFS=: read -r -a pkgs <<< "$EXTRA"
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$SRC_MAIN/assets" ] && assets=(-A "$SRC_MAIN/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, R for $(echo "$extra" | tr ':' '\n' | wc -l)+1 packages -> $GEN, $APK"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$SRC_MAIN/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${assets[@]}" \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$APK"
