/*
 * Runs one chunk of change-set items as a repository operation. The recursive and include-new
 * flags fixed at construction are passed, with the session's underlying session and the updater,
 * progress, cancel and logger objects, to the shared static loader.
 */
package norterex;

import java.util.Collection;
import java.util.List;

class ChangeSetHandler extends AbstractOperationHandler {

  final boolean recursive;
  final boolean includeNew;
  final ChangeSetLoader owner;

  ChangeSetHandler(ChangeSetLoader loader, Collection items, boolean recursive, boolean includeNew) {
    super(items);
    owner = loader;
    this.recursive = recursive;
    this.includeNew = includeNew;
  }

  @Override
  protected void handle(List chunk, RepoSession session, ReviewResult result, ChangeStatusUpdater updater, ProgressCallback progress, CancelFlag cancel) throws RepositoryException {
    AbstractChangeSetLoader.load(
        chunk, recursive, includeNew, session.getSession(), updater, progress, cancel, logger
    );
  }

}
