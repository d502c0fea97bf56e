#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aars that Maven copied to target/aars, puts their classes
# on the class path (target/classes), builds the resource apk and the R classes with aapt, and writes
# the config through which Robolectric finds the apk, the manifest and the assets.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
rm -rf "$T/aars/x"
res=() pkgs=(com.luck.picture.lib)
[ -d src/main/assets ] && res+=(-A src/main/assets)
for aar in "$T"/aars/*.aar; do
    d=$T/aars/x/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    if [ -d "$d/res" ]; then
        # Debian's aapt (v1) does not take <id name="x"/>.
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.callavo.scloudfarm
PROPS
