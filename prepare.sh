# Build step run by Maven (generate-sources): AAR classes and resources, R, res.apk, native stand-ins.
set -e
cd target
FW=/usr/share/android-framework-res/framework-res.apk
S=; P=
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  [ -d "$d/res" ] && S="$S -S $d/res" && find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
rm -rf gen && mkdir -p gen classes native
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -I $FW -J gen -F res.apk --extra-packages "${P#:}"
javac -nowarn -d classes $(find gen -name '*.java')
gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" -o native/libimgprocessor.so ../stubs/native/imgprocessor.c
gcc -shared -fPIC -o native/libopencv_java4.so -x c /dev/null
