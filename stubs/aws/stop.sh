#!/usr/bin/env bash
# Ends the AWS stand-ins that start.sh started (only that process).
cd "$(dirname "$0")"
if [ -f server.pid ]; then
  kill "$(cat server.pid)" 2>/dev/null || true
  rm -f server.pid
fi
