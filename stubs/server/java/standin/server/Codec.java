// Stand-in for the app's backend: the plain, URL-safe encoding that the stand-in server shares with the
// app's native library (Global.JniFunc EncryptInPara / DecryptOutPara). It reproduces no cipher of the maker's.
package standin.server;

import java.nio.charset.StandardCharsets;

public final class Codec {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private Codec() {
	}

	/** Lowercase hex of the UTF-8 bytes of x; null or "" gives "". */
	public static String enc(String x) {
		if (x == null || x.isEmpty())
			return "";
		byte[] b = x.getBytes(StandardCharsets.UTF_8);
		char[] out = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			out[2 * i] = HEX[(b[i] >> 4) & 15];
			out[2 * i + 1] = HEX[b[i] & 15];
		}
		return new String(out);
	}

	/** The UTF-8 text of the hex bytes in h; h itself when it is not hex; null or "" gives "". */
	public static String dec(String h) {
		if (h == null || h.isEmpty())
			return "";
		if (h.length() % 2 != 0)
			return h;
		byte[] b = new byte[h.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(h.charAt(2 * i), 16), lo = Character.digit(h.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				return h;
			b[i] = (byte) (hi << 4 | lo);
		}
		return new String(b, StandardCharsets.UTF_8);
	}
}
