#!/usr/bin/env python3
"""Writes res/values/public.xml and res/values/ids.xml from the id holder classes.

Every (type, name, id) of the holders is pinned, so aapt gives each resource the number the code
holds (type bytes in aapt2's alphabetical order).  A layout is pinned only once its file exists
(aapt rejects a <public> for a missing resource): rerun this after adding layouts.

aapt v1 (the pom's default aapt.tool) insists that type 0x01, if used, is attr, and puts every
unpinned type into the first free slot, i.e. 0x01.  So every type gets at least one pin, and
with aapt v1 the anim ids move from type 0x01 to 0x15 (AnimRes' values then differ; nothing in
the code reads them).  With aapt2 every holder value is kept.

Usage: build-tools/pins/pin.py [RES_DIR] [--aapt2|--aapt1]   (default src/main/res; tool read from pom.xml)
"""
import os, re, sys, glob
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from holders import rows, TYPES

args = [a for a in sys.argv[1:] if not a.startswith('--')]
RES = args[0] if args else os.path.join(os.path.dirname(os.path.abspath(__file__)), '../../src/main/res')
if '--aapt2' in sys.argv: AAPT2 = True
elif '--aapt1' in sys.argv: AAPT2 = False
else: AAPT2 = bool(re.search(r'<aapt.tool>\s*aapt2\s*<', open(os.path.join(os.path.dirname(os.path.abspath(__file__)), '../../pom.xml')).read()))
TYPE_BYTE = {v: k for k, v in TYPES.items()}
# One library entry of each type that the holders do not pin, placed at entry 0 of its type.
LIB_FIRST = {'integer': 'abc_config_activityDefaultDur',
             'interpolator': 'btn_checkbox_checked_mtrl_animation_interpolator_0',
             'layout': 'abc_action_bar_title_item', 'plurals': 'mtrl_badge_content_description'}

STYLES = {}
def res_name(t, n):
    # A style's R name has '_' for each '.': take the real name from the app's values files;
    # library styles (res.ids.StyleIds) are written with dots.
    return STYLES.get(n, n.replace('_', '.')) if t == 'style' else n

def read_styles():
    for f in glob.glob(os.path.join(RES, 'values*', '*.xml')):
        for m in re.finditer(r'<style\s+name="([^"]+)"', open(f, encoding='utf-8').read()):
            STYLES[m.group(1).replace('.', '_')] = m.group(1)

def app_files():
    """(type, name) of the file resources in RES, e.g. ('layout', 'main')."""
    out = set()
    for f in glob.glob(os.path.join(RES, '*', '*')):
        t = os.path.basename(os.path.dirname(f)).split('-')[0]
        if t != 'values':
            out.add((t, os.path.basename(f).split('.')[0]))
    return out

def main():
    files = app_files()
    read_styles()
    seen = {}
    for t, n, v, h in rows():
        seen[(t, n)] = v
    pinned_types = {t for (t, n) in seen if t != 'layout'} | {t for (t, n) in seen if (t, n) in files}
    for t in sorted({t for t, n in files} | set(LIB_FIRST)):
        if t not in pinned_types and t in TYPE_BYTE:
            n = LIB_FIRST.get(t) or sorted(n for tt, n in files if tt == t)[0]
            seen[(t, n)] = 0x7f000000 | TYPE_BYTE[t] << 16
            pinned_types.add(t)
    pub, ids, skipped = [], [], []
    for (t, n), v in sorted(seen.items(), key=lambda kv: kv[1]):
        if t == 'layout' and n not in LIB_FIRST.values() and ('layout', n) not in files:
            skipped.append(n)
            continue
        if t == 'anim' and not AAPT2:
            v = v & 0xff00ffff | 0x150000
        pub.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, res_name(t, n), v))
        if t == 'id':
            ids.append('    <item type="id" name="%s" />' % n)
    head = '<?xml version="1.0" encoding="utf-8"?>\n<!-- Generated from the id holder classes: do not edit by hand. -->\n<resources>\n'
    os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
    with open(os.path.join(RES, 'values', 'public.xml'), 'w') as f:
        f.write(head + '\n'.join(pub) + '\n</resources>\n')
    with open(os.path.join(RES, 'values', 'ids.xml'), 'w') as f:
        f.write(head + '\n'.join(ids) + '\n</resources>\n')
    print('%s: pinned %d, ids %d, layouts without a file (not pinned yet): %d'
          % ('aapt2' if AAPT2 else 'aapt', len(pub), len(ids), len(skipped)))

main()
