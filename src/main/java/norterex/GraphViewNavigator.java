/*
 * Adapts a GraphView to NodeNavigator by forwarding each direction query to the view's read-only
 * edge lists.
 */
package norterex;

import java.util.List;

final class GraphViewNavigator implements NodeNavigator<GraphNode2> {

	  final GraphView view;

	  GraphViewNavigator(final GraphView view) {
	    this.view = view;
	  }

	  @Override
	  public List<GraphNode2> outgoing(final GraphNode2 node) {
	    return view.outgoing(node);
	  }

	  @Override
	  public List<GraphNode2> incoming(final GraphNode2 node) {
	    return view.incoming(node);
	  }
}
