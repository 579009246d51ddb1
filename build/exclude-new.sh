#!/usr/bin/env bash
# Adds to build/excluded.txt the source files under src/main/java that the build does not yet take:
# every file not yet listed there, but the ones in build/included.txt (in the build already).
set -euo pipefail
cd "$(dirname "$0")/.."
{ cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##'; } | sort > /tmp/all.$$
{ grep -v '^#' build/excluded.txt | sed 's/ *#.*//'; cat build/included.txt; } | sort -u > /tmp/known.$$
comm -23 /tmp/all.$$ /tmp/known.$$ >> build/excluded.txt
# drop listed files that no longer exist (merged or renamed)
{ grep '^#' build/excluded.txt; grep -v '^#' build/excluded.txt | while read -r f; do [ -f "src/main/java/${f%%  #*}" ] && echo "$f"; done | sort -u; } > /tmp/ex.$$
mv /tmp/ex.$$ build/excluded.txt
rm -f /tmp/all.$$ /tmp/known.$$
