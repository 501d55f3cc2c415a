package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A part of the general settings stored under its own element; it holds no values of its own yet.
 */
public final class ConflictSolverSettings implements Persistable {
    @Override
    public void save(@NotNull SettingsWriter writer) {
    }

    @Override
    public void load(@NotNull SettingsReader reader) {
    }
}
