package norterex;

import com.miratra.common.gui.MenuProvider;
import com.miratra.dvcs.transport.ssh.SshConnectionConfig;
import com.miratra.q.gui.GuiThread;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the running program is made of once the licence check has passed: settings, licence, notifications,
 * command server and task queue; it answers the command server's requests and builds the tray menu.
 */
public final class StartupContext {

    @NotNull
    private final AbstractApplication application;
    @NotNull
    private final StartupSession session;
    @NotNull
    private final TaskQueue2 taskQueue;
    @NotNull
    private final Display display;
    private final UpdateState updateState = new UpdateState();
    private final Commands commands = new Commands();
    @Nullable
    private Boolean updateFailed;
    private final AppPaths paths;
    private final LicenseManager licenseManager;
    private final LicenseRequester licenseRequester;
    private final LicenseSource licenseSource;
    private final NotificationManager notificationManager;
    /** The context of the running program: the windows' menus reach the licence, settings and update check through it. */
    private static volatile StartupContext current;
    /** The hosting accounts, read when first asked for. */
    @Nullable
    private HostingProviders hostingProviders;

    public StartupContext(@NotNull AbstractApplication application, @NotNull AppPaths paths, @NotNull LicenseManager licenseManager, @NotNull LicenseRequester licenseRequester, @NotNull LicenseSource licenseSource, @NotNull StartupSession session, @NotNull NotificationManager notificationManager, @Nullable ServerSocket commandServer, @NotNull TaskQueue2 taskQueue, @NotNull TriggerFiles triggerFiles, @NotNull Display display) {
        this.application = application;
        this.session = session;
        this.taskQueue = taskQueue;
        this.display = display;
        if (commandServer != null) {
            CredentialStore.getInstance().setServer(paths, commandServer, commands, session.getSettings().getProxySettings());
        }
        this.paths = paths;
        this.licenseManager = licenseManager;
        this.licenseRequester = licenseRequester;
        this.licenseSource = licenseSource;
        this.notificationManager = notificationManager;
        current = this;
    }

