/*
 * Reloads the owning panel's view on every change event, whatever the event contains.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BranchPanelChangeListener implements com.miratra.q.gui.Listener<ChangeEvent> {

	BranchPanelChangeListener(BranchPanel owner) { this.owner = owner; }

	@Override
	public void onEvent(final @NotNull ChangeEvent event) {
		owner.view.reload();
	}

	final BranchPanel owner;

}
