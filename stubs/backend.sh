#!/usr/bin/env bash
# Stand-in for the app's backend (the real one can't be had here): serves the JSON files of
# stubs/backend/zaimov (the paths in Api.kt) and a placeholder logo over HTTP on 127.0.0.1,
# with Python's own http.server. Usage: bash stubs/backend.sh [port, default 8080]
exec python3 -m http.server "${1:-8080}" --bind 127.0.0.1 --directory "$(dirname "$0")/backend"
