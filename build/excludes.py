#!/usr/bin/env python3
"""Writes the compiler's exclude list in pom.xml: the first commit's sources under src/main/java that are not in
build/included.txt (one path or folder prefix a line, relative to src/main/java)."""
import re, subprocess
root = 'src/main/java/'
first = subprocess.check_output(['git', 'rev-list', '--max-parents=0', 'HEAD'], text=True).split()[-1]
files = [f[len(root):] for f in subprocess.check_output(['git', 'ls-tree', '-r', '--name-only', first, root], text=True).split()
         if f.endswith('.java')]
inc = [l.strip() for l in open('build/included.txt') if l.strip() and not l.startswith('#')]
held = [l.strip()[1:] for l in open('build/included.txt') if l.startswith('!')]
inc = [i for i in inc if not i.startswith('!')]
out = [f for f in files if f in held or not any(f == i or f.startswith(i.rstrip('/') + '/') for i in inc)]
pom = open('pom.xml').read()
block = '\n'.join(f'            <exclude>{f}</exclude>' for f in sorted(out))
pom = re.sub(r'(<excludes>\n).*?(\s*</excludes>)', lambda m: m.group(1) + block + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(out), 'excluded')
