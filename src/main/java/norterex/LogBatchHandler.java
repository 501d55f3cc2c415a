/*
 * Declares a two-step callback over a batch of commits, a preferred list and a hint: a boolean
 * shouldFlush query and a flush action.
 */
package norterex;

import java.util.List;

public interface LogBatchHandler {

    public boolean shouldFlush(
            final List commits,
            final List preferred,
            final Object hint
    );

    public void flush(
            final List commits,
            final List preferred,
            final Object hint
    );
}
