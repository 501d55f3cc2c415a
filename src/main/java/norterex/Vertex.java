/*
 * Graph vertex wrapping a value with an extra payload, lists of outgoing and incoming edges, a
 * visited set, a mark flag and a depth read by DepthComparator; its string form is the value's
 * string form.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Vertex {
    final Object value;

    Object payload;
    
    final List outgoing;
    final List incoming;
    
    final Set visited;
    
    public boolean marked;
    public int depth;

    Vertex(Object value) {

        this.value = value;
        
        outgoing = new ArrayList();
        visited = new HashSet();
        incoming = new ArrayList();
    }
    
    public String toString() {
        return value.toString();
    }
}
