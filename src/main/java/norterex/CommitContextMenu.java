/*
 * Fills the commit table's context menu, reaching the frame through the owning panel.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.MenuBuilder;
import com.miratra.q.gui.MenuContributor;

class CommitContextMenu implements ContextMenuProvider {
  final CommitListPanel owner;

  CommitContextMenu(CommitListPanel owner) {
    this.owner = owner;
  }

  @Override
  public void fillMenu(MenuBuilder menu, @NotNull List selectedCommits) {
    if (selectedCommits == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // The main and file menu groups need one concrete revision, so they appear only for a single
    // selected row; the details view actions and the two copy actions appear for any selection.
    if (selectedCommits.size() == 1) {
      final LineRevision commit = (LineRevision) selectedCommits.get(0);
      menu.addGroup(owner.owner.createMainMenu(owner.owner.repository, commit, owner.owner.followState, owner.owner.actionHandler));
      menu.addGroup(owner.owner.createFileMenu(owner.owner.repository, commit));
    }
    // Uses the frame's details view, which exists only after initializeContent.
    new MenuContributor(menu, owner.owner.detailsView.getActions()).contribute(SelectionModel.DEFAULT_ACTIONS);
    menu.addSeparator();
    menu.addAction(owner.owner.createCopyShaAction(selectedCommits));
    menu.addAction(owner.owner.createCopyDetailsAction(selectedCommits));
  }
}
