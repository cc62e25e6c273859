// Stand-in for the Tencent AV SDK (com.tencent.av.sdk.AVAudioCtrl). Here: no audio is carried;
// the audio service starts and switching the microphone always succeeds.
package com.tencent.av.sdk;

public class AVAudioCtrl {
	AVAudioCtrl() {
	}

	public int startTRAEService() {
		return 0;
	}

	public boolean enableMic(boolean isEnable) {
		return true;
	}
}
