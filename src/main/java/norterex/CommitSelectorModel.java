/*
 * Combo selector model that labels each commit with the frame's summary text, reached through the
 * owning panel.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

import org.jetbrains.annotations.NotNull;

class CommitSelectorModel extends ComboSelector {
  final CommitListPanel owner;

  CommitSelectorModel(CommitListPanel owner, String availableCaption, Composite parent) {
    super(availableCaption, parent);
    this.owner = owner;
  }

  @NotNull
  protected String formatLabel(@NotNull CommitInfo commit) {
    if (commit == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final String text = owner.owner.commitFormatter.formatSummary(commit);
    if (text == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return text;
  }

  @Override
  protected String getLabel(Object element) {
    // Each combo element is cast to CommitInfo; any other element type throws ClassCastException.
    return formatLabel((CommitInfo)element);
  }
}
