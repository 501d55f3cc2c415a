package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote of a Git repository ({@code [remote "origin"]} in its configuration), by its name.
 */
public final class Remote {

    @NotNull
    private final String name;

    public Remote(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Remote && ((Remote) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
