package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Help > Check for Updates: the update check the user asked for, with its prompts (its {@link UpdateManager}, the
 * controller, reports what it found in dialogs over the window). A build fetched by this check reports to a
 * {@link ForwardingUpdateListener}: errors in a dialog over the window, the rest to the listener of the controller's
 * checker (the update notifications of the start's check).
 */
final class UpdateCheckHost {

    @NotNull
    final UpdateManager controller;

    UpdateCheckHost(@NotNull StartupContext context) {
        LicenseInfo license = context.getLicenseManager().getLicense();
        controller = new UpdateManager(context, license, new UpdateCheckHandler(context.getNotificationManager(), new ApplicationLifecycle(), null, null,
                new UpdateEnvironment(context.getTaskQueue(), context.getSettings().getProxySettings()), license), true);
        controller.fetchListener = new ForwardingUpdateListener(this, new boolean[1]);
    }

    /** Runs the check; its dialogs open over the parent. */
    void check(@NotNull ProgressMonitor parent) {
        controller.check(parent);
    }
}
