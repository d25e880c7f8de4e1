#!/usr/bin/env python3
"""Developer tool: which files of src/main/java compile together. Runs javac over every file not yet
excluded, drops each file that javac reports an error in, and repeats until the rest compiles.
Usage: build/fixpoint.py <classpath> <out list of failing files>  (after mvn generate-sources)"""
import os, re, subprocess, sys
cp, out = sys.argv[1], sys.argv[2]
srcs = sorted(os.path.join(r, f) for d in ('src/main/java', 'stubs/sdk', 'target/generated-sources/r')
              for r, _, fs in os.walk(d) for f in fs if f.endswith('.java'))
bad = set()
while True:
    live = [s for s in srcs if s not in bad]
    open('/tmp/fp-srcs.txt', 'w').write('\n'.join(live))
    r = subprocess.run(['javac', '--release', '17', '-J-Xmx6g', '-encoding', 'UTF-8', '-proc:none', '-nowarn',
                        '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW', '-cp', cp, '-d', '/tmp/fp-classes',
                        '@/tmp/fp-srcs.txt'], capture_output=True, text=True)
    new = {m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error:', r.stderr, re.M)}
    print(len(live), 'files,', len(new), 'with errors', file=sys.stderr)
    if not new:
        break
    bad |= new
open(out, 'w').write('\n'.join(sorted(bad)) + '\n')
