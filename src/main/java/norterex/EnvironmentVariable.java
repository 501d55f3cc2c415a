package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A variable an external tool's command line may use: its name and what it stands for.
 */
public final class EnvironmentVariable {

    @NotNull
    private final String name;
    @NotNull
    private final String label;

    public EnvironmentVariable(@NotNull String name, @NotNull String label) {
        this.name = name;
        this.label = label;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getLabel() {
        return label;
    }
}
