#!/usr/bin/env bash
# Run in android-libs/target: unzips each AAR's classes into classes/ and lists the res/ dirs
# (those with a non-empty R.txt) with their manifest packages in aar-res.txt, for aapt.
set -euo pipefail
mkdir -p classes unpacked
: > aar-res.txt
for aar in aar/*.aar; do
  dir="unpacked/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d classes
  done
  if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    # aapt 1 rejects <id name="x"/> in values files
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    echo "$PWD/$dir/res $pkg" >> aar-res.txt
  fi
done
