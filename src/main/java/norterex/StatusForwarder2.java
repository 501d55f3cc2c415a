/*
 * Stores each new status text on the owning task under its monitor, then fires the owner's update
 * listeners outside that lock.
 */
package norterex;

class StatusForwarder2 implements StatusCallback {
    final AbstractRefreshTask owner;

    StatusForwarder2(AbstractRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public void setStatus(String value) {
        synchronized (owner) {
            owner.statusMessage = value;
        }
        owner.updateListeners.fire(owner);
    }
}
