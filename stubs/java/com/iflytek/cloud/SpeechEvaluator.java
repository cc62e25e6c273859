// Stand-in for the iFlytek MSC SDK's speech evaluation (com.iflytek.cloud.SpeechEvaluator), a
// cloud service that no registry serves. Here it works on the device alone:
// - startEvaluating(text, params, listener) records the microphone through AudioRecord (16 kHz,
//   mono, 16 bit) on its own thread and saves the recording as a WAV file at the path set with
//   SpeechConstant.ISE_AUDIO_PATH (its folders are made). The params argument is not read; the
//   settings come from setParameter. A new session cancels the one before (it answers nothing
//   more).
// - The recording ends at stopEvaluating, after VAD_BOS ms (default 5000) with no speech yet,
//   after VAD_EOS ms (default 1800) of silence once speech began, or after KEY_SPEECH_TIMEOUT ms
//   when that is above 0. A 10 ms frame counts as speech when the root mean square of its samples
//   is 400 or more.
// - The result (onResult(result, true)) is ISE-style XML for the given text, every word of it,
//   in order (sentences split at . ! ?; words at spaces, edge punctuation dropped, lower-cased),
//   with "sil" words for the silence before and after the speech:
//     <xml_result><read_sentence lan="en"><rec_paper><read_chapter total_score= word_count=>
//     <sentence content= total_score= word_count= index=><word content= beg_pos= end_pos=
//     total_score=/>...</sentence></read_chapter></rec_paper></read_sentence></xml_result>
//   (beg_pos/end_pos in 10 ms frames; the outer element is the category). The time from the
//   first to the last speech frame is shared among the words by their length; a word's
//   total_score (0-5, one decimal) is 5 x (share of its frames that are speech) x (0.6 + 0.4 x
//   loudness), loudness being the mean speech RMS over 2000, at most 1. Silence scores 0; every
//   score is computed from the samples.
// - Volume (0-30 from the RMS of each 100 ms read), begin and end of speech, the result and
//   errors (20006 when the microphone cannot be opened or read) reach the listener on the main
//   thread. isEvaluating() is true from startEvaluating until the result or error is delivered.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpeechEvaluator {
	private static final int SAMPLE_RATE = 16000;
	// 10 ms 一帧
	private static final int FRAME = SAMPLE_RATE / 100;
	// 每次读 100 ms
	private static final int CHUNK = FRAME * 10;
	// 帧的均方根达到它即算有声
	private static final int VOICED_RMS = 400;
	// 响度满分的均方根
	private static final int LOUD_RMS = 2000;
	private static final int ERROR_AUDIO_RECORD = 20006;

	private final Map<String, String> params = new HashMap<String, String>();
	private Session session;

	private SpeechEvaluator() {
	}

	/**
	 * Always reports code 0 and builds a new evaluator; the real createEvaluator gives null until
	 * SpeechUtility has been created.
	 */
	public static SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return new SpeechEvaluator();
	}

	public boolean setParameter(String key, String value) {
		if (key == null) {
			return false;
		}
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	/**
	 * Always returns 0; the real call returns a nonzero error code when a session cannot start.
	 */
	public int startEvaluating(String text, String extraParams, EvaluatorListener listener) {
		if (session != null) {
			session.cancelled = true;
		}
		session = new Session(text == null ? "" : text, listener);
		session.start();
		return 0;
	}

	public void stopEvaluating() {
		if (session != null) {
			session.stopped = true;
		}
	}

	public boolean isEvaluating() {
		return session != null && session.active;
	}

	private int number(String key, int def) {
		try {
			return Integer.parseInt(params.get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	// 一次评测：录音、保存、评分
	private class Session extends Thread {
		private final String text;
		private final EvaluatorListener listener;
		private final String category;
		private final String audioPath;
		private final int bos;
		private final int eos;
		private final int timeout;
		volatile boolean stopped;
		volatile boolean cancelled;
		volatile boolean active = true;

		Session(String text, EvaluatorListener listener) {
			this.text = text;
			this.listener = listener;
			String c = params.get(SpeechConstant.ISE_CATEGORY);
			category = c == null || c.length() == 0 ? "read_sentence" : c;
			audioPath = params.get(SpeechConstant.ISE_AUDIO_PATH);
			bos = number(SpeechConstant.VAD_BOS, 5000);
			eos = number(SpeechConstant.VAD_EOS, 1800);
			timeout = number(SpeechConstant.KEY_SPEECH_TIMEOUT, -1);
		}

		@Override
		public void run() {
			AudioRecord record = null;
			List<Integer> frames = new ArrayList<Integer>();
			ByteArrayOutputStream pcm = new ByteArrayOutputStream();
			try {
				int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
						Math.max(min, CHUNK * 2) * 2);
				if (record.getState() != AudioRecord.STATE_INITIALIZED) {
					fail();
					return;
				}
				record.startRecording();
				if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
					fail();
					return;
				}
				short[] buffer = new short[CHUNK];
				boolean speaking = false;
				int silentMs = 0;
				while (!stopped && !cancelled) {
					int n = record.read(buffer, 0, buffer.length);
					if (n <= 0) {
						fail();
						return;
					}
					final byte[] bytes = new byte[n * 2];
					for (int i = 0; i < n; i++) {
						bytes[2 * i] = (byte) buffer[i];
						bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
					}
					pcm.write(bytes, 0, bytes.length);
					for (int f = 0; f < n; f += FRAME) {
						int rms = rms(buffer, f, Math.min(n, f + FRAME));
						frames.add(rms);
						if (rms >= VOICED_RMS) {
							if (!speaking) {
								speaking = true;
								event(new Runnable() {
									@Override
									public void run() {
										listener.onBeginOfSpeech();
									}
								});
							}
							silentMs = 0;
						} else if (speaking) {
							silentMs += 10;
						}
					}
					final int volume = Math.min(30, rms(buffer, 0, n) * 30 / LOUD_RMS);
					event(new Runnable() {
						@Override
						public void run() {
							listener.onVolumeChanged(volume, bytes);
						}
					});
					int recordedMs = frames.size() * 10;
					if (!speaking && recordedMs >= bos) {
						break;
					}
					if (speaking && silentMs >= eos) {
						break;
					}
					if (timeout > 0 && recordedMs >= timeout) {
						break;
					}
				}
			} catch (Exception e) {
				fail();
				return;
			} finally {
				if (record != null) {
					try {
						record.stop();
					} catch (Exception e) {
					}
					record.release();
				}
			}
			if (cancelled) {
				return;
			}
			saveWav(audioPath, pcm.toByteArray());
			event(new Runnable() {
				@Override
				public void run() {
					listener.onEndOfSpeech();
				}
			});
			// Scores come from loudness and timing alone; the real service scores the
			// pronunciation against the text.
			final EvaluatorResult result = new EvaluatorResult(result(category, text, frames));
			finish(new Runnable() {
				@Override
				public void run() {
					listener.onResult(result, true);
				}
			});
		}

		private void fail() {
			finish(new Runnable() {
				@Override
				public void run() {
					listener.onError(new SpeechError(ERROR_AUDIO_RECORD, "录音失败，请检查录音权限"));
				}
			});
		}

		// 会话中的事件，在主线程交给监听者
		private void event(final Runnable runnable) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!cancelled && listener != null) {
						runnable.run();
					}
				}
			});
		}

		// 会话的最后一个事件：之后 isEvaluating() 为 false
		private void finish(final Runnable runnable) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (cancelled) {
						return;
					}
					active = false;
					if (listener != null) {
						runnable.run();
					}
				}
			});
		}
	}

	private static int rms(short[] samples, int from, int to) {
		if (to <= from) {
			return 0;
		}
		double sum = 0;
		for (int i = from; i < to; i++) {
			sum += (double) samples[i] * samples[i];
		}
		return (int) Math.sqrt(sum / (to - from));
	}

	// 一段帧的分数 0-5：有声帧的比例乘以响度
	private static float score(List<Integer> frames, int from, int to) {
		int voiced = 0;
		long loud = 0;
		for (int i = from; i < to; i++) {
			int rms = frames.get(i);
			if (rms >= VOICED_RMS) {
				voiced++;
				loud += Math.min(rms, LOUD_RMS);
			}
		}
		if (voiced == 0) {
			return 0;
		}
		float share = voiced / (float) (to - from);
		float loudness = loud / (float) voiced / LOUD_RMS;
		return round(5f * share * (0.6f + 0.4f * loudness));
	}

	private static float round(float value) {
		return Math.round(value * 10) / 10f;
	}

	private static String result(String category, String text, List<Integer> frames) {
		// 句子与单词
		List<String> sentenceTexts = new ArrayList<String>();
		List<List<String>> sentences = new ArrayList<List<String>>();
		int weight = 0;
		for (String part : text.split("[.!?。！？]+")) {
			List<String> words = new ArrayList<String>();
			for (String raw : part.trim().split("\\s+")) {
				String word = raw.replaceAll("^[^\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+$", "").toLowerCase(Locale.US);
				if (word.length() > 0) {
					words.add(word);
					weight += word.length() + 1;
				}
			}
			if (words.size() > 0) {
				sentenceTexts.add(part.trim());
				sentences.add(words);
			}
		}
		// 有声的起止帧；全无声时为整段录音
		int first = -1;
		int last = -1;
		for (int i = 0; i < frames.size(); i++) {
			if (frames.get(i) >= VOICED_RMS) {
				if (first < 0) {
					first = i;
				}
				last = i;
			}
		}
		if (first < 0) {
			first = 0;
			last = frames.size() - 1;
		}
		int span = last - first + 1;

		StringBuilder body = new StringBuilder();
		float chapterSum = 0;
		int chapterCount = 0;
		int done = 0;
		for (int s = 0; s < sentences.size(); s++) {
			List<String> words = sentences.get(s);
			StringBuilder wordsXml = new StringBuilder();
			float sentenceSum = 0;
			int sentenceBeg = -1;
			int sentenceEnd = 0;
			if (s == 0 && first > 0) {
				wordsXml.append(word("sil", 0, first, 0));
			}
			for (String w : words) {
				int from = first + (int) ((long) span * done / weight);
				done += w.length() + 1;
				int to = first + (int) ((long) span * done / weight);
				if (to <= from) {
					to = Math.min(from + 1, frames.size());
				}
				from = Math.min(from, to);
				float value = score(frames, from, to);
				wordsXml.append(word(w, from, to, value));
				sentenceSum += value;
				if (sentenceBeg < 0) {
					sentenceBeg = from;
				}
				sentenceEnd = to;
			}
			if (s == sentences.size() - 1 && last + 1 < frames.size()) {
				wordsXml.append(word("sil", last + 1, frames.size(), 0));
			}
			chapterSum += sentenceSum;
			chapterCount += words.size();
			body.append("<sentence content=\"").append(escape(sentenceTexts.get(s)))
					.append("\" beg_pos=\"").append(sentenceBeg).append("\" end_pos=\"").append(sentenceEnd)
					.append("\" total_score=\"").append(round(sentenceSum / words.size()))
					.append("\" word_count=\"").append(words.size()).append("\" index=\"").append(s)
					.append("\">").append(wordsXml).append("</sentence>");
		}
		float total = chapterCount == 0 ? 0 : round(chapterSum / chapterCount);
		String element = "read_sentence".equals(category) ? "read_chapter" : category;
		return "<?xml version=\"1.0\" ?><xml_result><" + category + " lan=\"en\" type=\"study\"><rec_paper><"
				+ element + " content=\"" + escape(text.trim()) + "\" total_score=\"" + total
				+ "\" word_count=\"" + chapterCount + "\" is_rejected=\"false\">" + body + "</" + element
				+ "></rec_paper></" + category + "></xml_result>";
	}

	private static String word(String content, int from, int to, float score) {
		return "<word content=\"" + escape(content) + "\" beg_pos=\"" + from + "\" end_pos=\"" + to
				+ "\" total_score=\"" + score + "\"/>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	// 16 kHz 单声道 16 位 PCM 的 WAV 文件
	private static void saveWav(String path, byte[] data) {
		if (path == null || path.length() == 0) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes());
		header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
		header.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
		header.put("data".getBytes()).putInt(data.length);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(header.array());
			out.write(data);
		} catch (IOException e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
