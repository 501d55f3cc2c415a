package norterex;

import java.nio.charset.Charset;

/**
 * Text encodings.
 */
public final class TextEncodings {

    /** The platform's encoding, used for process output and logs. */
    public static final Charset DEFAULT = Charset.defaultCharset();

    private TextEncodings() {
    }
}
