#!/usr/bin/env bash
# Packages the app's resources with Debian's aapt so that every resource keeps the id
# that the committed R.java gives it (see README, "Build").
# $1: project folder, $2: target folder.
set -euo pipefail
base=$1; target=$2
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
rjava=$base/src/main/java/com/ibm/moa/tzpublicapp/R.java
res=(-S "$base/src/main/res" -S "$target/ptr/res" --auto-add-overlay)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

unzip -oq "$target/pulltorefresh.apklib" 'src/*' 'res/*' -d "$target/ptr"

# 1. list what res/ and the library's res/ define.
rm -rf "$target/aapt-names" "$target/aapt-public" "$target/generated-sources/r"
mkdir -p "$target/aapt-names" "$target/aapt-public/values" "$target/generated-sources/r"
aapt package -f -m -J "$target/aapt-names" -M "$manifest" "${res[@]}" -I "$framework"

# 2. pin each defined name to the id R.java gives it.
list() { awk '/static final class/ {t=$5} /static final int [A-Za-z_0-9]+ *= *0x/ {n=$5; sub(/=.*/,"",n); v=$0; sub(/.*= */,"",v); sub(/;.*/,"",v); print t, n, v}' "$1"; }
list "$rjava" | sort > "$target/aapt-names/committed.txt"
list "$(find "$target/aapt-names" -name R.java)" | awk '{print $1, $2}' | sort > "$target/aapt-names/defined.txt"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  join -j1 <(awk '{print $1"/"$2, $3}' "$target/aapt-names/committed.txt" | sort) \
           <(awk '{print $1"/"$2}' "$target/aapt-names/defined.txt" | sort) |
  awk '{split($1, a, "/"); if (a[1] == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", a[2];
        printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", a[1], a[2], $2}'
  echo '</resources>'
} > "$target/aapt-public/values/public.xml"

# 3. package the resources and make the library's R.
aapt package -f -M "$manifest" -S "$target/aapt-public" "${res[@]}" "${assets[@]}" -I "$framework" \
  -F "$target/app.ap_" -J "$target/generated-sources/r" --custom-package com.handmark.pulltorefresh.library
