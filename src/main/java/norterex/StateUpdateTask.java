/*
 * Task that, when run, passes its provider, comment item and action context to the static
 * GitHubCommentsProvider.updateState, adding no logic of its own.
 */
package norterex;

class StateUpdateTask extends AbstractOperation {
  StateUpdateTask(GitHubCommentsProvider provider, String desc, CommentItem commentItem, ActionContext actionContext) {
    super(desc);
    this.owner = provider;
    this.item = commentItem;
    this.title = actionContext;
  }

  @Override
  protected void runTask() {
    GitHubCommentsProvider.updateState(owner, item, title);
  }

  final CommentItem item;

  final GitHubCommentsProvider owner;

  final ActionContext title;
}
