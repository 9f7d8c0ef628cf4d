#!/usr/bin/env bash
# Unpacks the AAR libraries onto the class paths, makes R and the resource apk with Debian's aapt,
# and writes the config Robolectric reads. Run by Maven in generate-sources: prepare.sh <package> <build folder>
set -euo pipefail
PKG=$1
T=$2
X=$T/aar-x
rm -rf "$X" "$T/assets" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
extra=()
res=()
for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  n=$(basename "$aar" .aar)
  d=$X/$n
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  case $aar in */test-aars/*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    res+=(-S "$d/res")
    # Old aapt rejects some newer resource forms; rewrite them.
    rm -rf "$d"/res/*-v3[0-9]* "$d"/res/*-v3[0-9]
    python3 - "$d/res" <<'PY'
import sys, os, re, glob
res = sys.argv[1]
ids = set()
for f in glob.glob(res + '/layout*/*.xml') + glob.glob(res + '/menu*/*.xml'):
    ids.update(re.findall(r'@\+id/([A-Za-z0-9_]+)', open(f, encoding='utf-8').read()))
for f in glob.glob(res + '/values*/*.xml'):
    s = open(f, encoding='utf-8').read()
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    t = re.sub(r'<attr\b[^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), t)
    def dedup(m):
        seen = set()
        def one(a):
            k = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if k in seen:
                return ''
            seen.add(k)
            return a.group(0)
        return re.sub(r'<attr\b[^>]*/>', one, m.group(0))
    t = re.sub(r'<declare-styleable.*?</declare-styleable>', dedup, t, flags=re.S)
    if t != s:
        open(f, 'w', encoding='utf-8').write(t)
if ids:
    os.makedirs(res + '/values', exist_ok=True)
    open(res + '/values/zz_layout_ids.xml', 'w').write(
        '<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')
PY
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${extra[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
