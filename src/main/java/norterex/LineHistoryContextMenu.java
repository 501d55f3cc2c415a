/*
 * Fills the line history table's context menu, a reduced form of the commit menu.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.q.gui.MenuBuilder;

class LineHistoryContextMenu implements ContextMenuProvider {
  final LineHistoryPanel owner;

  LineHistoryContextMenu(LineHistoryPanel owner) {
    this.owner = owner;
  }

  @Override
  public void fillMenu(MenuBuilder menu, @NotNull List selectedCommits) {
    if (selectedCommits == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // Only the file menu is offered, and only for a single row; the copy actions always appear,
    // with no main menu or details view actions.
    if (selectedCommits.size() == 1) {
      menu.addGroup(owner.owner.createFileMenu(owner.owner.repository, (LineRevision) selectedCommits.get(0)));
    }
    menu.addSeparator();
    menu.addAction(owner.owner.createCopyShaAction(selectedCommits));
    menu.addAction(owner.owner.createCopyDetailsAction(selectedCommits));
  }
}
