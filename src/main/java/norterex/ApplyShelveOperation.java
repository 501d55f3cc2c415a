/*
 * Confirmation callback for applying a named shelve. The primary choice applies it with dropShelf
 * false, and the alternative applies it with dropShelf true. Both queue a ShelveApplyCommand on
 * the owner's operation queue.
 */
package norterex;

/**
 * Apply shelve.
 */
class ApplyShelveOperation extends ConfirmAction {

	ApplyShelveOperation(UnshelveMenuAction owner, String name, Shelf shelf) {
		this.owner = owner;
		shelfName = name;
		this.shelf = shelf;
	}

	@Override
	protected void execute() {
		unshelveShelf(false);
	}

	@Override
	protected void executeAlternative() {
		unshelveShelf(true);
	}

	/* Private */

	private void unshelveShelf(boolean dropShelf) {
		// The shelf itself serves as the repository handle for the command.
		owner.context.getTarget().submit(new ShelveApplyCommand(shelfName, dropShelf, shelf), new JobTitle("Unshelve"));
	}

	private final UnshelveMenuAction owner;

	final String shelfName;
	final Shelf shelf;

}
