package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The external merge tool (conflict solver) of the general settings: its command line, with Mercurial's merge-tool
 * placeholders ($local, $base, $other, $output...), e.g. {@code meld $local $output $other}; empty for none.
 */
public final class ConflictSolverSettings implements Persistable {
    @NotNull
    private String command = "";

    @NotNull
    public String getCommand() {
        return command;
    }

    public void setCommand(@NotNull String command) {
        this.command = command;
    }

    @Override
    public void save(@NotNull SettingsWriter writer) {
        writer.writeString("command", command);
    }

    @Override
    public void load(@NotNull SettingsReader reader) throws SettingsException {
        command = reader.readString("command", "");
    }
}
