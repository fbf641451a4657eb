#!/bin/sh
# Regenerates the flattened AAR dependency lists in androidx-deps/pom.xml and androidx-test-deps/pom.xml.
# Dev-time only (like a lock file); the normal build does not run it.
# play-services-location is left out on purpose: stubs/gms stands in for it (no Play services here).
set -e
cd "$(dirname "$0")"
python3 resolve.py \
  androidx.compose.material3:material3-android:1.3.1 \
  androidx.compose.ui:ui-android:1.7.6 \
  androidx.compose.foundation:foundation-android:1.7.6 \
  androidx.compose.material:material-icons-core-android:1.7.8 \
  androidx.compose.material:material-icons-extended-android:1.7.8 \
  androidx.activity:activity-compose:1.9.0 \
  androidx.core:core:1.13.1 \
  androidx.car.app:app:1.7.0 \
  org.osmdroid:osmdroid-android:6.1.20 \
  '!androidx.compose.ui:ui-test-junit4-android:1.7.6' \
  '!androidx.compose.ui:ui-test-manifest:1.7.6' \
  '!androidx.car.app:app-testing:1.7.0' \
  '!androidx.test:monitor:1.8.0' \
  '!androidx.test.espresso:espresso-idling-resource:3.7.0' \
  '!org.robolectric:robolectric:4.18.1'
# kotlin-stdlib and guava are managed in the parent pom
for m in main test; do grep -vE '<artifactId>(kotlin-stdlib|guava)</artifactId>' deps-$m.xml > deps-$m.tmp && mv deps-$m.tmp deps-$m.xml; done
splice() { python3 - "$1" "$2" <<'PY'
import sys, re
pom, lst = sys.argv[1], open(sys.argv[2]).read()
s = open(pom).read()
s = re.sub(r'(<!-- BEGIN GENERATED -->\n).*?(\s*<!-- END GENERATED -->)', lambda m: m.group(1) + lst.rstrip('\n') + m.group(2), s, flags=re.S)
open(pom, 'w').write(s)
PY
}
splice ../androidx-deps/pom.xml deps-main.xml
splice ../androidx-test-deps/pom.xml deps-test.xml
rm -f deps-main.xml deps-test.xml
