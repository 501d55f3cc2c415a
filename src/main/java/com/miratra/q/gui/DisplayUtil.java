package com.miratra.q.gui;

import java.io.FileNotFoundException;
import java.io.PrintStream;

import org.eclipse.swt.graphics.DeviceData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the display and runs work on its thread.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * @param handlesLogPath where to write the graphics objects still allocated when the display is disposed;
     *                       null for no tracking
     */
    @NotNull
    public static Display createDisplay(@NotNull String applicationName, @Nullable String handlesLogPath) {
        Display.setAppName(applicationName);
        DeviceData data = new DeviceData();
        data.tracking = handlesLogPath != null;
        Display display = new Display(data);
        if (handlesLogPath != null) {
            display.addListener(org.eclipse.swt.SWT.Dispose, event -> writeHandles(display, handlesLogPath));
        }
        return display;
    }

    public static void asyncExec(@NotNull Runnable runnable) {
        GuiThread.asyncExec(runnable);
    }

    private static void writeHandles(Display display, String path) {
        try (PrintStream out = new PrintStream(path)) {
            for (Object object : display.getDeviceData().objects) {
                out.println(object);
            }
        } catch (FileNotFoundException e) {
            System.err.println("Cannot write " + path + ": " + e.getMessage());
        }
    }
}
