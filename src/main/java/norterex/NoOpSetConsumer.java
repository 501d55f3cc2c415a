/*
 * SetConsumer that ignores the set it is given and never throws.
 */
package norterex;

import java.util.Set;

final class NoOpSetConsumer implements SetConsumer {
    @Override
    public void consume(Set selectedNodes) {
    }
}
