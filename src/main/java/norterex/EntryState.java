package norterex;

import java.util.Arrays;

/**
 * The state recorded for a working-copy entry: a Mercurial dirstate entry's state, or for a Git index entry the
 * digest of what the index records of it (object id, stage, mode, flags and stat data).
 */
public final class EntryState {
    /** A path with no index entry. */
    public static final EntryState NONE = new EntryState("none");
    public static final EntryState ADDED = new EntryState("added");
    public static final EntryState MERGED = new EntryState("merged");
    public static final EntryState NORMAL = new EntryState("normal");
    public static final EntryState REMOVED = new EntryState("removed");

    /**
     * Every digest state has the label "digest", so toString does not tell two digest states
     * apart.
     */
    @Override
    public String toString() {
        return label;
    }

    private final String label;
    private final byte[] digest;

    /**
     * Constant states keep a null digest, so equalStates matches them only by identity.
     */
    private EntryState(String label) {
        this(label, null);
    }

    private EntryState(String label, byte[] digest) {
        this.label = label;
        this.digest = digest;
    }

    /** The state of a Git index entry with the given digest. */
    public static EntryState fromDigest(byte[] digest) {
        // The digest is cloned, so changes the caller makes to the array later leave this state
        // unchanged. A null digest throws.
        return new EntryState("digest", digest.clone());
    }

    /** The digest of a Git index entry's state; empty for the constant states. */
    public byte[] getDigest() {
        return digest != null ? digest.clone() : new byte[0];
    }

    /** Whether the states are the same constant, or digests of equal index entries. */
    public static boolean equalStates(EntryState a, EntryState b) {
        if (a == b) {
            return true;
        }
        // Two distinct instances are equal only when both carry digests with the same bytes. A
        // constant never equals a different instance.
        return a != null && b != null && a.digest != null && Arrays.equals(a.digest, b.digest);
    }
}
