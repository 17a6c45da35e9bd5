#!/usr/bin/env bash
# Compiles the app's and the libraries' resources with Debian's aapt into target/resources.ap_,
# generates the libraries' R classes, and unpacks the AARs' classes onto the class path.
# The app's own R stays the given src/main/java/an/osintsev/caesar/R.java: res/ gets its ids
# through a public.xml derived from it. Usage: scripts/resources.sh <framework-res.apk>
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/aar $T/aar-res $T/classes $T/test-classes $T/generated-sources/r

# 1. AARs: unpack, put classes on the class path (androidx.test ones on the test class path),
#    copy res with the rewrites that aapt 1 needs.
LIBRES=(); PKGS=()
for aar in $T/aars/*.aar; do
  base=$(basename "$aar" .aar)
  dir=$T/aar/$base
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    case "$base" in monitor-*|espresso-*|core-1.[0-9]*.[0-9]*-alpha*|runner-*|ext-junit-*) out=$T/test-classes;; *) out=$T/classes;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      rm -rf "$T/aar-res/$base"; cp -r "$dir/res" "$T/aar-res/$base"
      find "$T/aar-res/$base" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' {} +
      find "$T/aar-res/$base" -path '*/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$T/aar-res/$base" ]; then
    LIBRES+=(-S "$T/aar-res/$base")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# 2. The app's res with a public.xml that pins each defined resource to its id in R.java.
rm -rf $T/res-app; cp -r src/main/res $T/res-app; mkdir -p $T/res-app/values
python3 - src/main/java/an/osintsev/caesar/R.java $T/res-app <<'PY'
import os, re, sys
rjava, res = sys.argv[1], sys.argv[2]
ids, cls = {}, None
for line in open(rjava, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m: cls = m.group(1); continue
    m = re.match(r'\s*public static (?:final )?int (\w+) = (0x[0-9a-fA-F]+);', line)
    if m and cls: ids[(cls, m.group(1))] = m.group(2)
defined, declared_ids = set(), set()
vtypes = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'integer': 'integer', 'bool': 'bool',
          'style': 'style', 'string-array': 'array', 'array': 'array', 'integer-array': 'array'}
for d in sorted(os.listdir(res)):
    typ = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        p = os.path.join(res, d, f)
        text = open(p, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        if typ == 'values':
            for m in re.finditer(r'<(string-array|integer-array|array|string|color|dimen|integer|bool|style|item)\b([^>]*)>', text):
                attrs = dict(re.findall(r'(\w+)="([^"]*)"', m.group(2)))
                if 'name' not in attrs: continue
                t = attrs.get('type') if m.group(1) == 'item' else vtypes[m.group(1)]
                if t == 'id': declared_ids.add(attrs['name'])
                if t: defined.add((t, attrs['name'].replace('.', '_')))
        else:
            defined.add((typ, f.split('.')[0]))
        for m in re.finditer(r'@\+id/(\w+)', text): defined.add(('id', m.group(1)))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for (t, n) in sorted(defined):
    if t == 'values': continue
    if (t, n) not in ids:
        print('resources.sh: %s/%s is not in R.java' % (t, n), file=sys.stderr); continue
    if t == 'id' and n not in declared_ids: out.append('    <item type="id" name="%s"/>' % n)
    name = n
    if t == 'style':
        name = next((s for s in re.findall(r'<style name="([^"]+)"', open(os.path.join(res, 'values', 'styles.xml'), encoding='utf-8').read()) if s.replace('.', '_') == n), n)
    out.append('    <public type="%s" name="%s" id="%s"/>' % (t, name, ids[(t, n)]))
out.append('</resources>')
open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')
PY

# 3. One aapt run for the app and all library res; the app's generated R is not compiled.
EXTRA=$(IFS=:; echo "${PKGS[*]}")
mkdir -p src/main/assets; rm -f $T/resources.ap_
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -A src/main/assets -S $T/res-app "${LIBRES[@]}" --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/resources.ap_ 2>&1 | grep -v "nothing matches overlay file" || true
[ -f $T/resources.ap_ ] || { echo "aapt failed" >&2; exit 1; }
rm -f $T/generated-sources/r/an/osintsev/caesar/R.java
