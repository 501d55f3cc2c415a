package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * URL text helpers.
 */
public final class UrlUtil {
	private UrlUtil() {
	}

	/** Percent-encodes the characters a URL may not hold (with encodeNonAscii, also those beyond ASCII, as UTF-8). */
	@NotNull
	public static String normalize(@NotNull String url, boolean encodeNonAscii) {
		StringBuilder sb = new StringBuilder();
		for (int ch : url.codePoints().toArray()) {
			// Kept as is: printable ASCII except the listed characters, or non-ASCII when
			// encodeNonAscii is off. Space, controls and DEL are always encoded; '%' is kept.
			if (ch < 0x80 ? ch > ' ' && "\"<>\\^`{|}".indexOf(ch) < 0 && ch != 0x7f : !encodeNonAscii) {
				sb.appendCodePoint(ch);
				continue;
			}
			for (byte b : new String(Character.toChars(ch)).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
				// One %XX per UTF-8 byte; the mask keeps bytes from going negative. For example, é
				// becomes %C3%A9.
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
