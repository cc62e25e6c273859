// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud.SpeechError). Here: why a session failed,
// e.g. 20006 when the microphone cannot be recorded.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private final String description;

	/**
	 * The code is kept only in the message; the real SpeechError also returns it from
	 * getErrorCode.
	 */
	public SpeechError(int errorCode, String description) {
		super(description + " (" + errorCode + ")");
		this.description = description;
	}

	public String getErrorDescription() {
		return description;
	}
}
