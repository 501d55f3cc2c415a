/*
 * Defines five fixed status kinds, each with a name that toString returns and a one-character
 * symbol. ALL is an unmodifiable set of the five, and setOf and setWithout build new mutable sets
 * from them.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class FileStatusKind {
    public static final FileStatusKind TRACKED = new FileStatusKind("tracked", " ");
    public static final FileStatusKind UNTRACKED = new FileStatusKind("untracked", "?");
    public static final FileStatusKind MISSING = new FileStatusKind("missing", "X");
    public static final FileStatusKind IGNORED = new FileStatusKind("ignored", "-");
    public static final FileStatusKind NESTED_ROOT = new FileStatusKind("nested-root", "s");

    /**
     * The class does not override equals, so set membership rests on the identity of these
     * constant instances.
     */
    public static final Set<FileStatusKind> ALL = Collections.unmodifiableSet(new HashSet<FileStatusKind>(Arrays.asList(
        TRACKED, UNTRACKED, MISSING, IGNORED, NESTED_ROOT
    )));

    /**
     * Copies the given set and removes each listed kind, so the argument stays unchanged. For
     * example, setWithout(ALL, IGNORED) gives the other four. Because the types are raw, the set
     * may hold elements of any type.
     */
    public static Set setWithout(Set set, FileStatusKind... except) {
        Set set2 = new HashSet(set);
        set2.removeAll(Arrays.asList(except));
        return set2;
    }

    /**
     * Duplicate arguments collapse into one element, and calling with no arguments gives an empty
     * set.
     */
    public static Set setOf(FileStatusKind... types) {
        Set<FileStatusKind> result = new HashSet<FileStatusKind>();
        result.addAll(Arrays.asList(types));
        return result;
    }

    private final String name;
    private final String symbol;

    private FileStatusKind(String name, String symbol) {
        this.name = name;
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return name;
    }
}
