/*
 * Persistable wrapper around a single CompareOptions, created lazily, that stores it as a nested
 * object named "compareSettings". createDescriptor builds a serializer that starts from the
 * CompareOptions descriptor and adds this class under "MergeSettings" with its factory.
 * createEditor pairs a holder with a fresh descriptor in a SettingsEditorModel.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class MergeSettingsHolder implements Persistable, EngineAware {
    /**
     * @param model a non-null {@link MergeSettingsHolder} instance
     * 
     * @return a non-null {@link SettingsEditorModel} instance
     */
    @NotNull
    public static SettingsEditorModel createEditor(@NotNull MergeSettingsHolder model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        SettingsEditorModel result = new SettingsEditorModel(model, createDescriptor());
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @NotNull
    public static Serializer createDescriptor() {
        SerializerBuilder descriptor = new SerializerBuilder();
        descriptor.setDefaults(CompareOptions.getDescriptor());
        // Registers the class together with the factory that creates empty holders for this name.
        descriptor.register("MergeSettings", MergeSettingsHolder.class, new MergeSettingsFactory());
        if (descriptor == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return descriptor;
    }

    @Override
    public void configure(@NotNull SettingsEngine settingsEngineHolder) {
        if (settingsEngineHolder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Goes through getSettings, so configuring before any read creates default options and
        // configures those.
        getSettings().configure(settingsEngineHolder);
    }

    /**
     * @return a non-null {@link CompareOptions} instance
     */
    @NotNull
    public CompareOptions getSettings() {
        // A holder that has never been read gets fresh default options on first access.
        if (this.settings == null) {
            this.settings = new CompareOptions();
        }
        CompareOptions result = this.settings;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @Override
    public void write(@NotNull SettingsWriter target) throws SettingsException {
        if (target == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        target.writeObject("compareSettings", getSettings());
    }

    @Override
    public void read(@NotNull SettingsReader source) throws SettingsException {
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A stored nested object of another type makes this cast throw ClassCastException.
        this.settings = (CompareOptions)source.readObject("compareSettings", (Persistable)null);
        // Without a nested object the fresh options read their values straight from this same
        // source, so values stored at this level rather than nested are still picked up.
        if (this.settings == null) {
            this.settings = new CompareOptions();
            this.settings.read(source);
        }
    }

    private CompareOptions settings;
}
