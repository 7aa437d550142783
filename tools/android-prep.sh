#!/usr/bin/env bash
# Before compiling: unpack the AARs (classes into target/classes, res normalised for aapt v1),
# run aapt to make R and the resources package, and lay the sources that are in the build
# (src/main/java less excluded-sources.txt) into target/generated-sources/app.
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/generated-sources/app
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/generated-sources/app $T/tmp

# sources: a link to each file of src/main/java that the exclusion list does not name
grep -v '^\s*\(#\|$\)' excluded-sources.txt | sed 's#^src/main/java/##' | sort -u > $T/excluded.txt || true
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) \
  | comm -23 - $T/excluded.txt | while IFS= read -r f; do
    mkdir -p "$T/generated-sources/app/$(dirname "$f")"
    ln -s "$PWD/src/main/java/$f" "$T/generated-sources/app/$f"
  done

aapt dump resources $FW 2>/dev/null | grep -oE 'spec resource 0x0101[0-9a-f]{4} android:attr/[A-Za-z0-9_]+' \
  | sed 's#.*android:attr/##' | sort -u > $T/framework-attrs.txt
sargs=(-S src/main/res); pkgs=(); i=0
while IFS= read -r aar || [ -n "$aar" ]; do
  [ -n "$aar" ] || continue; i=$((i+1)); d="$T/aar/$(printf %03d $i)-$(basename "$aar" .aar)"
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
  if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done; fi
  if [ -d "$d/res" ]; then
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v[3-9][0-9]$' -exec rm -rf {} +
    find "$d/res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
    perl tools/expand-macros.pl "$d/res"
    perl tools/api29-filter.pl $T/framework-attrs.txt "$d/res"
    find "$d/res" -name '*.xml' -not -path '*/values*' -type f -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then sargs+=(-S "$d/res"); pkgs+=("$pkg"); fi
done < <(tr ":" "\n" < $T/aars.txt)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${sargs[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
