/*
 * Action bound to F5 that opens log views for a changes selection through LogOpener. When a
 * focused node exists and exactly one entry is selected, that entry opens filtered recursively to
 * the focused node's path. Otherwise every entry from getAllEntries opens filtered recursively to
 * the root.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.KeyStrokes;

public final class SelectionOpener extends SelectionAction<ChangesSelection> {
	private final LogOpener opener;

	public SelectionOpener(@NotNull ChangesSelection selection, LogOpener opener) {
		super(selection);
		this.opener = opener;
		// Subscribes to the selection it acts on; the keystroke is F5 with no modifier.
		selection.addListener(this);
		this.setKeyStroke(KeyStrokes.create(0, SWT.F5));
	}

	@Override
	protected boolean hasSelection(@NotNull ChangesSelection selection) {
		// There is a selection when any entry is selected or when the root is selected.
		return !selection.getSelectedEntries().isEmpty() || selection.isRootSelected();
	}

	@Override
	protected boolean canOpen(@NotNull ChangesSelection selection) {
		// The selection can be opened when at least one file is selected or a commit is set.
		return selection.getFileSelection().getCount() > 0 || selection.getCommitSelection().getCommit() != null;
	}

	@Override
	protected void openSelection(@NotNull ChangesSelection selection) {
		final RepositoryEntry node = selection.getFocusedNode();
		if (node != null) {
			final FilePath item = node.getPath();
			final Set set = selection.getSelectedEntries();
			final RepositoryEntry singleEntry;
			// A selection of several entries leaves singleEntry null and falls through to the loop
			// below.
			if (set.size() == 1) {
				singleEntry = (RepositoryEntry)set.iterator().next();
			} else {
				singleEntry = null;
			}

			if (singleEntry != null) {
				this.opener.open(singleEntry, Collections.singletonList(new FilterRule(item, FilterMode.RECURSIVE)), false, true, null);
				return;
			}
		}

		for (RepositoryEntry entry : selection.getAllEntries()) {
			this.opener.open(entry, Collections.singletonList(new FilterRule(FilePath.ROOT, FilterMode.RECURSIVE)), false, true, null);
		}
	}
}
