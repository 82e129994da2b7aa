#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes where javac and the
# tests find them, and runs Debian's aapt over src/main/res and every AAR's res/:
# R classes for the app, com.allelor.netApi and each AAR package, and the resource package
# (with assets) that Robolectric loads.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")" && pwd)
unpacked=$target/aars/unpacked
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$unpacked"

res_args=()
packages=com.allelor.netApi
for scope in main test; do
  [ -d "$target/aars/$scope" ] || continue
  classes=$target/classes
  [ $scope = test ] && classes=$target/test-classes
  while IFS= read -r aar; do
    dir=$unpacked/$scope/$(basename "$(dirname "$(dirname "$aar")")")-$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    [ $scope = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case ":$packages:" in *":$pkg:"*) ;; *) packages=$packages:$pkg ;; esac
  done < <(find "$target/aars/$scope" -name '*.aar' | sort)
done

aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" \
  -I "$framework" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
