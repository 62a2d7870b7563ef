#!/usr/bin/env bash
# Build step run by Maven (generate-sources): does what the Android Gradle plugin would.
# - unpacks each AAR that copy-dependencies put in target/aars and puts its classes.jar on the
#   class path (androidx.test ones, which Robolectric brings, on the test class path only; of
#   firebase-components only the events package and the Preconditions it uses, the app has its
#   own components.EventBus);
# - runs Debian's aapt over the app's res and the AARs' res: R classes for the app and each
#   library, and the resources package target/app.ap_;
# - writes the test config that tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
pkg=com.pelnotra.volumebooster.bassbooster
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
extra=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  unzip -q -o "$aar" -d "$dir"
  if [[ -f $dir/classes.jar ]]; then
    case $name in
      androidx.test*) unzip -q -o "$dir/classes.jar" -d "$t/test-classes" ;;
      com.google.firebase.firebase-components-*) unzip -q -o "$dir/classes.jar" 'com/google/firebase/events/*' \
        'com/google/firebase/components/Preconditions.class' -d "$t/classes" ;;
      *) unzip -q -o "$dir/classes.jar" -d "$t/classes" ;;
    esac
  fi
  case $name in androidx.*) continue ;; esac
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    res_args+=(-S "$dir/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/app.ap_" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=$pkg
EOF
