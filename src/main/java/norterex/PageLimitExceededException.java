package norterex;

import java.io.IOException;

/**
 * A paged hosting API answer has more pages than the reader takes.
 */
public class PageLimitExceededException extends IOException {

    public PageLimitExceededException() {
        super("Too many pages.");
    }
}
