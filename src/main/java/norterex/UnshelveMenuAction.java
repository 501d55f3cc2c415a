/*
 * Unshelve action whose menu lists the shelve names of the current selection, each as a
 * ShelfMenuItem that calls back into unshelve. unshelve chooses by storage: internally stored
 * shelves go to confirmUnshelve with both continue and abort offered, while other shelves get a
 * confirmation whose callback is an ApplyShelveOperation. confirmUnshelve picks one of three
 * dialogs from its two flags and wires each to the matching operation object. The generic
 * overrides cast nodes to ActionContext and delegate to the typed methods.
 */
package norterex;

import java.util.List;

import com.miratra.shared.gui.MenuBuilder;
import com.miratra.shared.gui.MenuProvider;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Unshelve action, offering the available shelves as a menu.
 */
public final class UnshelveMenuAction extends AbstractBranchAction implements MenuProvider {

	/**
	 * Confirm continue or abort unshelving
	 */
	public static void confirmUnshelve(boolean continuable, boolean abortable,
                                       @NotNull RepoHandle repo, @NotNull RevisionSource context) {
		// At least one of the two options must be available; passing both as false fails the
		// assertion.
		Assert.isTrue(continuable || abortable);
		// For example, continuable true with abortable false asks only about continuing, false
		// with true asks only about aborting, and true with true offers both buttons.
		if (!abortable) {
			MessageDialogs.ask(DialogUtils.getShell(),
				"Do you want to proceed with unshelving?",
				"There is currently an 'Unshelve'-operation in progress.",
				"Continue",
				false,
				context.getMonitor(),
				new ContinueUnshelveOperation(context, repo));
		} else if (!continuable) {
			MessageDialogs.ask(DialogUtils.getShell(),
				"Do you want to abort unshelving?",
				"There is currently an 'Unshelve'-operation in progress.",
				"Abort",
				true,
				context.getMonitor(),
				new AbortUnshelveOperation(context, repo));
		} else {
			// This is the only branch with two buttons; its callback runs continue as the primary
			// choice and abort as the alternative.
			MessageDialogs.ask(DialogUtils.getShell(),
				"How to proceed with unshelving?",
				"You may continue or abort the current 'Unshelve'-operation.",
				"Continue",
				"Abort",
				true,
				false,
				context.getMonitor(),
				new ContinueOrAbortUnshelveOperation(context, repo));
		}
	}

	public UnshelveMenuAction(@NotNull ActionContext node, @NotNull RevisionSource context) {
		super(node, context);
		this.context = context;

		node.register(this);
	}

	@Override
	public MenuProvider getMenuProvider() {
		return this;
	}

	protected boolean isEnabled(@NotNull ActionContext node) {
		final Shelf shelf = node.getShelf();
		if (shelf != null && shelf.getCapabilities().supports(ShelfFeature.UNSHELVE)) {
			// Enabled only when the shelf supports unshelving, the selection is single, and fewer
			// than two nodes are selected.
			return node.getSelection().isSingle() && node.getItem().getSelectedNodes().size() < 2;
		}
		return false;
	}

	protected boolean canRefresh(@NotNull ActionContext node) {
		final SelectedItem item = node.getItem();
		// A single selection can always refresh; a multiple selection only when it includes a
		// shelf.
		return !item.isMultiple() || item.hasShelf();
	}

	protected void performAction(@NotNull ActionContext node) {
		// The item's shelve reference takes precedence, and the selection's reference is the
		// fallback.
		ShelfRef shelfRef = node.getItem().getShelfRef();
		if (shelfRef == null) {
			shelfRef = node.getSelection().getShelfRef();
		}
		// The node must have a shelf here; a null shelf fails the assertion.
		Shelf shelf = Assert.notNull(node.getShelf());
		unshelve(shelfRef.getName(), shelf);
	}

	@Override
	public void populateMenu(@NotNull Menu parentMenu, @Nullable Point location) {
		final MenuBuilder proxy = new MenuBuilder(false, parentMenu);

		// The names are read again on every populateMenu call, so the menu follows the current
		// selection.
		final List<String> names = getNode().getSelection().getShelfNames();

		if (names.size() > 0) {
			for (final String name : names) {
				proxy.addItem(new ShelfMenuItem(this, name));
			}
		} else {
			// An empty list produces a single label instead of menu items.
			proxy.addLabel("No shelve available");
		}

		proxy.complete();
	}

	void unshelve(String name, Shelf shelf) {
		// Internal storage goes to the continue-or-abort dialog with both options enabled, passing
		// the shelf as the repository handle; the shelve name is not used on that path.
		if (shelf.getStorage() == ShelfStorage.INTERNAL) {
			confirmUnshelve(true, true, shelf, context);
		} else {
			ConfirmDialog.create(
				DialogUtils.getShell(),
				"Do you want to apply the shelve?",
				"You may opt to also get rid of the shelve after successful application.",
				DialogUtils.getYesLabel(),
				DialogUtils.getNoLabel(),
				true,
				false,
				context.getMonitor()).open(new ApplyShelveOperation(this, name, shelf));
		}
	}

	/**
	 * Supplies the queue and monitor, and ApplyShelveOperation reaches it through its owner.
	 */
	final RevisionSource context;

	@Override
	protected boolean isEnabled(TreeNode node0) {
		// A node that is not an ActionContext makes this cast throw ClassCastException.
		return isEnabled((ActionContext)node0);
	}

	@Override
	protected boolean canRefresh(Object node0) {
		return canRefresh((ActionContext)node0);
	}

	@Override
	protected void performActionOn(Object node0) {
		performAction((ActionContext)node0);
	}

}
