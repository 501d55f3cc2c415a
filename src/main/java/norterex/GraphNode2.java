/*
 * A node of a commit graph that carries a key, a label, or both. The constructor asserts that at
 * least one is present and adds the node to its parent's child list. Edges live in outgoing and
 * incoming lists that link fills in without duplicates. Each new incoming edge on the target
 * triggers the subclass hook propagate. The index stays -1 until a graph ordering assigns it, and
 * content may only be attached to nodes that have a key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class GraphNode2 implements NodeNameHolder {

  protected GraphNode2(NodeId key, String label, GraphNode2 parent) {
    Assert.isTrue(
      key != null ||
        label != null
    );
    this.key = key;
    this.label = label;
    this.parent = parent;
    if (parent != null) {
      if (parent.children == null) parent.children = new ArrayList<>();
      parent.children.add(this);
    }
  }

  /**
   * Label-only nodes count as resolved; keyed nodes only once content is attached.
   */
  public final boolean isResolved() {
    return key == null || content != null;
  }

  public final int getIndex() {
    return index;
  }

  public final NodeId getKey() {
    return key;
  }

  public final String getLabel() {
    return label;
  }

  /**
   * Label-only nodes show their label; keyed nodes show an empty string until content arrives.
   */
  public String getText() {
    if (key == null) return label;
    else {
      return content != null ? content.getSummary() : "";
    }
  }

  protected abstract long getTime();

  protected abstract void propagate(List<GraphNode2> incoming);

  protected final List<GraphNode2> getOutgoing() {
    return Collections.unmodifiableList(outgoing);
  }

  final List<GraphNode2> getIncoming() {
    return Collections.unmodifiableList(incoming);
  }

  public final NodeContent getContent() {
    return content;
  }

  final void setContent(NodeContent content) {
    Assert.isTrue(
      content == null ||
        key != null
    );
    this.content = content;
  }

  final void setIndex(int index) {
    this.index = index;
  }
  
  public static List<GraphNode2> sortByIndex(Collection<GraphNode2> it) {
    return CollectionUtil.sorted(
      it, NodeIndexComparator.INSTANCE
    );
  }

  /**
   * Keys come out in index order, and label-only nodes are left out.
   */
  public static List<NodeId> keysOf(Collection<GraphNode2> nodes) {
    final List<NodeId> results = new ArrayList<>();
    for (GraphNode2 node : sortByIndex(nodes)) {
      final NodeId key = node.key;
      if (key != null) results.add(key);
    }
    return results;
  }

  private final NodeId key;
  private final String label;
  private final GraphNode2 parent;
  /**
   * Created lazily by the first child's constructor, so getChildren stands in an empty list while
   * it is null.
   */
  private List<GraphNode2> children;


  private final List<GraphNode2> incoming = new ArrayList<>();
  private final List<GraphNode2> outgoing = new ArrayList<>();

  public GraphNode2 getParent() {
    return parent;
  }

  @NotNull
  List<GraphNode2> getChildren() {
    return children != null
      ? Collections.unmodifiableList(children)
      : Collections.emptyList();
  }

  private NodeContent content;

  /**
   * -1 means the node has never been given a position by an ordering.
   */
  private int index = -1;

  /**
   * The target side is checked on its own. A new incoming entry calls propagate on this source
   * with the target's full incoming list, while an outgoing entry that already exists is not added
   * again.
   */
  public final void link(GraphNode2 node) {
    if (!outgoing.contains(node)) outgoing.add(node);
    if (!node.incoming.contains(this)) {
      node.incoming.add(this);
      propagate(node.incoming);
    }
  }
}
