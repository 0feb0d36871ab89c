#!/usr/bin/env bash
# Unpacks the AAR libraries onto the class paths and links the resources with Debian's aapt into
# target/resources.ap_, the package Robolectric loads. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aar-test $T/generated-sources/r $T/rtxt $T/resources.ap_ && mkdir -p $T/aar $T/aar-test $T/generated-sources/r $T/rtxt $T/classes $T/test-classes

# Each AAR: its classes into the class path, its res and manifest kept for the link.
unpack() { # dir-of-aars class-dir unpack-dir
    for aar in "$1"/*.aar; do
        if [ ! -e "$aar" ] || [ -e "$T/aar/$(basename "$aar" .aar)" ]; then continue; fi
        d=$3/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; fi
        done
    done
}
unpack $T/aars $T/classes $T/aar
# test scope lists them all again: only those the app lacks (Robolectric's) go to test-classes
unpack $T/aars-test $T/test-classes $T/aar-test

# aapt2-only <id name="x"/> in values: aapt1 wants <item type="id" .../>
grep -rl '<id name=' $T/aar/*/res 2>/dev/null | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'

# android:lStar (API 31) is missing from API 29's framework-res: a tiny "android" package adds it.
L=$T/lstar
mkdir -p $L/res/values
cat > $L/AndroidManifest.xml <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > $L/res/values/attrs.xml <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M $L/AndroidManifest.xml -S $L/res -I $FRAMEWORK -F $L/lstar.apk >/dev/null

# One link: the app's res first, then every library's; the libraries' R classes come along.
S_ARGS=(-S src/main/res)
PKGS=()
for d in $T/aar/*/; do
    [ -d "$d/res" ] && S_ARGS+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${S_ARGS[@]}" \
    -I $FRAMEWORK -I $L/lstar.apk \
    -J $T/generated-sources/r --extra-packages "$EXTRA" \
    --output-text-symbols $T/rtxt -F $T/resources.ap_ 2>&1 | grep -v -e 'entry count inconsistent' -e 'beyond type entryCount' || true
[ -s $T/resources.ap_ ] || { echo "aapt: link failed" >&2; exit 1; }

# The app's R is the tracked R.java: drop aapt's copy, and fail where the two disagree.
rm -f $T/generated-sources/r/com/valrimex/xkkcxs/R.java
python3 - src/main/java/com/valrimex/xkkcxs/R.java $T/rtxt/R.txt <<'PY'
import re, sys
tracked, kind = {}, None
for line in open(sys.argv[1]):
    m = re.search(r'class (\w+) \{', line)
    if m:
        kind = m.group(1)
    m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
    if m:
        tracked[(kind, m.group(1))] = int(m.group(2), 16)
linked = {}
for line in open(sys.argv[2]):
    f = line.split()
    if f[0] == 'int':
        linked[(f[1], f[2])] = int(f[3], 16)
bad = [f'{k[0]}.{k[1]}: R.java 0x{v:08x}, aapt 0x{linked[k]:08x}'
       for k, v in tracked.items() if k in linked and linked[k] != v]
for b in bad:
    print('R.java and aapt disagree:', b, file=sys.stderr)
sys.exit(1 if bad else 0)
PY
