package norterex;

import org.jetbrains.annotations.NotNull;

class BranchPanelChangeListener implements ChangeListener {

	BranchPanelChangeListener(BranchPanel owner) { this.owner = owner; }

	@Override
	public void onEvent(final @NotNull ChangeEvent event) {
		owner.view.reload();
	}

	final BranchPanel owner;

}
