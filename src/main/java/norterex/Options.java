package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Options for reading a settings file with {@link Persistence#read}.
 */
public final class Options {

    private final boolean closeInput;

    private Options(boolean closeInput) {
        this.closeInput = closeInput;
    }

    /** The default options: the input is closed once it has been read. */
    @NotNull
    public static Options create() {
        return new Options(true);
    }

    boolean isCloseInput() {
        return closeInput;
    }
}
