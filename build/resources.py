"""Helper of build/resources.sh.
pin:   writes target/res/values/public.xml, giving each app resource that exists the id of src R.java.
check: fails when aapt's R.txt gives a pinned resource another id; writes one R.java per AAR package
       (that AAR's R.txt symbols with the values of the final R.txt) into target/generated-sources/r."""
import glob, os, re, sys


def symbols(path):  # R.txt line: "int type name 0x7f..." or "int[] styleable name { ... }"
    return {(t, n): v for _, t, n, v in (l.rstrip('\n').split(' ', 3) for l in open(path) if l.strip())}


def pinned():  # src R.java -> [(type, name, id)]
    typ, out = None, []
    for line in open('src/main/java/com/brarevo/app/R.java'):
        if m := re.search(r'class (\w+) \{', line):
            typ = m[1]
        if m := re.search(r'int (\w+) = (0x[0-9a-f]+);', line):
            out.append((typ, m[1], m[2]))
    return out


if sys.argv[1] == 'pin':
    have = symbols('target/aapt0/R.txt')
    styles = {n.replace('.', '_'): n for f in glob.glob('src/main/res/values*/*.xml')
              for n in re.findall(r'<style\s+name="([^"]+)"', open(f, encoding='utf-8').read())}
    out = ['<resources>']
    for t, n, i in pinned():
        if (t, n) in have:
            if t == 'id':
                out.append(f'<item type="id" name="{n}"/>')
            out.append(f'<public type="{t}" name="{styles.get(n, n) if t == "style" else n}" id="{i}"/>')
    os.makedirs('target/res/values', exist_ok=True)
    open('target/res/values/public.xml', 'w').write('\n'.join(out + ['</resources>\n']))
    sys.exit()

final = symbols('target/aapt/R.txt')
missing = [f'{t}/{n}' for t, n, i in pinned() if (t, n) not in final]
if missing:
    print('R.java names resources that src/main/res lacks:', ' '.join(missing))
bad = [f'{t}/{n}: R.java {i}, aapt {final[t, n]}' for t, n, i in pinned() if final.get((t, n), i) != i]
if bad:
    sys.exit('resource ids differ from R.java:\n' + '\n'.join(bad))

pkgs = {}
for d in sorted(glob.glob('target/aar/*/')):
    if os.path.exists(d + 'R.txt'):
        pkg = re.search(r'package="([^"]+)"', open(d + 'AndroidManifest.xml').read())[1]
        pkgs.setdefault(pkg, set()).update(symbols(d + 'R.txt'))
for pkg, syms in pkgs.items():
    classes = {}
    for t, n in sorted(syms):
        if (t, n) in final:
            v = final[t, n]
            classes.setdefault(t, []).append(f'    public static int{"[]" if v[0] == "{" else ""} {n} = {v};')
    path = f'target/generated-sources/r/{pkg.replace(".", "/")}/R.java'
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n')
        for t, decls in classes.items():
            f.write(f'  public static final class {t} {{\n' + '\n'.join(decls) + '\n  }\n')
        f.write('}\n')
