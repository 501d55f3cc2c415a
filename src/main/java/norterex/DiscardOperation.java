/*
 * Reverts the given files to the session's head revision, writing output through the review
 * result's options, and then marks those files as discarded in the status updater.
 */
package norterex;

import java.util.Collection;
import java.util.List;

final class DiscardOperation extends AbstractOperationHandler {

  public DiscardOperation(Collection files) {
    super(files);
  }

  @Override
  protected void handle(List list, RepoSession session, ReviewResult result, ChangeStatusUpdater updater, ProgressCallback progress, CancelFlag cancel) throws RepositoryException {
    logger.info("Discard " + list);

    final OutputHandler options = result.getOptions();
    // The raw list is logged first. It is then converted to files against the session's
    // repository, so the revert and the status update both get the converted entries.
    list = FilePaths.toFiles(list, session.getRepo());
    final int number = session.getSession().getHeadRevision();
    session.createRevertCommand().revert(list, number, options, progress);
    updater.updateStatus(list, FilterMode.DISCARDED, false);
  }

}
