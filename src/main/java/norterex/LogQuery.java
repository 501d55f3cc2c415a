package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A question put to the loaded commit graph; {@link BaseLogModel#compute} runs it under the model's lock.
 */
public interface LogQuery {

    @NotNull
    Object query(@NotNull NodeNavigator navigator, @NotNull CommitGraph graph);
}
