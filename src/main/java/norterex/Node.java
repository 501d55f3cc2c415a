/*
 * Graph node used by Walker: it wraps a value, links to dependency and dependent nodes, and
 * carries the walk order, recursion flag and whether addNode has registered it.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class Node {
    final Object value;
    final List dependents;
    final List dependencies;
    
    int order;
    boolean recursive;
    boolean added;

    protected Node(Object value) {
        this.value = value;
        this.dependents = new ArrayList();
        this.dependencies = new ArrayList();
    }
}
