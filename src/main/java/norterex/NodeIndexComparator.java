/*
 * A raw singleton Comparator that orders GraphNode2 instances by the index the graph last gave
 * them. Any argument that is not a GraphNode2 fails the cast.
 */
package norterex;

import java.util.Comparator;

class NodeIndexComparator implements Comparator {

	  public static final NodeIndexComparator INSTANCE = new NodeIndexComparator();

	  private NodeIndexComparator() {
	  }

	  public int compareIndex(final GraphNode2 n1,
	                          final GraphNode2 n2) {
	    return Equality.compare(
	      n1.getIndex(), n2.getIndex()
	    );
	  }

	  @Override
	  public int compare(final Object o1,
	                     final Object o2) {
	    return compareIndex(
	      (GraphNode2) o1,
	      (GraphNode2) o2
	    );
	  }
	}
