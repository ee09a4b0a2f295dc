"""Reads the holder classes and prints (type, name, id, holder) rows."""
import re, os, sys, collections
SRC = os.path.join(os.path.dirname(os.path.abspath(__file__)), '../../src/main/java')
HOLDERS = ['app/resources/AnimRes.java', 'app/resources/ArrayRes.java', 'app/resources/ColorRes.java',
           'app/resources/DimenRes.java', 'app/resources/Drawables.java', 'app/resources/MenuIds.java',
           'app/resources/RawResources.java', 'app/resources/ResourceIds.java', 'app/resources/Styles.java',
           'app/resources/ViewIds.java', 'app/resources/LayoutIds.java', 'res/AttrRes.java',
           'res/IntegerRes.java', 'res/ids/AttrIds.java', 'res/ids/StyleIds.java', 'app/ids/ViewIds.java',
           'app/ui/resources/ViewTagIds.java', 'app/ui/resources/AnimationResIds.java']
TYPES = {1: 'anim', 2: 'animator', 3: 'array', 4: 'attr', 5: 'bool', 6: 'color', 7: 'dimen', 8: 'drawable',
         9: 'font', 10: 'id', 11: 'integer', 12: 'interpolator', 13: 'layout', 14: 'menu', 15: 'mipmap',
         16: 'plurals', 17: 'raw', 18: 'string', 19: 'style', 20: 'xml'}
def rows():
    for h in HOLDERS:
        txt = open(os.path.join(SRC, h), encoding='utf-8').read()
        for m in re.finditer(r'static (?:final )?int (\w+)\s*=\s*(\d+)\s*;', txt):
            name, v = m.group(1), int(m.group(2))
            assert v >> 24 == 0x7f, (h, name, v)
            yield TYPES[(v >> 16) & 0xff], name, v, h
if __name__ == '__main__':
    rs = list(rows())
    print(len(rs), collections.Counter(r[0] for r in rs))
    byid = collections.defaultdict(set); bykey = collections.defaultdict(set)
    for t, n, v, h in rs:
        byid[v].add((t, n)); bykey[(t, n)].add(v)
    print('ids with several names:', [(hex(k), v) for k, v in byid.items() if len(v) > 1][:20])
    print('names with several ids:', [(k, v) for k, v in bykey.items() if len(v) > 1][:20])
    print('distinct', len(bykey))
