#!/bin/bash
# Run by Maven (generate-sources) from the project root, after target/aars.txt lists the AARs.
# Unpacks the AARs (classes into target/classes), compiles app and library res with Debian's aapt
# into target/resources.ap_ (the app's resources pinned to the ids of src R.java), and writes the
# libraries' R classes into target/generated-sources/r.
set -euo pipefail
T=target A=target/aar RES=target/res
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $A $RES $T/aapt* $T/generated-sources/r
mkdir -p $A $T/classes $T/aapt0 $T/aapt $T/generated-sources/r
cp -r src/main/res $RES
S=(-S $RES)
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$A/$(basename "$aar" .aar)
  unzip -qo "$aar" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  [ -d $d/res ] && S+=(-S $d/res)
done
rm -rf $T/classes/module-info.class $T/classes/META-INF/versions $T/classes/META-INF/MANIFEST.MF

# aapt v1 edits of the library res (API 31+ folders use colours API 29 lacks)
find $A/*/res -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -r {} +
find $A/*/res -path '*/values*/*.xml' -exec sed -i -E \
  -e 's/<id name=/<item type="id" name=/g' \
  -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' \
  -e 's|<dimen (name="[^"]*")>([0-9.]+%)</dimen>|<item type="dimen" format="fraction" \1>\2</item>|g' {} +
find $A/*/res -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
find $RES $A/*/res -name '*.9.png' | while read -r f; do aapt singleCrunch -i "$f" -o "$f" >/dev/null; done

pack() { aapt package -f --no-crunch --auto-add-overlay --min-sdk-version 26 -M src/main/AndroidManifest.xml \
  "${S[@]}" -I $FW --output-text-symbols "$@"; }
pack $T/aapt0 -J $T/aapt0   # lists what exists, to pin it
python3 build/resources.py pin
pack $T/aapt -J $T/aapt -F $T/resources.ap_
python3 build/resources.py check
