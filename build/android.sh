#!/usr/bin/env bash
# Build step run by Maven (initialize): unpacks the AARs that build/../pom.xml fetched into
# target/aar, merges their classes into target/classes (the output folder is on every class path;
# Maven resolves a system-scope jar before any step could write it), stages the app's sources less
# build/excluded.txt into target/app-src, compiles the resources with Debian's aapt into
# target/app.apk plus the R classes, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes and resources (once per set of AARs)
if [ ! -f $T/aar.stamp ] || [ -n "$(find $T/aar -newer $T/aar.stamp -name '*.aar')" ]; then
  rm -rf $T/aar-x $T/aar-merged $T/aar-res
  mkdir -p $T/aar-x $T/aar-merged $T/aar-res
  for a in $T/aar/*.aar; do
    n=$(basename "$a" .aar)
    unzip -q -o "$a" -d $T/aar-x/$n
    for j in $T/aar-x/$n/classes.jar $T/aar-x/$n/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $T/aar-merged -x 'META-INF/*' 2>/dev/null
    done
    if [ -d $T/aar-x/$n/res ] && [ -n "$(ls -A $T/aar-x/$n/res)" ]; then
      cp -r $T/aar-x/$n/res $T/aar-res/$n
      # aapt1 rejects three forms that newer AAPT2-built AARs use
      find $T/aar-res/$n -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
      find $T/aar-res/$n -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  mkdir -p $T/classes && cp -r $T/aar-merged/. $T/classes/
  touch $T/aar.stamp
fi

# 2. sources: everything under src/main/java but the files listed in build/excluded.txt
rm -rf $T/app-src && mkdir -p $T/app-src
out() { grep -v '^#' | sed 's/ *#.*//; /^$/d'; }
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort \
  | comm -23 - <(cd ../../.. && out < build/excluded.txt | sort) > ../../../$T/app-src.list
 tar cf - -T ../../../$T/app-src.list | tar xf - -C ../../../$T/app-src)

# 3. resources and R
pkgs=$(for m in $T/aar-x/*/AndroidManifest.xml; do
  [ -d "$(dirname "$m")/res" ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | paste -sd: -)
res_args=(-S src/main/res)
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
for r in $T/aar-res/*; do res_args+=(-S "$r"); done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I $FW -F $T/app.apk -J $T/generated-sources/r --extra-packages "$pkgs"

# 4. Robolectric reads the app's manifest and resources from here
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.apk
android_custom_package=ai.cyvato.dh_live
PROPS
