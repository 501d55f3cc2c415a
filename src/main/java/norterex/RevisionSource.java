/*
 * Context provider whose target is narrowed to a non-null OperationQueue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RevisionSource extends ContextProvider {
	@Override
	@NotNull
	OperationQueue getTarget();
}
