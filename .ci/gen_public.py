#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that res/ holds to the id that
the hand-written R classes give it (com/lornenix/games/werewolf/R.java, com/lornenix/R.java).
Ids that layouts declare with @+id are pinned too, and declared in values/ids.xml as aapt wants. Run it after adding resources."""
import os, re, glob, collections
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
java = os.path.join(root, 'src/main/java/com/lornenix')
res = os.path.join(root, 'src/main/res')

def parse(path):
    src = open(path, encoding='utf-8').read()
    out = collections.defaultdict(dict)
    for m in re.finditer(r'public\s+static\s+final\s+class\s+(\w+)\s*\{', src):
        i = m.end(); depth = 1; j = i
        while depth:
            depth += {'{': 1, '}': -1}.get(src[j], 0); j += 1
        for e in re.finditer(r'public\s+static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', src[i:j]):
            out[m.group(1)][e.group(1)] = int(e.group(2), 0)
    return out

ids = collections.defaultdict(dict)
for path in (os.path.join(java, 'R.java'), os.path.join(java, 'games/werewolf/R.java')):
    for t, d in parse(path).items():
        if t != 'styleable':
            ids[t].update(d)

have = collections.defaultdict(set)
for d in glob.glob(os.path.join(res, '*')):
    t = os.path.basename(d).split('-')[0]
    for f in glob.glob(os.path.join(d, '*')):
        name = os.path.basename(f).split('.')[0]
        if t == 'values':
            if name in ('public', 'ids'):
                continue
            text = open(f, encoding='utf-8').read()
            for tag, n in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|bool|integer|attr|item|plurals)\b[^>]*?\bname="([^"]+)"', text):
                if tag == 'item':
                    m = re.search(r'<item\b[^>]*name="%s"[^>]*type="(\w+)"|<item\b[^>]*type="(\w+)"[^>]*name="%s"' % (re.escape(n), re.escape(n)), text)
                    if not m:
                        continue
                    tag = m.group(1) or m.group(2)
                tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                have[tag].add(n.replace('.', '_'))
        else:
            have[t].add(name)
            if f.endswith('.xml'):
                have['id'].update(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for t in sorted(ids):
    for n, v in sorted(ids[t].items(), key=lambda x: x[1]):
        if n in have[t]:
            lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, n, v))
lines.append('</resources>')
# aapt wants a pinned id declared in values: ids.xml declares those of the layouts
id_lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
id_lines += ['    <item type="id" name="%s" />' % n for n in sorted(have['id']) if n in ids['id']]
id_lines.append('</resources>')
open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8').write('\n'.join(id_lines) + '\n')
open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
