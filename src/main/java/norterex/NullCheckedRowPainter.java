/*
 * Row painter that forwards every call to a wrapped painter. After the delegate updates an edge's
 * relations, it also marks the reusable marker when either end node has a link to the other.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.jetbrains.annotations.NotNull;

public class NullCheckedRowPainter implements RowPainter {
  @NotNull
  private final RowPainter delegate;

  public NullCheckedRowPainter(RowPainter rowPainter) {
    delegate = rowPainter;
  }

  @Override
  public void releaseDevice(@NotNull Device d) {
    delegate.releaseDevice(d);
  }

  @Override
  public void reset() {
    delegate.reset();
  }

  /**
   * The delegate runs first, so this step can add a mark but never clears one the delegate set.
   * Both edge ends must be GraphNode instances, or the casts fail. Example: the edge from a merge
   * node to a rebase base connected with addLink gets marked.
   */
  @Override
  public void updateRelations(RowEdge edge, List reusableMarkers, boolean selected, boolean sameRepoAsSelected, RowMarker reusableMarker) {
    delegate.updateRelations(edge, reusableMarkers, selected, sameRepoAsSelected, reusableMarker);
    GraphNode node = (GraphNode)edge.getFrom();
    GraphNode target = (GraphNode)edge.getTo();
    // Either direction counts, so the order of the edge's ends does not matter.
    if (node.hasLink(target) || target.hasLink(node)) {
      reusableMarker.setMarked(true);
    }

  }

  @Override
  @NotNull
  public Color colorForNode(@NotNull CommitNode node, @NotNull NodeStyle style, boolean selected) {
    return delegate.colorForNode(node, style, selected);
  }

  @Override
  @NotNull
  public Color colorForRow(@NotNull CommitNode commitNode, boolean multiSelected) {
    return delegate.colorForRow(commitNode, multiSelected);
  }

  @Override
  @NotNull
  public Color colorForRowFlags(@NotNull CommitNode commitNode, boolean selected, boolean sameRepoAsSelected) {
    return delegate.colorForRowFlags(commitNode, selected, sameRepoAsSelected);
  }

  @Override
  @NotNull
  public Color defaultColor(boolean selected) {
    return delegate.defaultColor(selected);
  }

  @Override
  @NotNull
  public Color backgroundColor() {
    return delegate.backgroundColor();
  }
}
