/*
 * Completion step of RemoveItemTask: hands the task's one comment item to the owner's
 * submitDeletion as a one-element list.
 */
package norterex;

import java.util.Collections;

class RemoveItemCallback extends AbstractAction {
  RemoveItemCallback(RemoveItemTask task) {
    this.parent = task;
  }

  @Override
  protected void complete() {
    parent.owner.submitDeletion(Collections.singletonList(parent.item));
  }

  final RemoveItemTask parent;
}
