package norterex;

/**
 * The debug flags under another name: see {@link OsFlags}.
 */
public final class DebugFlags {

    public static final boolean debug = OsFlags.DEBUG;
    public static final boolean verbose = OsFlags.VERBOSE;

    private DebugFlags() {
    }
}
