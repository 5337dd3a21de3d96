#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, makes R and
# the resource apk with Debian's aapt, and builds the JNI stand-ins in stubs/jni with gcc.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/native" "$target/classes/com/android/tools"

for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  tmp="$(mktemp -d)"
  unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || true
  [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -x 'META-INF/*' -d "$target/classes"
  rm -rf "$tmp"
done

apk="$target/resources.apk"
aapt package -f -m -J "$target/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages com.belsalix.flutter -F "$apk" --auto-add-overlay
mkdir -p "$target/assets"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$apk
android_custom_package=com.belsalix.app.HitMice
PROPS

java_home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
inc="-I$java_home/include -I$java_home/include/linux"
gcc -shared -fPIC -O2 $inc -o "$target/native/libcocos2dlua.so" "$root/stubs/jni/cocos2dlua.c"
gcc -shared -fPIC -O2 $inc -o "$target/native/libnative-lib.so" "$root/stubs/jni/native-lib.c"
