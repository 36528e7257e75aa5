#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) once maven-dependency-plugin has copied the
# AARs to target/aar-files/{main,test}. Needs Debian's packages aapt (for aapt2), android-framework-res, unzip.
#  1. unpacks every AAR, jetifying those still built on the old support library, and puts its classes.jar
#     (and libs/*.jar) into target/classes (test-scope AARs: target/test-classes)
#  2. aapt2 compiles the AARs' res/ and src/main/res and links them against framework-res.apk (API 29)
#     into target/android/resources.ap_ (ids pinned by src/main/stable-ids.txt, if present); writes R.java
#     for the app and, for each library, an R.java with just the symbols its R.txt lists
#  3. writes com/android/tools/test_config.properties, where Robolectric finds the manifest and the apk
# Arguments: target dir, project dir, app package, class path holding jetifier-processor
set -euo pipefail
target=$1 base=$2 package=$3 jetifier_cp=${4:-}
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
out=$target/android gen=$target/generated-sources/r
command -v aapt2 >/dev/null && command -v unzip >/dev/null && [ -f "$fw" ] ||
  { echo "android-res.sh: needs aapt2, unzip and $fw: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
rm -rf "$out" "$gen"
mkdir -p "$out/flat" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

jetify() {  # in.aar out.aar: what Gradle's android.enableJetifier=true does
  cat > "$out/Jetify.java" <<'JAVA'
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.util.Set;
public class Jetify {
  public static void main(String[] a) {
    Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
        false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS())
      .transform2(Set.of(new FileMapping(new File(a[0]), new File(a[1]))), true, false);
  }
}
JAVA
  "${JAVA_HOME:+$JAVA_HOME/bin/}java" -cp "$jetifier_cp" "$out/Jetify.java" "$1" "$2"
}

overlays=(); declare -A symbols=()
for scope in main test; do
  classes=$target/classes; [ $scope = test ] && classes=$target/test-classes
  for aar in "$target/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$out/aar/$scope/$name
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case $name in androidx.*|com.google.android.material.*) ;; *)
      if unzip -p "$dir/classes.jar" | grep -a 'android/support/' >/dev/null; then   # not grep -q: pipefail
        jetify "$aar" "$out/$name.aar" && rm -rf "$dir" && unzip -qo "$out/$name.aar" -d "$dir"
      fi ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    rm -f "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class"
    [ $scope = main ] || continue
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
      overlays+=(-R "$out/flat/$name.zip")
    fi
    if [ -s "$dir/R.txt" ]; then   # the library's code uses these symbols: it needs an R class
      lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      symbols[$lib]="${symbols[$lib]:-} $dir/R.txt"
    fi
  done
done

aapt2 compile --dir "$base/src/main/res" -o "$out/flat/app.zip"
extra=(); [ -d "$base/src/main/assets" ] && extra+=(-A "$base/src/main/assets")
[ -f "$base/src/main/stable-ids.txt" ] && extra+=(--stable-ids "$base/src/main/stable-ids.txt")
# -R = overlay: a later file wins, so the app comes last
aapt2 link -o "$out/resources.ap_" -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" \
  --java "$gen" --custom-package "$package" --output-text-symbols "$out/R.txt" --auto-add-overlay \
  "${overlays[@]}" -R "$out/flat/app.zip" "${extra[@]}"

for lib in "${!symbols[@]}"; do
  [ "$lib" = "$package" ] && continue
  mkdir -p "$gen/${lib//.//}"
  # shellcheck disable=SC2086
  cat ${symbols[$lib]} | awk -v pkg="$lib" '
    FNR == NR { want[$2 " " $3] = 1; next }
    ($2 " " $3) in want { v = $4; for (i = 5; i <= NF; i++) v = v " " $i
                          body[$2] = body[$2] "    public static " $1 " " $3 " = " v ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}" }' - "$out/R.txt" > "$gen/${lib//.//}/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$package
PROPS
