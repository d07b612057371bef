#!/bin/sh
# Android resource step of the Maven build (maven-antrun-plugin, validate phase).
# Arguments: the AAR files among the project's dependencies (all scopes).
# Needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res).
#  - unpacks each AAR into target/aar/NAME and its classes.jar into target/classes
#  - links src/main/res plus every AAR's res/ and assets/ with aapt (AAPT1) against
#    the API 29 framework-res.apk into target/res.apk
#  - generates R.java (non-final ids) for the app and for every AAR package whose
#    classes use their R, and compiles them into target/classes
#  - writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -e
command -v aapt >/dev/null || { echo "aapt.sh: apt-get install aapt android-framework-res" >&2; exit 1; }
T=$PWD/target
rm -rf $T/aar $T/assets $T/r
mkdir -p $T/aar $T/assets $T/r $T/classes/com/android/tools
S="-S src/main/res"
P=
for a; do
  d=$T/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n1)
  if [ -f $d/classes.jar ]; then
    unzip -qo $d/classes.jar -d $T/classes
    if unzip -p $d/classes.jar | grep -aq "$(echo $p | tr . /)/R\\$"; then P=$P:$p; fi
  fi
  if [ -d $d/res ]; then
    S="$S -S $d/res"
    # AAPT1 does not know AAPT2's <id name="x"/> shorthand
    find $d/res -path '*/values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  if [ -d $d/assets ]; then cp -r $d/assets/. $T/assets/; fi
done
aapt package -f --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  $S -A $T/assets -F $T/res.apk -m -J $T/r ${P:+--extra-packages ${P#:}}
javac -nowarn -d $T/classes $(find $T/r -name R.java)
cat > $T/classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/res.apk
android_merged_assets=$T/assets
android_custom_package=com.torvoria.mydvc
EOP
