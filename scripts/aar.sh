#!/usr/bin/env bash
# AAR glue for the Maven build (see README.md): unpacks each AAR that Maven resolved, puts its
# classes where javac and surefire find them, and runs aapt over the app's and the AARs' resources
# to make R and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
runtime=$(tr ':' '\n' < $t/aars.txt)
testonly=$(tr ':' '\n' < $t/test-aars.txt | grep -vxF -f <(echo "$runtime") || true)
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/assets
res=() pkgs=()
unpack() { # aar, classes dir
  local d=$t/aar/$(basename "$(dirname "$(dirname "$1")")")-$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec perl -pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g' {} +
    fi
  fi
  AAR_DIR=$d
}
for a in $runtime; do
  [ -n "$a" ] || continue
  unpack "$a" $t/classes
  if [ -d "$AAR_DIR/res" ]; then res+=(-S "$AAR_DIR/res"); fi
  if [ -s "$AAR_DIR/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$AAR_DIR/AndroidManifest.xml" | head -1)")
  fi
done
for a in $testonly; do [ -n "$a" ] && unpack "$a" $t/test-classes; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
