#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths, makes R and the
# compiled resources with Debian's aapt, and builds the native stand-ins of stubs/ with gcc.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/x" "$T/aar/res" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/aar/x" "$T/aar/res" "$T/generated-sources/r" "$T/native"

# AAR classes: the compile scope's into target/classes, the test scope's others into target/test-classes.
res_args=() packages=()
for aar in "$T"/aar/test/*.aar; do
  name=$(basename "$aar" .aar) x="$T/aar/x/$name" dest="$T/test-classes"
  [ -f "$T/aar/main/$name.aar" ] && dest="$T/classes"
  unzip -qo "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$dest"
  done
  if [ "$dest" = "$T/classes" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
    if [ -d "$x/res" ]; then
      # Debian's aapt (Android 10) knows neither <id name=".."/> in values files nor android:lStar.
      cp -r "$x/res" "$T/aar/res/$name"
      find "$T/aar/res/$name" -name '*.xml' -exec sed -i -e 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g' \
        -e 's/ android:lStar="[^"]*"//g' -e '/<attr name="android:lStar"\s*\/>/d' {} +
      res_args+=(-S "$T/aar/res/$name")
    fi
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S src/main/res \
  "${res_args[@]}" "${assets[@]}" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
# androidx.core reads ColorStateListItem_android_lStar, which this aapt cannot make: alias it.
find "$T/generated-sources/r" -name R.java -exec sed -i \
  's/^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar=\([0-9]*\);/&\n\1public static \2int ColorStateListItem_android_lStar=\3;/' {} +

# Native stand-ins (stubs/*.c): one shared library each, named as the Java side loads it.
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c"
done
