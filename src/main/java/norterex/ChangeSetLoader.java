/*
 * Supplies the handler factory for the change-set loader base class: each call builds a
 * ChangeSetHandler over the given items with the given recursive and include-new flags.
 */
package norterex;

import java.util.Collection;

class ChangeSetLoader extends AbstractChangeSetLoader {

  final StatusRefreshTask owner;

  ChangeSetLoader(StatusRefreshTask task, OperationOptions options, ProgressMonitor monitor) {
    super(options, monitor);
    owner = task;
  }

  @Override
  protected OperationHandler createHandler(Collection items, boolean recursive, boolean includeNew) {
    return new ChangeSetHandler(this, items, recursive, includeNew);
  }

}
