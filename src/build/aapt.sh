#!/usr/bin/env bash
# Android resources and AARs for a Maven-only build (no Gradle, no Android SDK).
# Run by maven-antrun-plugin at generate-sources (see pom.xml):
#   1. explode the AARs that maven-dependency-plugin copied to target/aar-files/{main,test};
#      put their classes on the class path: main -> target/classes, test -> target/test-classes
#   2. android attrs that the AARs use but Debian's framework-res.apk (API 29) lacks (e.g. lStar,
#      API 31, in androidx.core >= 1.7) -> a stub "android" package target/aapt-stub.apk holding
#      them at their real ids, read from android.R$attr of the android-all jar
#   3. aapt or aapt2: src/main/res + the AARs' res/ + AndroidManifest.xml -> target/app.ap_
#      The app's ids are pinned by pins.py from the committed R.java (aapt2 only): the
#      R.java generated for the app package is thrown away; the R classes of the AAR packages are
#      kept in target/generated-sources/aar-r, since library code reads its own R fields.
# usage: aapt.sh BASEDIR BUILD_DIR FRAMEWORK_RES_APK ANDROID_ALL_JAR [aapt|aapt2]
set -euo pipefail
shopt -s nullglob
base=$1 out=$2 fw=$3 android_all=$4 tool=${5:-aapt}

for t in aapt "$tool" unzip javap; do
  command -v "$t" >/dev/null || { echo "aapt.sh: $t not found (apt-get install aapt unzip)" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "aapt.sh: $fw missing: apt-get install android-framework-res" >&2; exit 1; }

ex=$out/aar                      # exploded AARs
gen=$out/generated-sources/aar-r # R classes of the AAR packages
tmp=$out/aapt-tmp
rm -rf "$ex" "$gen" "$tmp"
mkdir -p "$ex" "$gen" "$tmp/r" "$tmp/flat" "$out/classes" "$out/test-classes"

# ---- 1. AARs
lib_res=()
pkgs=()
for scope in main test; do
  [ "$scope" = main ] && classes=$out/classes || classes=$out/test-classes
  for aar in "$out/aar-files/$scope"/*.aar; do
    d=$ex/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"
    # exit code 11: a pattern matched nothing (an AAR without res/ or libs/)
    unzip -qq -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || [ $? -eq 11 ]
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$classes"; fi
    done
    # resources and an R class only for the AARs of the main class path that have symbols
    if [ "$scope" = main ] && [ -s "$d/R.txt" ]; then
      pkgs+=("$(tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)")
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt (v1) predates the <id name=".."/> short form that newer AARs use
        if [ "$tool" = aapt ]; then
          find "$d/res" -path '*/values*/*.xml' -exec \
            sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
        lib_res+=("$d/res")
      fi
    fi
  done
done

# ---- 2. stub for android attrs newer than framework-res.apk
includes=(-I "$fw")
if [ ${#lib_res[@]} -gt 0 ]; then
  aapt dump resources "$fw" | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' | sort -u > "$tmp/fw-attrs"
  find "${lib_res[@]}" -name '*.xml' -exec cat {} + \
    | grep -oE '(name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=)' \
    | sed -E 's/^name="android:([A-Za-z0-9_]+)"$/\1/; s/^android:([A-Za-z0-9_]+)=$/\1/' | sort -u > "$tmp/used-attrs"
  comm -23 "$tmp/used-attrs" "$tmp/fw-attrs" > "$tmp/missing-attrs"
  if [ -s "$tmp/missing-attrs" ]; then
    javap -constants -cp "$android_all" 'android.R$attr' \
      | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' > "$tmp/all-attrs"
    mkdir -p "$tmp/stub/res/values"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"><application/></manifest>' \
      > "$tmp/stub/AndroidManifest.xml"
    {
      echo '<resources>'
      while read -r name; do
        id=$(awk -v n="$name" '$1 == n { print $2 }' "$tmp/all-attrs")
        [ -n "$id" ] || { echo "aapt.sh: android:attr/$name is neither in $fw nor in android.R\$attr" >&2; exit 1; }
        printf '  <attr name="%s" />\n  <public type="attr" name="%s" id="0x%08x" />\n' "$name" "$name" "$id"
      done < "$tmp/missing-attrs"
      echo '</resources>'
    } > "$tmp/stub/res/values/attrs.xml"
    aapt package -f -x -M "$tmp/stub/AndroidManifest.xml" -S "$tmp/stub/res" -F "$out/aapt-stub.apk"
    includes+=(-I "$out/aapt-stub.apk")
    echo "aapt.sh: stubbed android attrs newer than framework-res: $(tr '\n' ' ' < "$tmp/missing-attrs")"
  fi
fi

# ---- 3. link
# library packages of this source tree that read resources through their own R class
pkgs+=(com.calverex.smart.dp.parser)
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
if [ "$tool" = aapt ]; then
  # several -S: the first one wins (the app's res; then the AARs in file-name order);
  # --auto-add-overlay adds what only the AARs define
  s_args=(-S "$base/src/main/res")
  for r in ${lib_res[@]+"${lib_res[@]}"}; do s_args+=(-S "$r"); done
  # grep drops the ResTable warnings that the stub's sparse attr table causes
  aapt package -f --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${s_args[@]}" "${includes[@]}" \
    -F "$out/app.ap_" -J "$tmp/r" -m ${extra[@]+"${extra[@]}"} 2>&1 | { grep -v 'ResourceType W .*entry' || true; }
  [ "${PIPESTATUS[0]}" -eq 0 ] || { echo "aapt.sh: aapt failed" >&2; exit 1; }
else
  # every input as an overlay (-R): the last one wins, so the app's res go last
  # (an overlay may also hold the <public> pins)
  r_args=()
  i=0
  for r in ${lib_res[@]+"${lib_res[@]}"}; do
    i=$((i + 1))
    aapt2 compile --dir "$r" -o "$tmp/flat/lib$i.zip"
    r_args+=(-R "$tmp/flat/lib$i.zip")
  done
  aapt2 compile --dir "$base/src/main/res" -o "$tmp/flat/app.zip"
  r_args+=(-R "$tmp/flat/app.zip")
  # the committed R.java's ids, pinned for the resources that res/ defines
  python3 "$base/src/build/pins.py" "$base/src/main/java/com/zalrerix/tyw2concept/R.java" "$base/src/main/res" "$tmp/pins"
  aapt2 compile "$tmp/pins/values/public.xml" -o "$tmp/flat/"
  r_args+=(-R "$tmp/flat/values_public.arsc.flat")
  assets=()
  if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
  aapt2 link -o "$out/app.ap_" --manifest "$base/src/main/AndroidManifest.xml" "${includes[@]}" \
    --auto-add-overlay --no-version-vectors "${r_args[@]}" ${assets[@]+"${assets[@]}"} --java "$tmp/r" ${extra[@]+"${extra[@]}"}
fi

for pkg in ${pkgs[@]+"${pkgs[@]}"}; do
  rel=${pkg//.//}
  mkdir -p "$gen/$rel"
  cp "$tmp/r/$rel/R.java" "$gen/$rel/R.java"
done
echo "aapt.sh: $tool built $out/app.ap_; R classes for: ${pkgs[*]:-none}"
