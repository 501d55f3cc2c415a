/*
 * Runnable that fires an AbstractSelectionModel's listeners with that model as source; fireLater
 * posts it to the GUI thread.
 */
package norterex;

class ListenerNotifier implements Runnable {
    final AbstractSelectionModel owner;

    ListenerNotifier(AbstractSelectionModel owner) {

        this.owner = owner;
    }

    public void run() {
        owner.listeners.fire(owner);
    }
}
