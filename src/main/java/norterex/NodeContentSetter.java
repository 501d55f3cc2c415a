/*
 * Lets subclasses, including ones outside this package, reach the package-private content setter.
 */
package norterex;

public class NodeContentSetter {
  protected final void assignContent(GraphNode2 node, NodeContent content) {
    node.setContent(content);
  }
}
