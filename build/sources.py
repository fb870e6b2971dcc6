#!/usr/bin/python3
"""Mirrors src/main/java into TARGET/java-src as symbolic links, leaving out every path that
build/not-compiled.txt names: the first commit's files that do not compile yet.
A line ending in "/" leaves out a whole folder; "#" starts a comment.
Usage: sources.py BASEDIR TARGET"""
import os, shutil, sys

base, target = sys.argv[1], sys.argv[2]
src, out = os.path.join(base, 'src/main/java'), os.path.join(target, 'java-src')
skip = [l.split('#')[0].strip() for l in open(os.path.join(base, 'build/not-compiled.txt'), encoding='utf-8')]
skip = [l for l in skip if l]
shutil.rmtree(out, ignore_errors=True)
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if not f.endswith(('.java', '.kt')) or any(rel == s or (s.endswith('/') and rel.startswith(s)) for s in skip):
            continue
        os.makedirs(os.path.dirname(os.path.join(out, rel)), exist_ok=True)
        os.symlink(os.path.join(src, rel), os.path.join(out, rel))
