#!/usr/bin/env bash
# Starts the emulated Bluetooth air (with its fix), the stand-in computer and the MIDlet in
# MicroEmulator's window; ends the air and the computer when the window closes.
# Arguments go to the stand-in computer: ./start.sh boot asks the phone for the boot protocol.
set -eu
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/test-classes:$(cat target/classpath.txt)"
PORT="${BLUECOVE_EMU_PORT:-8090}"
BT="-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort=$PORT -Dbluecove.jsr82.psm_minimum_off=true"

java -cp "$CP" hidhost.EmulatedAir --port "$PORT" &
AIR=$!
HOST=""
# the computer goes first: it leaves the air on its way out
trap '[ -z "$HOST" ] || { kill $HOST; wait $HOST || true; }; kill $AIR' EXIT
until (echo > "/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; do sleep 0.5; done
java $BT -cp "$CP" hidhost.HidHost "$@" &
HOST=$!

RUN=""
if [ -z "${DISPLAY:-}" ]; then
    command -v xvfb-run > /dev/null || { apt-get update -qq && apt-get install -y -qq xvfb; }
    RUN="xvfb-run -a"
fi
$RUN java $BT -cp "$CP" org.microemu.app.Main --appclasspath target/btremotecontrol-1.0.0.jar \
    com.siemens.com.btremotecontrol.BTClientMIDlet
