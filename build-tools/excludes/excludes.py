"""Rewrites pom.xml's compiler <excludes>: every src/main/java file not in the given list of
compiling files, a whole folder where none of its files compiles."""
import os, re, sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '../..')
SRC = os.path.join(ROOT, 'src/main/java')
ok = set(l.strip()[len('src/main/java/'):] for l in open(sys.argv[1]) if l.startswith('src/main/java/'))
files = sorted(os.path.relpath(os.path.join(d, f), SRC)
               for d, _, fs in os.walk(SRC) for f in fs if f.endswith('.java'))
# Maven applies the excludes to every source root, so a folder that stubs/java or the generated
# R classes (target/generated-sources/aapt, made by `mvn generate-sources`) also hold is never excluded whole.
OTHER_ROOTS = [os.path.join(ROOT, 'stubs/java'), os.path.join(ROOT, 'target/generated-sources/aapt')]
def has_ok(folder):
    return any(o.startswith(folder + '/') for o in ok) or any(os.path.isdir(os.path.join(r, folder)) for r in OTHER_ROOTS)
folders = set()
for f in files:
    parts = os.path.dirname(f).split('/')
    for i in range(1, len(parts) + 1):
        if parts[0] and not has_ok('/'.join(parts[:i])):
            folders.add('/'.join(parts[:i]))
            break
folders = [d for d in folders if not any(d != e and d.startswith(e + '/') for e in folders)]
lines = ['%s/**' % d for d in folders]
lines += [f for f in files if f not in ok and not any(f.startswith(d + '/') for d in folders)]
lines.sort()
block = '\n'.join('                        <exclude>%s</exclude>' % l for l in lines)
pom = os.path.join(ROOT, 'pom.xml')
text = open(pom).read()
text = re.sub(r'(<excludes>\n).*?(\n\s*</excludes>)', lambda m: m.group(1) + block + m.group(2), text, flags=re.S)
open(pom, 'w').write(text)
print('%d excludes' % len(lines))
