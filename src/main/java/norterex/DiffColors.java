package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The highlights of a comparison.
 */
public interface DiffColors {
    @NotNull
    LineHighlight getChangeHighlight();
}
