package norterex;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The extensions enabled in a repository's configuration.
 */
public final class ExtensionSet {

    @NotNull
    private final Set<HgExtension> enabled;

    public ExtensionSet(@NotNull Set<HgExtension> enabled) {
        this.enabled = enabled.isEmpty() ? EnumSet.noneOf(HgExtension.class) : EnumSet.copyOf(enabled);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ExtensionSet && enabled.equals(((ExtensionSet)obj).enabled);
    }

    @Override
    public int hashCode() {
        return enabled.hashCode();
    }

    @Override
    public String toString() {
        return enabled.toString();
    }
}
