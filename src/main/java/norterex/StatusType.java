package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a changed file in the working copy.
 */
public enum StatusType {
    ADDED, COPIED, MISSING, MODIFIED, REMOVED;

    @NotNull
    public static Set<StatusType> setOf(@NotNull StatusType... types) {
        Set<StatusType> result = EnumSet.noneOf(StatusType.class);
        for (StatusType type : types) {
            result.add(type);
        }
        return result;
    }
}
