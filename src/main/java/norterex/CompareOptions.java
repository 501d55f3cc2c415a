package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The options of the compare and merge panes (merge settings "compareSettings").
 */
public final class CompareOptions implements Persistable {
    private boolean ignoreWhitespace;

    /** The settings types the options are stored with. */
    @NotNull
    public static Serializer getDescriptor() {
        SerializerBuilder descriptor = new SerializerBuilder();
        descriptor.register("CompareOptions", CompareOptions.class, CompareOptions::new);
        return descriptor;
    }

    public boolean isIgnoreWhitespace() {
        return ignoreWhitespace;
    }

    public void setIgnoreWhitespace(boolean ignoreWhitespace) {
        this.ignoreWhitespace = ignoreWhitespace;
    }

    /** Hands the options to the engine that compares the panes. */
    public void configure(@NotNull SettingsEngine engine) {
        engine.setIgnoreWhitespace(ignoreWhitespace);
    }

    @Override
    public void save(@NotNull SettingsWriter writer) {
        writer.writeBoolean("ignoreWhitespace", ignoreWhitespace);
    }

    @Override
    public void load(@NotNull SettingsReader reader) throws SettingsException {
        ignoreWhitespace = reader.readBoolean("ignoreWhitespace", ignoreWhitespace);
    }
}
