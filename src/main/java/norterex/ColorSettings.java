/*
 * Adds a conflict background colour to the inherited editor colours and persists it alongside them
 * under the key "backgroundConflict".
 */
package norterex;

import com.miratra.q.gui.RgbColor;
import org.jetbrains.annotations.NotNull;

public final class ColorSettings extends EditorColors implements Persistable {
    /**
     * The default is filled in lazily, so a null set by a caller or read from storage shows up
     * here as (255, 170, 170).
     */
    public RgbColor getConflictColor() {
        if (this.conflictColor == null) {
            this.conflictColor = new RgbColor(255, 170, 170);
        }
        return this.conflictColor;
    }

    public void setConflictColor(RgbColor color) {
        this.conflictColor = color;
    }

    @Override
    public void write(@NotNull SettingsWriter visitor) {
        if (visitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        super.write(visitor);
        // Writes the raw field, so a colour that was never fetched or set is written as null
        // rather than as the default.
        RgbColor.write(visitor, "backgroundConflict", this.conflictColor);
    }

    @Override
    public void read(@NotNull SettingsReader source) throws SettingsException {
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        super.read(source);
        this.conflictColor = RgbColor.read(source, "backgroundConflict", null);
    }

    private RgbColor conflictColor;
}
