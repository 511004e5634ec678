#!/bin/bash
# Assembles an Eclipse 4.34 IDE workbench (Java 17, Linux GTK) from Maven Central bundles into DIR/plugins.
# usage: assemble-eclipse.sh DIR        (run-eclipse.sh calls it on first use)
set -e
HERE=$(cd "$(dirname "$0")" && pwd); D=$(mkdir -p "$1" && cd "$1" && pwd)
ARCH=$(uname -m); [ "$ARCH" = aarch64 ] || ARCH=x86_64
sed "s/org.eclipse.swt.gtk.linux.x86_64/org.eclipse.swt.gtk.linux.$ARCH/" "$HERE/pom-eclipse-runtime.xml" > "$D/pom.xml"
cd "$D" && rm -rf plugins nonbundles && mvn -B -q dependency:copy-dependencies -DoutputDirectory=plugins
# jars that are not OSGi bundles are wrapped into bundles
mkdir -p nonbundles && mv plugins/batik-*.jar plugins/xmlgraphics-commons-*.jar plugins/xml-apis-ext-*.jar \
   plugins/commonmark-*.jar plugins/commons-logging-*.jar plugins/animal-sniffer-*.jar nonbundles/
W="python3 $HERE/wrap.py"
$W plugins/wrapped.org.apache.batik.css.jar org.apache.batik.css 1.17.0 nonbundles/batik-*.jar nonbundles/xmlgraphics-commons-*.jar nonbundles/commons-logging-*.jar
$W plugins/wrapped.org.w3c.css.sac.jar org.w3c.css.sac 1.3.0 nonbundles/xml-apis-ext-*.jar
$W plugins/wrapped.org.commonmark.jar org.commonmark 0.24.0 nonbundles/commonmark-0.24.0.jar
$W plugins/wrapped.org.commonmark-gfm-tables.jar org.commonmark-gfm-tables 0.24.0 nonbundles/commonmark-ext-gfm-tables-0.24.0.jar
python3 "$HERE/patch_jxpath.py" plugins/commons-jxpath-*.jar
touch "$D/.assembled"
