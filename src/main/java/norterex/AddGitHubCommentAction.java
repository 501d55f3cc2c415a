/*
 * Menu action, built by getAddActions, for adding a GitHub comment to a commit. Running it opens
 * an add-comment dialog listing the repository's comments and gives that dialog an
 * AddGitHubCommentTask to run on confirmation; that task reads the session kept here.
 */
package norterex;

import java.util.List;

import com.miratra.q.gui.WindowLayout;

class AddGitHubCommentAction extends AbstractOperation {

  final CommentSource repository;

  final ActionContext session;

  final CommitNode target;

  final GitHubCommentActions owner;

  AddGitHubCommentAction(GitHubCommentActions owner,
                         String title,
                         CommentSource repository,
                         ActionContext session,
                         CommitNode target) {
    super(title);
    this.owner = owner;
    this.repository = repository;
    this.session = session;
    this.target = target;
  }

  @Override
  protected void runTask() {
    // A new monitor for each run; the same one goes through the dialog to the task and the queued
    // action.
    ProgressMonitor monitor = owner.taskRunner.createMonitor();
    List files = CommentSource.getComments(repository);
    WindowLayout layout = owner.context.getLayout();
    GitHubCommentDialog dialog = GitHubCommentDialog.newAddComment(files, layout, monitor);
    dialog.validate(new AddGitHubCommentTask(this, dialog, monitor));
  }
}
