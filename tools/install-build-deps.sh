#!/bin/sh
# Debian packages the Maven build needs (aapt v1 + the API 29 framework-res.apk it links against).
set -e
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null || ! command -v zip >/dev/null; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip zip
fi
