/*
 * Node subclass with no additions, created by DependencyWalker.
 */
package norterex;

public class WalkNode extends Node {
    WalkNode(Object value) {
        super(value);
    }
}
