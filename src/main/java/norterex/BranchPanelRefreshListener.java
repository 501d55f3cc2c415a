/*
 * Reloads the owning panel's view whenever the model signals a refresh.
 */
package norterex;

class BranchPanelRefreshListener implements ModelRefreshListener {

	BranchPanelRefreshListener(BranchPanel owner) { this.owner = owner; }

	@Override
	public void refresh() {
		owner.view.reload();
	}

	final BranchPanel owner;

}
