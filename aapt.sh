# Unpacks the AARs onto the class path and makes R and the resource apk with Debian's aapt.
set -e
mkdir -p target/gen && cd target
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo $aar -d $dir
  unzip -qo $dir/classes.jar -d classes
  [ ! -d $dir/res ] || res="$res -S $dir/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
done
sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|' aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res $res --extra-packages ${packages#:} -J gen -F resources.apk
javac -nowarn -d classes $(find gen -name R.java)
