/*
 * One step of the backward walk: the commit that introduced a version of the file, with its path
 * and blob id, and the preceding version. All previous fields are null where the file begins.
 */
package norterex;

import org.eclipse.jgit.revwalk.RevCommit;

class BlameStep {
    final RevCommit commit;

    /**
     * Keeps the path resolved at "commit".
     */
    final FilePath path;
    final NodeId nodeId;
    final RevCommit previousCommit;
    final FilePath previousPath;
    final NodeId previousNodeId;

    BlameStep(RevCommit commit, FilePath path, NodeId nodeId, RevCommit previousCommit, FilePath previousPath, NodeId previousNodeId) {
        this.commit = commit;
        this.path = path;
        this.nodeId = nodeId;
        this.previousCommit = previousCommit;
        this.previousPath = previousPath;
        this.previousNodeId = previousNodeId;
    }
}
