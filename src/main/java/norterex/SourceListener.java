/*
 * Model listener that forwards each change of a StateResolver to its owning
 * AbstractSelectionModel, which refreshes itself in response.
 */
package norterex;

import com.miratra.common.gui.ModelListener;

class SourceListener implements ModelListener<StateResolver> {
    final AbstractSelectionModel owner;

    SourceListener(AbstractSelectionModel owner) {

        this.owner = owner;
    }

    @Override
    public void modelChanged(StateResolver source) {
        owner.refresh();
    }
}
