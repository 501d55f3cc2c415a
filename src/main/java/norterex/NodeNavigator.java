/*
 * Abstracts traversal over nodes of type T through their outgoing and incoming neighbours.
 */
package norterex;

import java.util.List;

public interface NodeNavigator<T> {

  public List<T> outgoing(final T node);

  public List<T> incoming(final T node);
}
