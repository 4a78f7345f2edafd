// Stand-in for PLDroidCameraStreaming's MicrophoneStreamingSetting; there is no microphone.
package com.pili.pldroid.streaming;

public class MicrophoneStreamingSetting {
    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        return this;
    }
}
