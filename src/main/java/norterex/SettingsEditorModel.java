package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A settings object being edited, with the serializer that stores it.
 */
public final class SettingsEditorModel {
    @NotNull
    private final Persistable settings;
    @NotNull
    private final Serializer serializer;

    public SettingsEditorModel(@NotNull Persistable settings, @NotNull Serializer serializer) {
        this.settings = settings;
        this.serializer = serializer;
    }
}
