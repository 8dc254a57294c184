#!/bin/sh
# Sound device stand-in. This machine has no sound card, so Java's default mixer has nowhere to play.
# This starts PulseAudio with a null sink (it consumes audio in real time, as a card would) on a unix
# socket of its own, and points ALSA's default PCM and ctl at it in ~/.asoundrc, so that
# AudioSystem.getSourceDataLine writes to it. Run it once before SyncroSound or the tests.
dir=${SYNCROSOUND_SOUND_DIR:-/tmp/syncrosound-sound}
socket="$dir/pulse.sock"
mkdir -p "$dir"
cat > "$HOME/.asoundrc" <<ASOUNDRC
pcm.!default { type pulse server "unix:$socket" }
ctl.!default { type pulse server "unix:$socket" }
ASOUNDRC
if [ -S "$socket" ] && pactl --server "unix:$socket" info >/dev/null 2>&1; then
	exit 0
fi
rm -f "$socket"
XDG_RUNTIME_DIR="$dir" pulseaudio --daemonize=yes --exit-idle-time=-1 -n \
	--load="module-null-sink sink_name=null" \
	--load="module-native-protocol-unix socket=$socket auth-anonymous=1" \
	--log-target="file:$dir/pulse.log"
for i in 1 2 3 4 5 6 7 8 9 10; do
	[ -S "$socket" ] && exit 0
	sleep 0.5
done
echo "sound device stand-in did not start; see $dir/pulse.log" >&2
exit 1
