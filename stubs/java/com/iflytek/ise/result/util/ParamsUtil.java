// Stand-in for iFlytek's ISE demo helper (com.iflytek.ise.result.util.ParamsUtil, demo code that
// no registry serves). Here: sets the evaluator up the way the demo does: the category, where the
// recording is saved, 5 s of silence before speech or 1.8 s after it end the recording, no limit
// on its length.
package com.iflytek.ise.result.util;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechEvaluator;

public class ParamsUtil {

	public static void setParams(SpeechEvaluator mIse, String category, String wavPath) {
		if (mIse == null) {
			return;
		}
		mIse.setParameter(SpeechConstant.ISE_CATEGORY, category);
		mIse.setParameter(SpeechConstant.VAD_BOS, "5000");
		mIse.setParameter(SpeechConstant.VAD_EOS, "1800");
		mIse.setParameter(SpeechConstant.KEY_SPEECH_TIMEOUT, "-1");
		mIse.setParameter(SpeechConstant.ISE_AUDIO_PATH, wavPath);
	}
}
