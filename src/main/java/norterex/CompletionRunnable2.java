package norterex;

class CompletionRunnable2 implements Runnable {
    final AbstractRefreshTask owner;

    CompletionRunnable2(AbstractRefreshTask owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.model.getControl().isDisposed()) return;
        boolean busy;
        synchronized (owner) {
            --owner.pendingCount;
            busy = owner.pendingCount > 0;
            owner.statusMessage = null;
        }
        owner.model.setBusy(busy);
        owner.updateListeners.fire(owner);
    }
}
