/*
 * Listens for selection changes on the tree model and, when something is selected, asks
 * PullRequestSupport to refresh the tree with the selection's refs; with no selection it does
 * nothing.
 */
package norterex;

import com.miratra.q.gui.ChangeListener;

class SelectionRefresher implements ChangeListener<SelectionEvent> {
    final TreeModel treeModel;
    final PullRequestSupport owner;

    SelectionRefresher(PullRequestSupport pullRequestSupport, TreeModel treeModel) {
        this.owner = pullRequestSupport;
        this.treeModel = treeModel;
    }

    @Override
    public void changed(SelectionEvent selectionEvent) {
        TreeSelection treeSelection = (TreeSelection) this.treeModel.getSelection();
        if (treeSelection != null) {
            owner.refreshTree(treeSelection.getRefs());
        }
    }
}
