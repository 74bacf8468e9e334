#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar and runs aapt over the app's
# res/ and theirs, writing R.java files to target/generated-sources/r and target/resources.ap_.
set -euo pipefail
T=target
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../aar/$name.aar")
    [ -f "$dir/classes.jar" ] && (cd "$T/classes" && jar xf "../aar-x/$name/classes.jar")
    for x in "$dir"/res/values*/*.xml; do
      [ -f "$x" ] && sed -i 's/<id name=/<item type="id" name=/g' "$x"
    done
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$T/generated-sources/r" \
  -M AndroidManifest.xml -S res "${res[@]}" -A assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
