/*
 * Rebuilds the pull-request children of the branch tree on the UI thread, where refreshTree posts
 * it, and then reloads the tree unless it is still loading.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class RefreshTask2 implements Runnable {
    final RefMapping repoState;
    final PullRequestSupport owner;

    RefreshTask2(PullRequestSupport pullRequestSupport, RefMapping refMapping) {
        this.owner = pullRequestSupport;
        this.repoState = refMapping;
    }

    @Override
    public void run() {
        synchronized (this) {
            List branchEntries = owner.treeModel.getBranchEntries();
            List rowEntries = owner.treeModel.getRowEntries();
            ArrayList pullRequestRows = new ArrayList();
            Map childrenByBranch = new HashMap();
            // assignComments fills pullRequestRows with outdated pull requests that found no
            // existing row and childrenByBranch with each branch's rows; both stay empty when no
            // refs are selected.
            owner.assignComments(repoState, rowEntries, pullRequestRows, childrenByBranch);
            owner.pullRequestsNode.setChildren(pullRequestRows);
            Iterator it = branchEntries.iterator();
            while (it.hasNext()) {
                BranchEntry branchEntry = (BranchEntry) it.next();
                List children = (List) childrenByBranch.get(branchEntry);
                // Branches without pull requests get an empty list, which clears rows from an
                // earlier refresh.
                branchEntry.setChildren(children != null ? children : new ArrayList());
            }
        }
        if (!owner.treeModel.isLoading()) {
            owner.treeModel.reload();
        }
    }
}
