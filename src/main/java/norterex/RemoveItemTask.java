/*
 * Starts removal of one comment item by submitting it with the owner's shell and runner callback,
 * plus a RemoveItemCallback that performs the deletion.
 */
package norterex;

import java.util.Collections;

class RemoveItemTask extends AbstractOperation {
  RemoveItemTask(GitHubCommentActions provider, String desc, CommentItem commentItem) {
    super(desc);

    this.owner = provider;
    this.item = commentItem;
  }

  @Override
  protected void runTask() {
    TaskRunner.submit(Collections.singletonList(item), owner.context.getShell(), new RemoveItemCallback(this), owner.taskRunner.getCallback());
  }

  final CommentItem item;

  final GitHubCommentActions owner;
}
