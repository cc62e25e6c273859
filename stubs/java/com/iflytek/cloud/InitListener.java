// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud.InitListener). Here: told by
// SpeechEvaluator.createEvaluator that the evaluator is ready (code 0).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
