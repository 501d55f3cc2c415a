package norterex;

public final class EntryState {
    public static final EntryState ADDED = new EntryState("added");
    public static final EntryState MERGED = new EntryState("merged");
    public static final EntryState NORMAL = new EntryState("normal");
    public static final EntryState REMOVED = new EntryState("removed");

    @Override
    public String toString() {
        return label;
    }

    private final String label;

    private EntryState(String label) {
        this.label = label;
    }
}
