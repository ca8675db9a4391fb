#!/usr/bin/env bash
# Starts the AWS stand-ins (server.js) in the background on 127.0.0.1: installs the npm packages,
# makes the TLS files (a CA, a server certificate for IP 127.0.0.1 and a Java trust store holding
# the JDK's CAs plus that CA), then waits until the server has seeded its data. stop.sh ends it.
set -euo pipefail
cd "$(dirname "$0")"
[ -f server.pid ] && bash stop.sh
npm ci --no-audit --no-fund --loglevel=error

rm -rf tls && mkdir tls
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj "/CN=Hochzeit stand-in CA" \
  -keyout tls/ca.key -out tls/ca.pem 2>/dev/null
openssl req -newkey rsa:2048 -nodes -subj "/CN=127.0.0.1" -keyout tls/server.key -out tls/server.csr 2>/dev/null
printf 'subjectAltName=IP:127.0.0.1\nbasicConstraints=CA:FALSE\n' > tls/server.ext
openssl x509 -req -in tls/server.csr -CA tls/ca.pem -CAkey tls/ca.key -CAcreateserial -days 30 \
  -extfile tls/server.ext -out tls/server.pem 2>/dev/null
cacerts=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts
keytool -importkeystore -srckeystore "$cacerts" -srcstorepass changeit -destkeystore tls/truststore.p12 \
  -deststoretype PKCS12 -deststorepass changeit -noprompt >/dev/null 2>&1
keytool -importcert -alias hochzeit-stand-in-ca -file tls/ca.pem -keystore tls/truststore.p12 \
  -storetype PKCS12 -storepass changeit -noprompt >/dev/null 2>&1

node server.js > server.log 2>&1 &
echo $! > server.pid
for _ in $(seq 1 100); do
  grep -q '^ready$' server.log && { echo "AWS stand-ins ready (pid $(cat server.pid))"; exit 0; }
  kill -0 "$(cat server.pid)" 2>/dev/null || break
  sleep 0.2
done
cat server.log >&2
bash stop.sh
echo "AWS stand-ins did not start" >&2
exit 1
