/*
 * Menu entry labelled with a shelve name; running it unshelves that name using the owner node's
 * current shelf.
 */
package norterex;

/**
 * A menu item for one shelve.
 */
class ShelfMenuItem extends AbstractOperation {

	public ShelfMenuItem(UnshelveMenuAction owner, String name) {
		super(name);
		this.owner = owner;
		shelfName = name;
	}

	@Override
	protected void execute() {
		final Shelf shelf = owner.getNode().getShelf();
		// If the node has no shelf by the time the item runs, the item does nothing.
		if (shelf == null) {
			return;
		}

		owner.unshelve(shelfName, shelf);
	}

	private final String shelfName;

	private final UnshelveMenuAction owner;

}
