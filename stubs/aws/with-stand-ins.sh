#!/usr/bin/env bash
# Runs a command with the AWS stand-ins started, and stops them afterwards: with-stand-ins.sh CMD...
set -euo pipefail
here=$(dirname "$0")
bash "$here/start.sh"
trap 'bash "$here/stop.sh"' EXIT
"$@"
