#!/usr/bin/env bash
# Android resource pipeline, run by Maven (antrun, generate-sources) with the build folder as its argument.
# 1. Explodes the AARs that maven-dependency-plugin copied: compile-scope classes.jar into target/classes,
#    test-scope ones (androidx.test:monitor) into target/aar-test-classes.
# 2. For each app (newer: src/main, R in com.misavel; older: src/wjtv, R in com.android.wjtv) runs Debian's aapt
#    against framework-res.apk with the AARs' res, making the app's resource APK and R for the app and for every
#    AAR package that has resources; the app's R goes to generated-sources/r, the libraries' R classes are
#    compiled per app into target/r-libs/<app> (their ids differ between the two resource sets).
# 3. Writes target/robolectric/<app>/com/android/tools/test_config.properties for that app's surefire execution.
set -euo pipefail
target=$1
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk

explode() { # scope classes-folder
  local scope=$1 out=$2
  mkdir -p "$out" "$target/aar/$scope"
  for aar in "$target/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    local dir="$target/aar/$scope/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
  done
}

explode main "$target/classes"
explode test "$target/aar-test-classes"

libres=()
libpackages=()
for dir in "$target/aar/main"/*/; do
  if [ -d "$dir/res" ]; then libres+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    libpackages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

resources() { # app source-folder R-package
  local app=$1 src=$2 package=$3
  local gen="$target/aapt/$app"
  rm -rf "$gen" "$target/r-libs/$app"
  mkdir -p "$gen" "$target/r-libs/$app" "$target/generated-sources/r"
  local extra
  extra=$(IFS=:; echo "${libpackages[*]}")
  if [ "$package" != com.android.wjtv ]; then extra="$package:$extra"; fi
  aapt package -f -m --auto-add-overlay \
    -M "$src/AndroidManifest.xml" -I "$framework" \
    -S "$src/res" "${libres[@]}" \
    --extra-packages "$extra" \
    -J "$gen" -F "$target/$app-resources.apk"
  local rdir=${package//.//}
  mkdir -p "$target/generated-sources/r/$rdir"
  cp "$gen/$rdir/R.java" "$target/generated-sources/r/$rdir/R.java"
  javac -nowarn -d "$target/r-libs/$app" $(find "$gen/android" -name R.java) \
    $(for p in "${libpackages[@]}"; do case $p in android.*) ;; *) echo "$gen/${p//.//}/R.java";; esac; done | sort -u)
  local config="$target/robolectric/$app/com/android/tools"
  mkdir -p "$config"
  cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/$src/AndroidManifest.xml
android_resource_apk=$target/$app-resources.apk
android_custom_package=$package
EOF
}

resources main src/main com.misavel
resources wjtv src/wjtv com.android.wjtv

# The native library com.base.download.LocalProxy loads, from its stand-in in stubs/native (gcc, JNI headers of the JDK).
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/libswlocalproxy.so" \
  stubs/native/swlocalproxy.c -lpthread

# The local server's TLS certificate (its HTTPS servers, e.g. OIS), made here for this machine's loopback addresses and
# the apps' server names; the tests trust it through javax.net.ssl.trustStore. Nothing of it is committed. The second
# address (a second OIS) is named as a DNS name too: the SDK's HTTP client matches an address by CN or DNS name only.
ip=${2:-127.0.0.1}
ip2=${3:-127.0.0.2}
if [ ! -f "$target/localserver-trust.p12" ] || [ "$(cat "$target/localserver.ip" 2>/dev/null)" != "$ip $ip2" ]; then
  rm -f "$target/localserver.p12" "$target/localserver-trust.p12" "$target/localserver.crt"
  keytool -genkeypair -keystore "$target/localserver.p12" -storetype PKCS12 -storepass localserver -alias localserver \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$ip" \
    -ext "SAN=ip:127.0.0.1,ip:$ip,ip:$ip2,dns:$ip2,dns:localhost,dns:server-a.example,dns:server-b.example" 2>/dev/null
  keytool -exportcert -rfc -keystore "$target/localserver.p12" -storepass localserver -alias localserver \
    -file "$target/localserver.crt" 2>/dev/null
  keytool -importcert -noprompt -keystore "$target/localserver-trust.p12" -storetype PKCS12 -storepass localserver \
    -alias localserver -file "$target/localserver.crt" 2>/dev/null
  echo "$ip $ip2" > "$target/localserver.ip"
fi
