/*
 * Receives each line of a parsed patch and posts the operation's comment at the first line whose
 * new line number and path match the target. The comment goes on the pull request when one was
 * resolved, otherwise on the commit. A one-element array shared with PullRequestCommentOperation
 * records whether a position was found.
 */
package norterex;

class PatchPositionCallback implements PatchListener {
    final boolean[] found;
    final PullRequest pullRequest;
    final ReviewService source;
    final PullRequestCommentOperation operation;

    PatchPositionCallback(PullRequestCommentOperation operation, boolean[] found, PullRequest pullRequest,
        ReviewService source) {
        this.operation = operation;
        this.found = found;
        this.pullRequest = pullRequest;
        this.source = source;
    }

    @Override
    public void onPatchLine(FilePath filePath, int position, int oldNumber, int newNumber, String line) {
        // After the first match, all later lines are ignored, so the comment is posted only once.
        if (found[0]) {
            return;
        }

        // The operation's line is one below the patch numbering: a target line of 9 matches
        // newNumber 10.
        if (newNumber == operation.line + 1 && Equality.areEqual(operation.path, filePath)) {
            if (pullRequest != null) {
                source.addPullRequestComment(pullRequest, operation.path, position, operation.body);
            }
            else {
                source.addComment(operation.commit, operation.path, position, null, operation.body);
            }
            ReviewOperation.LOG.info("Comment added at patch position " + position);
            found[0] = true;
        }
    }
}
