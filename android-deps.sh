#!/usr/bin/env bash
# Run by Maven at generate-sources: fetches the libraries of deps.lock, unpacks them into
# target/classes (target/test-classes for ':test' lines) and makes R.java and the resource APK.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/deps-pom $T/aar $T/classes $T/test-classes $T/android $T/attrs/values

# 1. A throwaway pom whose dependencies are the lock's lines.
{
  echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
  echo '<groupId>local</groupId><artifactId>deps</artifactId><version>1</version><dependencies>'
  grep -v '^#' deps.lock | while IFS=: read -r g a v t _; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type>"
    echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
  done
  echo '</dependencies></project>'
} > $T/deps-pom/pom.xml
mvn -B -q -f $T/deps-pom/pom.xml dependency:copy-dependencies -Dmdep.prependGroupId=true \
  -DoutputDirectory="$PWD/$T/deps"

# 2. Unpack each library; collect the resource folders and packages of the AARs.
res=() pkgs=()
while IFS=: read -r g a v t scope; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  f=$T/deps/$g.$a-$v.$t
  if [ "$t" = jar ]; then unzip -qo "$f" -d $out; continue; fi
  d=$T/aar/$g.$a
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    # 3. Debian's aapt reads neither <id name=.../> nor attributes newer than its framework (lStar).
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar"/>#g' \
      -e '/<item name="android:lStar">/d' -e 's#android:lStar="[^"]*"##g' {} +
    res+=(-S "$d/res")
  fi
done < <(grep -v '^#' deps.lock)
rm -f $T/classes/module-info.class $T/test-classes/module-info.class
echo '<resources><attr name="android_lStar" format="float"/></resources>' > $T/attrs/values/attrs.xml

# 4. One aapt call for the app and every library package.
mkdir -p $T/generated-sources/aapt
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -S $T/attrs \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/aapt -F $T/android/resources.ap_

# 5. What Robolectric reads to find the manifest and the resources.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_custom_package=com.dramelio.kiwsupersaver
EOF
