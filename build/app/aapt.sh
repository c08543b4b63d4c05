#!/usr/bin/env bash
# Compiles the manifest and resources of the app ($1/src/main) and of the unpacked AARs ($2/*) with
# Debian's aapt into $3/resources.ap_, writes R for the app and every library package, and points
# Robolectric at the result (test_config.properties on the test class path).
set -euo pipefail
root=$(cd "$1" && pwd); aars=$(cd "$2" && pwd); target=$3
res=(-S "$root/src/main/res"); pkgs=()
rm -rf "$target/assets" "$target/generated-sources/r"
mkdir -p "$target/assets" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
cp -r "$root/src/main/assets/." "$target/assets/"
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 29 \
  -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A "$target/assets" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.garvimex.eclerk_pharma
PROPS
