#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, compiles our resources with theirs through aapt,
# and makes the stand-in server's key pair and a trust store holding its certificate. $1: java.home.
set -e
t=target; rm -rf $t/aarx $t/aar-classes $t/generated-sources/r; mkdir -p $t/aar-classes $t/generated-sources/r
res=(); pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aarx/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/aar-classes
  if [ -d $d/res ]; then
    find $d/res -path '*values*' -name '*.xml' -exec sed -i 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' {} +
    res+=(-S $d/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -F $t/resources.ap_
if [ ! -f $t/trust.p12 ]; then
  k="keytool -storepass changeit -keypass changeit"
  $k -genkeypair -alias standin -keyalg RSA -dname CN=localhost -ext SAN=ip:127.0.0.1,dns:localhost -validity 3650 -keystore $t/standin.p12 -storetype PKCS12
  $k -exportcert -alias standin -keystore $t/standin.p12 -file $t/standin.crt
  cp "$1/lib/security/cacerts" $t/trust.p12
  $k -importcert -noprompt -alias standin -file $t/standin.crt -keystore $t/trust.p12
fi
