package norterex;

/**
 * The places of the branches tree's groups ({@link ItemGroup#getIndex()}): a plug-in's groups come after
 * {@link #BASE}, the last of the built-in ones (Branches, Tags, Shelves).
 */
final class NodeConstants {

    static final int BASE = 2;

    private NodeConstants() {
    }
}
