// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud.EvaluatorListener). Here: the events of one
// SpeechEvaluator session, on the main thread: volume (0-30) with the samples just recorded,
// begin and end of speech, the result (the last one with isLast true) or an error. onEvent is
// never called by the stand-in.
package com.iflytek.cloud;

import android.os.Bundle;

public interface EvaluatorListener {
	void onVolumeChanged(int volume, byte[] data);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(EvaluatorResult result, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
