/*
 * Reacts to a new commit chosen in the combo: it swaps the annotation in the table while moving
 * the selected lines to their counterparts, then updates the reported commit and the line history.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SelectedCommitListener implements ComboSelectionListener {
  final CommitListPanel owner;

  SelectedCommitListener(CommitListPanel owner) {
    this.owner = owner;
  }

  @Override
  public void selectionChanged(@NotNull final ComboSelectionEvent selectionEvent) {
    if (selectionEvent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final CommitInfo oldSelectedCommit = this.owner.owner.selectedCommit;
    this.owner.owner.selectedCommit = (CommitInfo) this.owner.owner.commitSelector.getSelectedItem();

    // Reselecting the current commit does nothing.
    if (Equality.areEqual(oldSelectedCommit, this.owner.owner.selectedCommit)) {
      return;
    }
    // The selection is remapped before the annotation changes, since its line numbers belong to
    // the old commit.
    final TextSelection selection = this.owner.owner.commitTable.getSelection();
    final TextSelection newSelection = this.owner.owner.remapPosition(selection, oldSelectedCommit, this.owner.owner.selectedCommit);

    // Redraw is off while the annotation and the selection are replaced, so the table does not
    // paint the state in between.
    this.owner.owner.commitTable.getControl().setRedraw(false);
    this.owner.owner.commitTable.setAnnotation(this.owner.owner.lineHistory.getAnnotation(this.owner.owner.selectedCommit, this.owner.owner.dateFormat, this.owner.owner.filePath), this.owner.owner.repository.getRoot());
    this.owner.owner.commitTable.setSelection(newSelection);
    this.owner.owner.commitTable.getControl().setRedraw(true);
    this.owner.owner.commitTable.setCommit(this.owner.owner.selectedCommit);
    this.owner.owner.refreshDetails();
  }
}
