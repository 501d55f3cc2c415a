/*
 * Keeps graph nodes in one ordered list with three rules. Every placed successor comes later,
 * every placed predecessor comes earlier, and a node with a parent sits before that parent.
 * addNode only registers a node as pending, with an index after all ordered ones, and updateNode
 * must follow before the node is placed. Placement puts the node by its parent or by time, then
 * repairs each broken edge. The repair gathers the nodes reachable on both sides of that edge and
 * shuffles them inside their own slots, then regroups parents with their children. A system
 * property turns on debug files that log every call and every repair.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TopologicalGraph extends GraphBase {

  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.log.graph.set");
  /**
   * Caps how far the chain optimization in findInsertPosition may move a node from its time-based
   * position.
   */
  private static final int OPTIMIZATION_DISTANCE = 
  		SystemProperties.getInt("log.graph.topologicalOptimizationDistance", 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
  /**
   * When set, the constructor prepares this directory and every add, update and repair is written
   * there.
   */
  private static final String DEBUG_OUTPUT_DIR = 
  		SystemProperties.getString("log.graph.sorting.debug-output");
  /**
   * A static flag shared by all instances; it gates checkInvariants and the overlap check in
   * reorderBetween.
   */
  private static boolean assertionsEnabled = 
  		SystemProperties.getBoolean("log.graph.sorting.assertions", false);

  public static void setAssertionsEnabled(boolean flag) {
    assertionsEnabled = flag;
  }

  private final boolean optimizeChains;
  /**
   * Holds every node passed to addNode or updateNode, pending or placed, so getNodeCount counts
   * both.
   */
  private final Map<NodeId, GraphNode2> nodesByKey = new HashMap<>();
  /**
   * Guards updateNode, so only the first update for a node places it.
   */
  private final Set<GraphNode2> addedNodes = new HashSet<>();
  /**
   * Invariant: each node's index equals its position here.
   */
  private final List<GraphNode2> orderedNodes = new ArrayList<>();
  /**
   * Nodes present in orderedNodes; repairs and compaction ignore everything else.
   */
  private final Set<GraphNode2> placedNodes = new HashSet<>();
  /**
   * Registered but not yet placed. Their indexes follow the ordered nodes, so they sort after
   * every placed node.
   */
  private final List<GraphNode2> pendingNodes = new ArrayList<>();

  private File debugDir;
  private int debugFileCounter;

  public TopologicalGraph(boolean optimizeChains) {
    this.optimizeChains = optimizeChains;
    // Earlier debug files are deleted so each graph starts a fresh sequence. If the path cannot be
    // made a directory, debug output stays off.
    if (DEBUG_OUTPUT_DIR != null) {
      debugDir = new File(DEBUG_OUTPUT_DIR);
      debugDir.mkdirs();
      if (debugDir.isDirectory()) {
        for (File file : FileUtil.listFiles(debugDir)) {
          if (file.getName().startsWith("norterex-debug-")) {
            file.delete();
          }
        }
      }
      else {
        debugDir = null;
      }
    }
    else {
      debugDir = null;
    }
  }

  @Override
  @NotNull
  public final List<GraphNode2> selectSubgraph(@NotNull Collection<GraphNode2> roots,
                                               @Nullable GraphNode2 start,
                                               @NotNull NodeNavigator<GraphNode2> navigator) {
    // Walks nodes in their order and widens the reachable set with each reached node's outgoing
    // neighbours. The single pass is enough because successors are placed later. Nodes are
    // collected only from start onward: with order A, B, C, roots {A}, edge A to C and start B, it
    // returns [C].
    final Set<GraphNode2> results = new HashSet<>(roots);
    final List<GraphNode2> all = new ArrayList<>();
    boolean started = start == null;
    for (GraphNode2 node : getNodes()) {
      assert node != null;
      if (node == start || start == null) started = true;
      if (!results.contains(node)) continue;
      results.addAll(
        navigator.outgoing(node)
      );
      if (started) all.add(node);
    }
    return all;
  }

  @Override
  public final GraphNode2 getNode(NodeId key) {
    return nodesByKey.get(key);
  }

  @Override
  public final List<GraphNode2> getNodes() {
    return Collections.unmodifiableList(orderedNodes);
  }

  @Override
  public Collection<GraphNode2> getNodeCollection() {
    return Collections.unmodifiableCollection(nodesByKey.values());
  }

  @Override
  public final void addNode(GraphNode2 node) {
    if (DEBUG_OUTPUT_DIR != null) {
      writeControlLine("P " + describeNode(node));
    }
    // Registering the same node twice is a no-op, and a different node under the same key fails
    // the assertion.
    final GraphNode2 removed = nodesByKey.put(
      node.getKey(), node
    );
    Assert.isTrue(
      removed == null ||
        removed == node
    );
    if (removed != null) return;
    pendingNodes.add(node);
    // Passing the list size renumbers only the pending nodes, e.g. with 5 ordered and 2 pending
    // they get 5 and 6.
    reindexFrom(orderedNodes.size());
  }

  @Override
  public final void updateNode(GraphNode2 node) {
    if (DEBUG_OUTPUT_DIR != null) {
      // The control line lists the node, then its outgoing nodes, then "!" and its incoming nodes.
      final StringBuilder sb = new StringBuilder();
      sb.append("A ");
      sb.append(describeNode(node));
      for (GraphNode2 o : node.getOutgoing()) {
        sb.append(" ");
        sb.append(describeNode(o));
      }
      sb.append(" ! ");
      for (GraphNode2 i : node.getIncoming()) {
        sb.append(" ");
        sb.append(describeNode(i));
      }
      writeControlLine(sb.toString());
    }
    // The node must already be registered under its key, so addNode has to come first.
    Assert.isTrue(
      nodesByKey.put(
        node.getKey(), node
      ) == node
    );
    if (!addedNodes.add(node)) return;
    final int index;
    // A child goes in at its parent's position, which pushes the parent one slot later so the
    // child sits directly before it; the parent must already be ordered.
    if (node.getParent() != null) {
      index = orderedNodes.indexOf(node.getParent());
      Assert.isTrue(index >= 0);
    }
    else {
      index = findInsertPosition(node);
    }
    pendingNodes.remove(node);
    orderedNodes.add(index, node);
    placedNodes.add(node);
    reindexFrom(index);
    // The allowed sets grow during the loops, so collection from the new node follows only the
    // edges already being repaired.
    final Set<GraphNode2> allowedInputs = new HashSet<>();
    final Set<GraphNode2> allowedParents = new HashSet<>();
    // Each edge from the new node to a successor is repaired, then each edge from a predecessor to
    // it; an edge already in order returns at once.
    for (GraphNode2 child : getSuccessors(node)) {
      allowedInputs.add(child);
      reorderBetween(node, child, node, allowedInputs, allowedParents);
    }
    for (GraphNode2 parent : getPredecessors(node)) {
      allowedParents.add(parent);
      reorderBetween(parent, node, node, allowedInputs, allowedParents);
    }
    checkInvariants();
  }

  @Override
  public void linkNodes(GraphNode2 parent, GraphNode2 child) {
    parent.link(child);
  }

  public final void clear() {
    nodesByKey.clear();
    addedNodes.clear();
    orderedNodes.clear();
    placedNodes.clear();
    pendingNodes.clear();
  }

  @Override
  public final int getNodeCount() {
    return nodesByKey.size();
  }

  @Override
  public final void checkInvariants() {
    if (!assertionsEnabled) return;
    for (int i = 0; i < orderedNodes.size(); ++i) {
      final GraphNode2 node = orderedNodes.get(i);
      Assert.isTrue(i == node.getIndex());
      final GraphNode2 parent = node.getParent();
      // A parent that is present must appear somewhere after the child, so the child cannot be
      // last.
      if (parent != null && orderedNodes.contains(parent)) {
        Assert.isTrue(i < orderedNodes.size() - 1);
        boolean b = false;
        for (int k = i + 1; k < orderedNodes.size(); ++k) {
          if (orderedNodes.get(k) == parent) {
            b = true;
            break;
          }
        }
        Assert.isTrue(b);
      }
      for (GraphNode2 child : getSuccessors(node)) {
        // Edges to unplaced nodes or nodes that were never indexed are skipped.
        if (!placedNodes.contains(child)) continue;
        final int index = child.getIndex();
        if (index == -1) continue;
        Assert.isTrue(
          index >= 0 &&
            child.getIndex() > node.getIndex()
        );
      }
      for (GraphNode2 predecessor : getPredecessors(node)) {
        if (!placedNodes.contains(predecessor)) continue;
        final int index = predecessor.getIndex();
        if (index == -1) continue;
        Assert.isTrue(
          index >= 0 &&
            predecessor.getIndex() < node.getIndex()
        );
      }
    }
  }

  /**
   * Writes one line per ordered node: its description, an arrow, then its outgoing keys separated
   * by commas.
   */
  void writeDump(File file) throws IOException {
    try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
      for (int i = 0; i < orderedNodes.size(); ++i) {
        final GraphNode2 node = orderedNodes.get(i);
        final StringBuilder sb = new StringBuilder();
        sb.append(describeNode(node));
        sb.append(" --> ");
        for (Iterator<GraphNode2> it = node.getOutgoing().iterator(); it.hasNext(); ) {
          sb.append(it.next().getKey());
          if (it.hasNext()) sb.append(", ");
        }
        out.println(sb.toString());
      }
    }
  }


  private int findInsertPosition(GraphNode2 node) {
    Assert.isTrue(node.getParent() == null);
    // Scans back from the end and stops after the nearest parentless node with a later time than
    // the new node. For example, with parentless times 50, 40, 30 and a new time of 35, the
    // position is 2, between 40 and 30.
    int position = orderedNodes.size();
    for (; position > 0; --position) {
      final GraphNode2 n = orderedNodes.get(position - 1);
      if (n.getParent() == null &&
        n.getTime() > node.getTime())
        break;
    }
    if (!optimizeChains) return position;
    // The chain case needs at most one outgoing edge, exactly one incoming edge, and this node as
    // that predecessor's first outgoing node. The node then goes right after the predecessor,
    // unless that is more than OPTIMIZATION_DISTANCE away from the time-based position.
    if (node.getOutgoing().size() > 1) return position;
    final List<GraphNode2> incoming = node.getIncoming();
    if (incoming.size() != 1) return position;
    final GraphNode2 parent = incoming.get(0);
    if (parent.getOutgoing().get(0) != node)
      return position;
    final int p = orderedNodes.indexOf(parent) + 1;
    Assert.isTrue(p > 0);
    if (Math.abs(p - position) > OPTIMIZATION_DISTANCE)
      return position;
    return p;
  }

  /**
   * Ordered nodes from the given position are renumbered to their positions, and pending nodes
   * continue after the last ordered index.
   */
  private void reindexFrom(final int position) {
    for (int i = position; i < orderedNodes.size(); ++i)
      orderedNodes.get(i).setIndex(i);
    for (int i = 0; i < pendingNodes.size(); ++i)
      pendingNodes.get(i).setIndex(i + orderedNodes.size());
  }

  @SuppressWarnings("ConstantConditions")
  private void reorderBetween(GraphNode2 parent,
                              GraphNode2 child,
                              GraphNode2 addedNode,
                              Set<GraphNode2> allowedInputs,
                              Set<GraphNode2> allowedParents) {
    // Only acts when both ends are placed and the child does not already come after the parent.
    if (!placedNodes.contains(parent) ||
      !placedNodes.contains(child)) return;
    final int parentIndex = parent.getIndex();
    final int childIndex = child.getIndex();
    Assert.isTrue(parentIndex >= 0);
    Assert.isTrue(childIndex >= 0);
    if (childIndex > parentIndex) return;
    final Set<GraphNode2> seen = new HashSet<>();
    // Both searches share one seen set, so a node gathered forward from the child is not gathered
    // again backward from the parent.
    final List<GraphNode2> gather1 = collectForward(child, parentIndex, seen, addedNode, allowedInputs);
    final List<GraphNode2> gather2 = collectBackward(parent, childIndex, seen, addedNode, allowedParents);
    if (assertionsEnabled) {
      Assert.isTrue(
        !CollectionUtil.containsAll(
          new HashSet<GraphNode2>(gather1),
          new HashSet<GraphNode2>(gather2)
        ) &&
          !CollectionUtil.containsAll(
            new HashSet<GraphNode2>(gather2),
            new HashSet<GraphNode2>(gather1)
          )
      );
    }
    Collections.sort(gather1, NodeIndexComparator.INSTANCE);
    Collections.sort(gather2, NodeIndexComparator.INSTANCE);
    final Set<GraphNode2> toCompact = new HashSet<>();
    // The gathered nodes keep exactly the slots they already hold, so the list stays a
    // permutation. Parent-side nodes take the lowest slots, each side in its old relative order.
    // For example, with child 3, x 5, y 4 and parent 7, the slots 3, 4, 5, 7 become y, parent,
    // child, x.
    final int[] slots = new int[gather2.size() + gather1.size()];
    for (int i = 0; i < gather2.size(); ++i) {
      final GraphNode2 node = gather2.get(i);
      slots[i] = node.getIndex();
      // Nodes with children, and the parents of moved children, are regrouped afterwards because
      // the shuffle may have split a group.
      if (node.getChildren().size() > 0) {
        toCompact.add(node);
      }
      if (node.getParent() != null) {
        toCompact.add(node.getParent());
      }
    }
    for (int i = 0; i < gather1.size(); ++i) {
      final GraphNode2 node = gather1.get(i);
      slots[i + gather2.size()] = node.getIndex();
      if (node.getChildren().size() > 0) {
        toCompact.add(node);
      }
      if (node.getParent() != null) {
        toCompact.add(node.getParent());
      }
    }
    Arrays.sort(slots);
    debugSnapshot(parent, child, "pre");
    for (int i = 0; i < gather2.size(); ++i)
      placeNode(slots[i], gather2.get(i));
    for (int i = 0; i < gather1.size(); ++i)
      placeNode(slots[i + gather2.size()], gather1.get(i));
    compactSet(toCompact);
    debugSnapshot(parent, child, "post");
  }

  /**
   * Overwrites one slot without shifting the others; callers must refill every slot they vacate.
   */
  private void placeNode(int index, GraphNode2 node) {
    Assert.isTrue(placedNodes.contains(node));
    Assert.isTrue(index < orderedNodes.size());
    orderedNodes.set(index, node);
    node.setIndex(index);
  }

  private void compactSet(Set<GraphNode2> nodes) {
    if (nodes.isEmpty()) return;
    // The window spans the given nodes and their placed children.
    int begin = Integer.MAX_VALUE;
    int end = Integer.MIN_VALUE;
    for (GraphNode2 node : nodes) {
      begin = Math.min(begin, node.getIndex());
      end = Math.max(end, node.getIndex());
      for (GraphNode2 child : node.getChildren()) {
        if (!placedNodes.contains(child)) continue;
        final int childIndex = child.getIndex();
        begin = Math.min(begin, childIndex);
        end = Math.max(end, childIndex);
      }
    }
    final List<GraphNode2> list = new ArrayList<>(
      orderedNodes.subList(begin, end + 1)
    );
    int index = begin;
    // The window is rewritten from a copy. Each parentless node is written after its children that
    // lie inside the window, in index order; nodes with a parent are written only through their
    // parent. For example, [c1, r, c2, q], with c1 and c2 children of r, becomes [c1, c2, r, q].
    for (int i = begin; i <= end; ++i) {
      final GraphNode2 parent = list.get(i - begin);
      final GraphNode2 root = parent.getParent();
      if (root != null) continue;

      final List<GraphNode2> children = parent.getChildren();
      if (children.size() != 0) {
        for (GraphNode2 child : (List<GraphNode2>) CollectionUtil.sorted(children, NodeIndexComparator.INSTANCE)) {
          if (!list.contains(child)) continue;
          placeNode(index++, child);
        }
      }
      placeNode(index++, parent);
    }
    // Holds only if every child in the window had its parent in the window, so no slot is left
    // stale.
    Assert.isTrue(index == end + 1);
  }

  /**
   * Each repair writes full dumps before and after, named with a running counter, the step and
   * both keys. IO errors are logged, not thrown.
   */
  private void debugSnapshot(GraphNode2 n1, GraphNode2 n2, String step) {
    if (debugDir == null) return;
    try {
      final String fileName = "norterex-debug-" + (debugFileCounter++) + "-" + step +
        "-" + n1.getKey() + "_" + n2.getKey();
      LOG.debug("Writing debug file " + fileName);
      writeDump(new File(debugDir, fileName));
    }
    catch (IOException ex) {
      LOG.error(ex.getMessage(), ex);
    }
  }

  private void writeControlLine(String text) {
    if (debugDir == null) return;
    try {
      // Opens the control file in append mode, so lines collect across calls.
      try (PrintWriter out = new PrintWriter(new FileWriter(new File(debugDir, "norterex-debug-control"), true))) {
        out.println(text);
      }
    }
    catch (IOException ex) {
      LOG.error(ex.getMessage(), ex);
    }
  }

  /**
   * A breadth-first search from the child through successors whose index lies below the parent's.
   * Nodes never given an index are skipped. Reaching the parent's own index would mean a cycle,
   * which the assertion rejects.
   */
  private List<GraphNode2> collectForward(GraphNode2 child,
                                          int parentIndex,
                                          final Set<GraphNode2> seen,
                                          GraphNode2 addedNode,
                                          Set<GraphNode2> allowedInputs) {
    final List<GraphNode2> gather = new ArrayList<>();
    final List<GraphNode2> search = new ArrayList<>();
    final Set<GraphNode2> seen2 = seen;
    search.add(child);
    while (!search.isEmpty()) {
      child = search.remove(0);
      if (child.getIndex() == -1) continue;
      seen2.add(child);
      gather.add(child);
      for (GraphNode2 node : getSuccessors(child)) {
        if (child == addedNode && !allowedInputs.contains(node)) continue;
        final int index = node.getIndex();
        Assert.isTrue(index != parentIndex);
        // A node is marked seen even when it lies outside the window, so it is not tested again.
        if (!seen2.add(node)) continue;
        if (index < parentIndex) {
          search.add(node);
        }
      }
    }
    return gather;
  }

  /**
   * The mirror of collectForward: a search from the parent through predecessors whose index lies
   * above the child's.
   */
  private List<GraphNode2> collectBackward(GraphNode2 parent,
                                           int childIndex,
                                           final Set<GraphNode2> seen,
                                           GraphNode2 addedNode,
                                           Set<GraphNode2> allowedParents) {
    final List<GraphNode2> gather = new ArrayList<>();
    final List<GraphNode2> search = new ArrayList<>();
    final Set<GraphNode2> seen2 = seen;
    search.add(parent);
    while (!search.isEmpty()) {
      parent = search.remove(0);
      if (parent.getIndex() == -1) continue;
      seen2.add(parent);
      gather.add(parent);
      for (GraphNode2 node : getPredecessors(parent)) {
        if (parent == addedNode && !allowedParents.contains(node)) continue;
        final int index = node.getIndex();
        if (!seen2.add(node)) continue;
        if (index > childIndex) {
          search.add(node);
        }
      }
    }
    return gather;
  }

  /**
   * Format: key/time/index/parent key, or "-" when there is no parent.
   */
  private static String describeNode(GraphNode2 node) {
    return node.getKey() + "/" + node.getTime() + "/" + node.getIndex()
      + "/" + (node.getParent() != null ? node.getParent().getKey() : "-");
  }
}
