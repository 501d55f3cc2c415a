/*
 * SearchVisitor that records a hit and counts each visited commit in shared one-element arrays,
 * then lets the owning task's owner decide acceptance. checkCancelled turns a set cancel flag into
 * a RefreshException.
 */
package norterex;

class SearchCallback implements SearchVisitor {
	
	final boolean[] found;
	final int[] count;
	final CancelFlag cancelMonitor;
	final LoadGraphTask owner;

	SearchCallback(LoadGraphTask owner, boolean[] found, int[] count, CancelFlag cancelMonitor) {
		this.owner = owner;
		this.found = found;
		this.count = count;
		this.cancelMonitor = cancelMonitor;
	}

	@Override
	public boolean accept(GraphNode commit) {
		found[0] = true;
		count[0]++;
		return owner.owner.accept(commit);
	}

	@Override
	public void checkCancelled() throws RefreshException {
		if (cancelMonitor.isCancelled()) {
			throw new RefreshException();
		}
	}

}