    /** The context the start made last (the running program's). */
    static StartupContext getCurrent() {
        return current;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    LicenseRequester getLicenseRequester() {
        return licenseRequester;
    }

    public LicenseSource getLicenseSource() {
        return licenseSource;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /** The settings (settings.xml) as the session read them. */
    @NotNull
    public SessionSettings getSettings() {
        return session.getSettings();
    }

    /** The hosting providers and their accounts (hostingProviders.xml, the passwords in credentials.xml). */
    @NotNull
    public synchronized HostingProviders getHostingProviders() {
        if (hostingProviders == null) {
            hostingProviders = new HostingProviders(paths.getSettingsRoot(), getSettings().getProxySettings());
        }
        return hostingProviders;
    }

    /** Writes the settings to settings.xml. */
    public void saveSettings() {
        session.save();
    }

    /**
     * The set-up of hg's SSH for the client chosen on the SSH page of Preferences: the system client's
     * ({@link SshEnvironmentConfigurer}); none for the bundled client, which is Git's ({@link SmartSshTransport}).
     */
    @Nullable
    public EnvironmentConfigurer getSshSetup() {
        return !getSettings().isBundledSshClient() ? new SshEnvironmentConfigurer(paths) : null;
    }

    /**
     * The set-up of Git's SSH (JGit's, through {@link GitSshReader}) for the bundled client chosen on the SSH page of
     * Preferences; none for the system client (JGit runs a GIT_SSH of the environment).
     */
    @Nullable
    SmartSshTransport getGitSshSetup() {
        return getSettings().isBundledSshClient() ? new SmartSshTransport(null, 0, new SshConnectionConfig(), taskQueue, paths, null) : null;
    }

    @NotNull
    public AbstractApplication getApplication() {
        return application;
    }

    @NotNull
    public StartupSession getSession() {
        return session;
    }

    @NotNull
    public TaskQueue2 getTaskQueue() {
        return taskQueue;
    }

    @NotNull
    public UpdateState getUpdateState() {
        return updateState;
    }

    public void setUpdateFailed(@Nullable Boolean updateFailed) {
        this.updateFailed = updateFailed;
    }

    /** How the start-up ended for an update: null none, true failed, false installed. */
    @Nullable
    public Boolean getStartupState() {
        return updateFailed;
    }

    /** Runs the open requests in the GUI thread and answers the credential requests. */
    @NotNull
    public Commands getCommandExecutor() {
        return commands;
    }

    @NotNull
    public CommandHandlers.OpenHandler getOpenHandler() {
        return (path, mode) -> open(path, false);
    }

    @NotNull
    public CommandHandlers.OpenHandler getLogHandler() {
        return (path, mode) -> open(path, true);
    }

    private void open(@Nullable String path, boolean log) {
        if (path == null) {
            for (Shell shell : display.getShells()) {
                shell.setMinimized(false);
                shell.forceActive();
            }
        } else if (log) {
            new LogWindow(new File(path)).open();
        } else {
            new ProjectWindow(new File(path)).open();
        }
    }

    /** The tray icon's menu: bring the windows to the front, exit. */
    @NotNull
    public MenuProvider getTrayActions() {
        return parent -> {
            Menu menu = new Menu(parent, SWT.POP_UP);
            MenuItem show = new MenuItem(menu, SWT.PUSH);
            show.setText("Show " + AppInfo.getName());
            show.addListener(SWT.Selection, e -> open(null, false));
            MenuItem exit = new MenuItem(menu, SWT.PUSH);
            exit.setText("Exit");
            exit.addListener(SWT.Selection, e -> GuiThread.dispose());
            return menu;
        };
    }

    public final class Commands implements Executor, CommandHandlers.Handler, SessionConfig {
        @Override
        public void execute(@NotNull Runnable command) {
            GuiThread.asyncExec(command);
        }

        /**
         * get-http-credentials REQUEST-ID REMOTE-ID [HOST]: asks the user; answers ok, user, password.
         */
        @NotNull
        @Override
        public List<String> handle(@NotNull List<String> args) {
            String host = args.size() > 2 ? args.get(2) : args.size() > 1 ? args.get(1) : "?";
            AskPassSession session = args.isEmpty() ? null : CredentialStore.getInstance().get(args.get(0));
            String[] credentials = session != null ? session.getCredentials(host) : askCredentials(host);
            return credentials == null ? List.of("cancelled") : List.of("ok", credentials[0], credentials[1]);
        }

        /** Asks in a dialog; null if cancelled. A session's prompt if the command runs for no window. */
        @Nullable
        @Override
        public String[] askCredentials(@NotNull String host) {
            String[] credentials = new String[2];
            GuiThread.syncExec(() -> askCredentials(host, credentials));
            return credentials[0] == null ? null : credentials;
        }

        private void askCredentials(@NotNull String host, @NotNull String[] credentials) {
            Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
            shell.setText("Login to " + host);
            shell.setLayout(new GridLayout(2, false));
            new Label(shell, SWT.NONE).setText("User name:");
            Text user = new Text(shell, SWT.BORDER);
            user.setLayoutData(new GridData(250, SWT.DEFAULT));
            new Label(shell, SWT.NONE).setText("Password:");
            Text password = new Text(shell, SWT.BORDER | SWT.PASSWORD);
            password.setLayoutData(new GridData(250, SWT.DEFAULT));
            Button ok = new Button(shell, SWT.PUSH);
            ok.setText("Login");
            ok.addListener(SWT.Selection, e -> {
                credentials[0] = user.getText();
                credentials[1] = password.getText();
                shell.close();
            });
            Button cancel = new Button(shell, SWT.PUSH);
            cancel.setText("Cancel");
            cancel.addListener(SWT.Selection, e -> shell.close());
            shell.setDefaultButton(ok);
            shell.pack();
            shell.open();
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
        }
    }
}
