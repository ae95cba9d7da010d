#!/bin/bash
# Starts the program from a built checkout (after `mvn -B package`): ./wolf.sh [file ...]
# Each file is opened in the editor registered for it (*.csv sheet, *.yml/*.yaml YAML editor).
# The workspace folder is $WOLF_WORKSPACE (default ~/.wolfdbmanager/workspace). Without a
# DISPLAY it runs in its own Xvfb (xvfb-run).
set -e
[ -n "$DISPLAY" ] || exec xvfb-run -a -s "-screen 0 1280x1024x24" "$0" "$@"
T="$(cd "$(dirname "$0")" && pwd)/target"
P="$T/plugins"
[ -d "$P" ] || { echo "no $P: build first with mvn -B package" >&2; exit 1; }

# configuration/config.ini (the build writes it too): every jar of plugins/ but the framework
# and the launcher; scr, common and event start at level 2, core.runtime at the default level.
if [ ! -f "$T/configuration/config.ini" ]; then
	mkdir -p "$T/configuration"
	bundles=$(cd "$P" && ls *.jar | grep -v -e '^org\.eclipse\.osgi-' -e '^org\.eclipse\.equinox\.launcher-' \
		| sed -e 's/^\(org\.apache\.felix\.scr-.*\|org\.eclipse\.equinox\.common-.*\|org\.eclipse\.equinox\.event-.*\)$/\1@2:start/' \
			-e 's/^\(org\.eclipse\.core\.runtime-.*\)$/\1@start/' -e 's/^/reference:file:/' | paste -sd,)
	printf 'osgi.framework=file:plugins/%s\nosgi.bundles.defaultStartLevel=4\neclipse.ignoreApp=false\nosgi.bundles=%s\n' \
		"$(cd "$P" && ls org.eclipse.osgi-*.jar)" "$bundles" > "$T/configuration/config.ini"
fi

args=()
for a in "$@"; do
	case "$a" in
	-*) args+=("$a") ;;
	*) args+=("$(realpath -- "$a")") ;;
	esac
done

export CHROME_EXTRA_FLAGS=--no-sandbox

WS="${WOLF_WORKSPACE:-$HOME/.wolfdbmanager/workspace}"
mkdir -p "$WS"
exec java -jar "$P"/org.eclipse.equinox.launcher-*.jar -configuration "$T/configuration" -data "$WS" \
	-application hiro.yoshioka.wolfdbmanager.application -consoleLog -clean -clearPersistedState "${args[@]}"
