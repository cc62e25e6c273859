// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud.SpeechConstant). Here: the names of the
// settings that SpeechEvaluator reads (set through setParameter, e.g. by ParamsUtil).
package com.iflytek.cloud;

public class SpeechConstant {
	// 评测题型：read_word, read_sentence, read_chapter ...
	public static final String ISE_CATEGORY = "category";
	// 录音保存路径（wav）
	public static final String ISE_AUDIO_PATH = "ise_audio_path";
	// 开始说话前的静音超时（毫秒）
	public static final String VAD_BOS = "vad_bos";
	// 说话后的静音超时（毫秒）
	public static final String VAD_EOS = "vad_eos";
	// 录音最长时间（毫秒），-1 为不限
	public static final String KEY_SPEECH_TIMEOUT = "speech_timeout";
}
