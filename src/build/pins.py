#!/usr/bin/env python3
"""Writes <public> pins for the resources that src/main/res defines, at the ids of the committed
R.java (one place for the ids), so that aapt2 gives them the same ids.
usage: pins.py R.java RES_DIR OUT_DIR   (writes OUT_DIR/values/public.xml)"""
import os, re, sys

r_java, res, out = sys.argv[1:4]
FILE_TYPES = {'anim', 'animator', 'color', 'drawable', 'font', 'layout', 'menu', 'mipmap', 'raw', 'xml'}
defined = set()
style_names = {}  # R field Foo_Bar -> resource Foo.Bar
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        if kind in FILE_TYPES:
            defined.add((kind, f.split('.')[0]))
        text = open(path, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        for n in re.findall(r'@\+id/([A-Za-z0-9_]+)', text):
            defined.add(('id', n))
        if kind == 'values':
            for tag, n in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|bool|integer|plurals|item)\b[^>]*?name="([^"]+)"', text):
                if tag == 'item':
                    m = re.search(r'<item\b[^>]*name="%s"[^>]*type="([a-z]+)"|<item\b[^>]*type="([a-z]+)"[^>]*name="%s"' % (re.escape(n), re.escape(n)), text)
                    if not m:
                        continue
                    tag = m.group(1) or m.group(2)
                tag = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                defined.add((tag, n.replace('.', '_')))
                if tag == 'style':
                    style_names[n.replace('.', '_')] = n
pins = []
kind = None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r'public static final int (\w+) = (-?\d+);', line)
    if m and kind != 'styleable' and (kind, m.group(1)) in defined:
        name = style_names.get(m.group(1), m.group(1)) if kind == 'style' else m.group(1)
        pins.append('  <public type="%s" name="%s" id="0x%08x" />' % (kind, name, int(m.group(2)) & 0xffffffff))
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'public.xml'), 'w') as f:
    f.write('<resources>\n%s\n</resources>\n' % '\n'.join(pins))
print('pins.py: %d ids pinned' % len(pins))
