// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud.EvaluatorResult). Here: the ISE-style XML
// that SpeechEvaluator made (read by com.iflytek.ise.result.xml.XmlResultParser).
package com.iflytek.cloud;

public class EvaluatorResult {
	private final String resultString;

	public EvaluatorResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
