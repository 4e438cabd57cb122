#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR libraries onto the class paths, compiles the
# manifest and resources with Debian's aapt into R classes and a resource APK for Robolectric.
# Arguments: project folder, target folder and the code's R packages (one argument, space-separated).
set -euo pipefail
base=$1
target=$2
app_packages=$3

res_dirs=()
packages=()

# unpack FOLDER_OF_AARS CLASS_OUTPUT [FOLDER_TO_SKIP]
unpack() {
  local aar name dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -n "${3:-}" ] && [ -e "$3/$name.aar" ] && continue
    dir=$target/aar/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
    fi
    mkdir -p "$2"
    if [ -f "$dir/classes.jar" ]; then
      unzip -qo "$dir/classes.jar" -d "$2"
    fi
    if [ "$2" = "$target/classes" ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
      fi
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}

unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes" "$target/aars/main"

# R classes for the app and for every package whose R the code or a library uses.
extra=$(printf '%s\n' "${packages[@]}" $app_packages | sort -u | paste -sd: -)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/aapt"
# The build's time, shown as the app's package time (string fr_build_time).
mkdir -p "$target/build-res/values"
printf '<resources>\n    <string name="fr_build_time">%s</string>\n</resources>\n' "$(date '+%Y-%m-%d %H:%M')" \
  > "$target/build-res/values/build_time.xml"
res_dirs+=(-S "$target/build-res")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" \
  -F "$target/aapt/resources.ap_" \
  --extra-packages "$extra"
