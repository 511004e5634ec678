#!/bin/bash
# Starts an Eclipse 4.34 workbench with the ProEd plug-in on $DISPLAY.
# The workbench is assembled from Maven Central into target/eclipse on first use (~120 MB, needs mvn,
# python3, libgtk-3-0). The plug-in is the bundle built by `mvn package` (target/org.ow2.proed-*.jar).
# usage: eclipse/run-eclipse.sh [WORKSPACE_DIR] [more Eclipse arguments]   (default workspace: target/eclipse/ws)
# Without a display: xvfb-run -a -s '-screen 0 1280x900x24' eclipse/run-eclipse.sh
set -e
HERE=$(cd "$(dirname "$0")" && pwd); ROOT=$(dirname "$HERE"); D=$ROOT/target/eclipse
BUNDLE=$(ls "$ROOT"/target/org.ow2.proed-*.jar 2>/dev/null | grep -v -e -sources -e -tests | head -1)
[ -n "$BUNDLE" ] || { echo "no bundle: run 'mvn package' first" >&2; exit 1; }
[ -n "$DISPLAY" ] || { echo "DISPLAY is not set (use xvfb-run, see the head of this script)" >&2; exit 1; }
[ -f "$D/.assembled" ] || bash "$HERE/assemble-eclipse.sh" "$D"
cp "$BUNDLE" "$D/plugins/org.ow2.proed.jar"
python3 "$HERE/mkconfig.py" "$D" > /dev/null
WS=${1:-$D/ws}; shift || true
# bootdelegation lets SWT_AWT reach the JDK's X11 classes from inside OSGi
exec java -Dosgi.compatibility.bootdelegation=true $JAVA_OPTS -Dosgi.configuration.area="file:$D/conf/" \
  -cp "$D"/plugins/org.eclipse.osgi-3.22.0.jar org.eclipse.core.runtime.adaptor.EclipseStarter \
  -clean -data "$WS" -consoleLog -nosplash "$@"
