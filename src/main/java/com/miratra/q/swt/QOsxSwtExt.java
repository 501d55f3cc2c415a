package com.miratra.q.swt;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * macOS: URLs the system hands to the application (its registered URL scheme).
 */
public final class QOsxSwtExt {

    private QOsxSwtExt() {
    }

    /**
     * Hands the URLs opened from now on to the handler.
     *
     * @return the URL the application was launched with (already pending in the event queue), null if none
     */
    @Nullable
    public static String register(@NotNull Consumer<String> handler, @NotNull Display display) {
        String[] launchUrl = new String[1];
        Listener first = event -> launchUrl[0] = event.text;
        display.addListener(SWT.OpenUrl, first);
        while (launchUrl[0] == null && display.readAndDispatch()) {
            // deliver what is pending, e.g. the launch URL
        }
        display.removeListener(SWT.OpenUrl, first);
        display.addListener(SWT.OpenUrl, event -> handler.accept(event.text));
        return launchUrl[0];
    }
}
