#!/usr/bin/env bash
# Makes the TLS key store and trust store of the stand-in server (stubs/server/java/standin) with
# keytool: one self-signed certificate for 127.0.0.1, localhost and every *.example host listed in
# stubs/server/hosts. Usage: make-certs.sh [DIR] (default target/standin). Writes
#   DIR/standin.p12     key store of the server   (-Dstandin.keystore, password changeit)
#   DIR/truststore.p12  trust store of the client (-Djavax.net.ssl.trustStore, password changeit)
# It does nothing when both exist and are newer than the hosts file.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
dir="${1:-target/standin}"
pass=changeit
mkdir -p "$dir"
if [ -s "$dir/standin.p12" ] && [ -s "$dir/truststore.p12" ] \
   && [ "$dir/standin.p12" -nt "$here/hosts" ] && [ "$dir/truststore.p12" -nt "$here/hosts" ]; then
  exit 0
fi
san="ip:127.0.0.1,dns:localhost"
for h in $(awk '!/^#/ && NF >= 2 { for (i = 2; i <= NF; i++) print $i }' "$here/hosts" | grep '\.example$' | sort -u); do
  san="$san,dns:$h"
done
rm -f "$dir/standin.p12" "$dir/truststore.p12" "$dir/standin.crt"
keytool -genkeypair -noprompt -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=standin" -ext "SAN=$san" \
  -keystore "$dir/standin.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass" >/dev/null
keytool -exportcert -alias standin -keystore "$dir/standin.p12" -storepass "$pass" -rfc \
  -file "$dir/standin.crt" >/dev/null
keytool -importcert -noprompt -alias standin -file "$dir/standin.crt" \
  -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass "$pass" >/dev/null
echo "stand-in certificate for $san in $dir"
