package com.miratra.common.gui;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.miratra.q.gui.GuiThread;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application's icons, read from the class path (/norterex/icons/NAME.png) and disposed with the display.
 */
public final class GuiResources {

    private final Map<String, Image> images = new HashMap<>();

    /**
     * @param size the wanted width in pixels; the icon is scaled to it
     * @return null if there is no such icon
     */
    @Nullable
    public synchronized Image get(@NotNull String name, int size) {
        String key = name + '@' + size;
        if (!images.containsKey(key)) {
            images.put(key, load(name, size));
        }
        return images.get(key);
    }

    /** The icon in its 16-pixel size; null if there is no such icon. */
    @Nullable
    public Image getImage(@NotNull String name) {
        return get(name, 16);
    }

    private static Image load(String name, int size) {
        try (InputStream in = GuiResources.class.getResourceAsStream("/norterex/icons/" + name + ".png")) {
            if (in == null) {
                return null;
            }
            ImageData data = new ImageData(in);
            if (data.width != size) {
                data = data.scaledTo(size, data.height * size / data.width);
            }
            Image image = new Image(GuiThread.getDisplay(), data);
            GuiUtil.getResourceRegistry().register(image);
            return image;
        } catch (IOException e) {
            return null;
        }
    }
}
