#!/usr/bin/env python3
"""Gradle-like resolver for Android (AAR) dependency closures, using mvn only to download POMs.
Usage: resolve.py out.xml g:a:v[:type] ...   (prefix a coordinate with '!' to mark it test-only; see --main)
Prints a flat <dependencies> block: highest version wins, [x] ranges = x, type from <packaging>."""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET
M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'
RECURSE = ('androidx.', 'com.google.android.', 'com.google.firebase', 'org.osmdroid')
SKIP_A = {'kotlin-stdlib-common', 'kotlin-test-common', 'kotlin-test-annotations-common'}

def pom_path(g, a, v):
    return os.path.join(M2, g.replace('.', '/'), a, v, f'{a}-{v}.pom')

def fetch(coords):
    need = [c for c in coords if not os.path.exists(pom_path(*c))]
    if not need: return
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>'
                   f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>' for g, a, v in need)
    d = tempfile.mkdtemp()
    with open(os.path.join(d, 'pom.xml'), 'w') as f:
        f.write(f'<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
    r = subprocess.run(['mvn', '-q', '-B', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'], capture_output=True, text=True)
    if r.returncode:
        for g, a, v in need:  # find the culprit(s) one by one
            subprocess.run(['mvn', '-q', '-B', 'dependency:get', '-Dtransitive=false', f'-Dartifact={g}:{a}:{v}:pom'], capture_output=True)
            if not os.path.exists(pom_path(g, a, v)): print(f'WARN: no pom {g}:{a}:{v}', file=sys.stderr)

def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        out.append((1, int(p), '') if p.isdigit() else (0, 0, p))
    if not re.search(r'[a-zA-Z]', v): out.append((2, 0, ''))  # release > pre-release
    return out

def text(e, tag, props):
    x = e.find(NS + tag)
    if x is None or x.text is None: return None
    s = x.text.strip()
    return re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)

cache = {}
def read(g, a, v):
    k = (g, a, v)
    if k in cache: return cache[k]
    p = pom_path(g, a, v)
    if not os.path.exists(p): cache[k] = ('jar', [], []); return cache[k]
    root = ET.parse(p).getroot()
    props = {'project.version': v, 'version': v, 'project.groupId': g}
    pe = root.find(NS + 'properties')
    if pe is not None:
        for c in pe: props[c.tag.replace(NS, '')] = (c.text or '').strip()
    packaging = text(root, 'packaging', props) or 'jar'
    deps, cons = [], []
    dm = root.find(NS + 'dependencyManagement')
    for de, out in ((root.find(NS + 'dependencies'), deps), (dm.find(NS + 'dependencies') if dm is not None else None, cons)):
      if de is None: continue
      for d in de.findall(NS + 'dependency'):
            scope = text(d, 'scope', props) or 'compile'
            if out is deps and (scope not in ('compile', 'runtime') or (text(d, 'optional', props) == 'true')): continue
            if scope == 'import': continue
            dg, da, dv = text(d, 'groupId', props), text(d, 'artifactId', props), text(d, 'version', props)
            if not dv or '${' in dv: print(f'WARN: no version for {dg}:{da} in {g}:{a}:{v}', file=sys.stderr); continue
            m = re.match(r'^\[([^,\]]+)(?:,\1)?\]$', dv)
            if m: dv = m.group(1)
            elif dv.startswith(('[', '(')): dv = re.findall(r'[\[(]([^,\])]+)', dv)[0]
            if da in SKIP_A: continue
            out.append((dg, da, dv))
    cache[k] = (packaging, deps, cons)
    return cache[k]

def resolve(seeds):
    sel = {}
    for g, a, v in seeds: sel[(g, a)] = v
    while True:
        seen, frontier, requests, allcons = set(), [(g, a) for g, a, _ in seeds], {}, []
        edges = {}
        while frontier:
            fetch([(g, a, sel[(g, a)]) for g, a in frontier if g.startswith(RECURSE)])
            nxt = []
            for ga in frontier:
                if ga in seen: continue
                seen.add(ga)
                if not ga[0].startswith(RECURSE): continue
                _, deps, cons = read(ga[0], ga[1], sel[ga])
                allcons.extend(cons)
                edges[ga] = [(dg, da) for dg, da, _ in deps]
                for dg, da, dv in deps:
                    requests.setdefault((dg, da), set()).add(dv)
                    if (dg, da) not in sel: sel[(dg, da)] = dv
                    nxt.append((dg, da))
            frontier = nxt
        for cg, ca, cv in allcons:  # Gradle-style constraints (exported as <dependencyManagement>): only if present
            if (cg, ca) in seen: requests.setdefault((cg, ca), set()).add(cv)
        changed = False
        for ga, vs in requests.items():
            best = None
            for cand in sorted(set(vs) | {sel[ga]}, key=vkey, reverse=True):  # highest version this repository has
                if not ga[0].startswith(RECURSE): best = cand; break
                fetch([(ga[0], ga[1], cand)])
                if os.path.exists(pom_path(ga[0], ga[1], cand)): best = cand; break
                print(f'WARN: {ga[0]}:{ga[1]}:{cand} not in repository, trying lower', file=sys.stderr)
            best = best or sel[ga]
            if best != sel[ga]: sel[ga] = best; changed = True
        if not changed: return {ga: sel[ga] for ga in seen}, edges

def closure(roots, edges):
    out, st = set(), list(roots)
    while st:
        x = st.pop()
        if x in out: continue
        out.add(x); st.extend(edges.get(x, []))
    return out

if __name__ == '__main__':
    args = sys.argv[1:]
    main_seeds = [tuple(s.split(':')[:3]) for s in args if not s.startswith('!')]
    test_seeds = [tuple(s[1:].split(':')[:3]) for s in args if s.startswith('!')]
    sel, edges = resolve(main_seeds + test_seeds)
    main = closure([(g, a) for g, a, _ in main_seeds], edges)
    for name, keys in (('main', sorted(main)), ('test', sorted(set(sel) - main))):
        with open(f'deps-{name}.xml', 'w') as f:
            for g, a in keys:
                v = sel[(g, a)]
                pk = read(g, a, v)[0] if g.startswith(RECURSE) else 'jar'
                t = '<type>aar</type>' if pk == 'aar' else ''
                ex = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>' if g.startswith(RECURSE) else ''
                f.write(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}{ex}</dependency>\n')
        print(name, len(keys))
