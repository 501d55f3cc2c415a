/*
 * Exposes a node's edge lists read-only and adapts itself into a NodeNavigator through
 * GraphViewNavigator.
 */
package norterex;

import java.util.List;

public abstract class GraphView {
	  public static NodeNavigator<GraphNode2> asNavigator(final GraphView view) {
		    return new GraphViewNavigator(view);
		  }

		  public final List<GraphNode2> outgoing(final GraphNode2 node) {
		    return node.getOutgoing();
		  }

		  public final List<GraphNode2> incoming(final GraphNode2 node) {
		    return node.getIncoming();
		  }
}
