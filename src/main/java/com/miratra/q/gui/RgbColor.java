package com.miratra.q.gui;

import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.SettingsException;
import norterex.SettingsReader;
import norterex.SettingsWriter;

/**
 * A colour as stored in the settings ("r,g,b").
 */
public final class RgbColor {

    private final int red;
    private final int green;
    private final int blue;

    public RgbColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @NotNull
    public RGB toRgb() {
        return new RGB(red, green, blue);
    }

    @Override
    public String toString() {
        return red + "," + green + "," + blue;
    }

    /** Writes the colour under the key; null writes nothing. */
    public static void write(@NotNull SettingsWriter writer, @NotNull String key, @Nullable RgbColor color) {
        if (color != null) {
            writer.writeString(key, color.toString());
        }
    }

    @Nullable
    public static RgbColor read(@NotNull SettingsReader reader, @NotNull String key, @Nullable RgbColor defaultValue) throws SettingsException {
        String value = reader.readString(key, null);
        if (value == null) {
            return defaultValue;
        }
        String[] parts = value.split(",");
        try {
            return new RgbColor(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        } catch (RuntimeException e) {
            throw new SettingsException("Invalid colour '" + value + "' for " + key);
        }
    }
}
