/*
 * Maps a key of type K to the set of node keys it resolves to; StateResolver implements it for
 * NodeKey.
 */
package norterex;

import java.util.Set;

public interface Resolver<K> {
    Set<NodeKey> resolve(K key);
}
