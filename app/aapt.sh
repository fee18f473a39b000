#!/usr/bin/env bash
# Run in app/: aapt makes the identical R classes of the project's packages and of each AAR's
# package, and target/resources.ap_ (resources + assets) with the config Robolectric reads.
set -euo pipefail
src=../src/main
libs=../android-libs/target/aar-res.txt
out=target/generated-sources/r
mkdir -p "$out" target/generated-test-resources/com/android/tools
res_args=() pkgs="fr.zenberel.modules.common:fr.zenberel.modules.datahub:fr.zenberel.modules.favourites:fr.zenberel.modules.login:fr.zenberel.components.youtube"
while read -r dir pkg; do res_args+=(-S "$dir"); pkgs="$pkgs:$pkg"; done < "$libs"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$src/AndroidManifest.xml" -S "$src/res" "${res_args[@]}" \
  -A "$src/assets" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$out" -F target/resources.ap_
cat > target/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$(cd "$src" && pwd)/AndroidManifest.xml
android_merged_assets=$(cd "$src" && pwd)/assets
android_custom_package=fr.zenberel.app
PROPS
