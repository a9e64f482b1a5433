// Stand-in for the voice chat SDK's engine. There is no sound device or voice service here: it
// keeps the channel it joined, the microphone state and the file it was asked to mix in, and
// reports joining and leaving to its callback on the caller's thread.
package standin.voice;

import java.io.File;

public class VoiceEngine {

    /** The engine's callbacks. */
    public interface Callback {
        void onJoinChannelSuccess(String channel, int uid, int elapsed);

        void onLeaveChannel();
    }

    private static int sNextUid = 1;

    private final Callback mCallback;
    public volatile String channel;
    public volatile int uid;
    public volatile boolean localMuted;
    public volatile String mixingFile;

    public VoiceEngine(Callback callback) {
        mCallback = callback;
    }

    /** uid 0 lets the engine pick one. */
    public int joinChannel(String channelName, int optionalUid) {
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : sNextUid++;
        mCallback.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return -1;
        channel = null;
        mixingFile = null;
        mCallback.onLeaveChannel();
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    /** Fails (-1) for a file that is not there, as the SDK does for a bad path. */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || !new File(filePath).isFile()) return -1;
        mixingFile = filePath;
        return 0;
    }

    public int stopAudioMixing() {
        mixingFile = null;
        return 0;
    }
}
