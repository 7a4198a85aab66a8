#!/bin/sh
# Called by mvn in generate-sources (cwd = project dir) after maven-dependency-plugin listed the AARs:
# target/aars.txt (compile+runtime scope) and target/aars-test.txt (all scopes). Puts each AAR's classes.jar
# into target/classes (test-only AARs, e.g. Robolectric's androidx.test:monitor: target/test-classes), then
# runs aapt once over the app's and the libraries' res -> R.java for the app and for every library package
# that uses one (target/generated-sources/r) and target/resources.ap_, the binary resources Robolectric loads.
set -eu
T=target FW=/usr/share/android-framework-res/framework-res.apk
{ command -v aapt && command -v unzip && [ -f $FW ]; } >/dev/null || sh scripts/install-aapt.sh
# up to date: resources.ap_ newer than its inputs, and the sources name the same library R classes as last time
SRCREFS=$(grep -rhoE '([a-z][a-z0-9_]*\.)+R\b' src | sort -u)
[ -f $T/resources.ap_ ] && [ "$SRCREFS" = "$(cat $T/srcrefs.txt 2>/dev/null)" ] &&
  [ -z "$(find pom.xml scripts src/main/res src/main/AndroidManifest.xml -newer $T/resources.ap_)" ] && exit 0
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES="-S src/main/res" EXTRA=""
for aar in $(tr ':' ' ' < $T/aars-test.txt); do
  d=$T/aar/$(basename "$aar" .aar) out=$T/test-classes
  unzip -qo "$aar" -d $d
  case ":$(cat $T/aars.txt):" in *":$aar:"*)
    out=$T/classes
    [ -d $d/res ] && RES="$RES -S $d/res"
    # a library whose R.txt lists symbols gets an R class in its own package
    [ -s $d/R.txt ] && EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)";;
  esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
done
# aapt2-only syntax in AAR res that aapt (v1) rejects: <id name=".."/>, android: attrs re-declared with a
# format, and forward references to ids declared further down a layout ("@id/x" before "@+id/x")
find $T/aar -path '*/res/values*/*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
find $T/aar -path '*/res/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
# R classes only for the library packages that some class or the app's source refers to: javac over a full
# R copy per library (~60 here) costs ~10 s more. The app's R (manifest package) is always made, with final ids.
USED=$( { find $T/classes -name '*.class' ! -name 'R.class' ! -name 'R$*.class' -exec cat {} + | grep -aoE '[A-Za-z0-9_/]+/R\$' | tr / .
  echo "$SRCREFS" | sed 's/$/$/'; } | sort -u)
PKGS=""; for p in $(echo "$EXTRA" | tr : ' '); do case "$USED" in *"$p.R\$"*) PKGS="$PKGS:$p";; esac; done
# com.syvazo is this project's own card-stack library piece: its R comes from the app's res
PKGS="$PKGS:com.syvazo"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -I $FW \
  -J $T/generated-sources/r --extra-packages "${PKGS#:}" -F $T/resources.ap_
echo "$RES" > $T/res-dirs.txt
echo "$SRCREFS" > $T/srcrefs.txt
