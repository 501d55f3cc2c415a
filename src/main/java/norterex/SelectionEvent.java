package norterex;

/**
 * The selection of the branches tree ({@link TreeModel}) changed; the tree's {@link TreeModel#getSelection()} tells
 * what is selected now.
 */
public final class SelectionEvent {
}
