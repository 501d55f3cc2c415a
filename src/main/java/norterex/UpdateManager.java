package norterex;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The update check (J6): asks the update server (Config2 "updateCheckUrl", -Dnorterex.updateCheckUrl) off the GUI
 * thread, then, as the update settings say, has the new build fetched into {@link UpdatePaths} ({@link DownloadAction})
 * or reports it ({@link ReportAction}: a notification, or {@link UpdateInfoDialog} for a check the user asked for); majors, infos and surveys go to the {@link UpdateCallback}.
 */
public final class UpdateManager implements UpdateTaskListener, UpdateNotificationListener {
	static final String UPDATE_CHECK = "check";
	private static final String DEFAULT_URL = "https://www.vendor.example/norterex/update-check";
	private static final Logger2 LOG = LoggerFactory.getLogger("q.application.update");

	final StartupContext settings;
	/** Whether the user asked for this check (else it runs at start-up). */
	final boolean initialState;
	final Runner runner = new Runner();

	private final LicenseInfo license;
	private final UpdateCallback callback;
	private final InstallationInfo installation;
	final UpdateChecker checker;
	/** The window the check's dialogs open over. */
	ProgressMonitor parent;
	/** What a fetch of this check reports to (null: the callback). */
	UpdateListener fetchListener;
	private VersionInfo foundVersion;

	public UpdateManager(@NotNull StartupContext settings, @NotNull LicenseInfo license, @NotNull UpdateCallback callback, boolean initialState) {
		this.settings = settings;
		this.license = license;
		this.callback = callback;
		this.initialState = initialState;
		this.installation = new InstallationInfo(BuildInfo.getInstance().getShortVersion(), BuildInfo.getInstance().getBuildNumber());
		this.checker = new UpdateChecker(installation, settings.getSession().getSettings().getProxySettings(), settings.getTaskQueue(), new PullRequestNumber(null, null));
		checker.listener = callback;
	}

	/** Starts the check in the task queue; dialogs of a check the user asked for open over the window. */
	public void check(@NotNull ProgressMonitor window) {
		this.parent = window;
		settings.getTaskQueue().execute(new CheckRunnable(this, window));
	}

	@Override
	public void onError(@NotNull String message) {
		LOG.warn("Update check failed: " + message);
		if (initialState) {
			MessageDialogs.showError(UpdateTexts2.getCheckVersionTitle(), "The check for a new version failed.", message, false, parent);
		}
	}

	@Override
	public void onNoProductFound() {
		if (initialState) {
			MessageDialogs.showInformation(UpdateTexts2.getCheckVersionTitle(), "No version information found for " + AppInfo.getName() + ".", null, false, parent);
		}
	}

	@Override
	public void onCheckFinished(@Nullable VersionInfo version, @Nullable MajorVersion major, @NotNull List<ProductInfo> infos, @Nullable Survey survey) {
		Integer build = installation.getBuildNumber();
		if (version != null && build != null && version.getBuild() > build) {
			foundVersion = version;
			UpdateCheckAction action = settings.getSession().getSettings().getUpdateSettings().getAction();
			if (action == UpdateCheckAction.DOWNLOAD && version.getUpdateInfo() != null) {
				new DownloadAction(this, parent, null).execute();
			} else if (action != UpdateCheckAction.NONE || initialState) {
				new ReportAction(this, parent, null).execute();
			}
		} else if (initialState) {
			MessageDialogs.showInformation(UpdateTexts2.getCheckVersionTitle(), AppInfo.getName() + " is up to date.", null, false, parent);
		}
		if (major != null) {
			callback.onMajorFound(major.getVersion(), major.getMessage(), major.getLocation() != null ? major.getLocation().toExternalForm() : null, major.getNote(), major.getVersion(), this);
		}
		for (ProductInfo info : infos) {
			if (!settings.getUpdateState().isInfoProcessed(info.getId())) {
				callback.onInfoFound(info.getId(), info.getMessage(), info.getLocation() != null ? info.getLocation().toExternalForm() : null, info.getNote(), this);
			}
		}
		if (survey != null) {
			callback.onUpdateAvailable(survey, this);
		}
	}

	/** Fetches the found build into the update directories, if the licence allows updates. */
	void downloadUpdate(@Nullable ProgressMonitor update, @Nullable ProgressListener parent) {
		VersionInfo version = foundVersion;
		if (version == null || version.getUpdateInfo() == null) {
			return;
		}
		if (!license.allowsUpdates()) {
			callback.onError(UpdateErrorCode.UPGRADE_NOT_COVERED_BY_LICENSE, "Build " + version.getBuild() + " is not covered by your license.", "Please renew your license to get updates.");
			return;
		}
		if (checker.scheduleFetch(version.getUpdateInfo())) {
			ProgressMonitor monitor = update != null ? update : parent;
			settings.getTaskQueue().execute(() -> checker.fetch(initialState, initialState, monitor, fetchListener != null ? fetchListener : callback, null));
		}
	}

	/** Tells the user about the found build. */
	void reportUpdate(@Nullable ProgressMonitor update, @Nullable ProgressListener parent) {
		VersionInfo version = foundVersion;
		if (version != null) {
			String message = version.getMessage() != null ? version.getMessage() : AppInfo.getName() + " " + version.getName() + " (build " + version.getBuild() + ") is available.";
			String location = version.getLocation() != null ? version.getLocation().toExternalForm() : null;
			if (!initialState) {
				callback.onVersionFound(version.getBuild(), message, location, version.getNote(), this);
				return;
			}
			UpdateInfoDialog dialog = new UpdateInfoDialog(message, version.getNote(), null, location, version.getUpdateInfo() != null && license.allowsUpdates(),
					parent != null ? parent : this.parent::getShell);
			dialog.open(DialogMode.MODAL);
			if (dialog.isAutoDownloadChecked()) {
				settings.getSession().getSettings().getUpdateSettings().setAction(UpdateCheckAction.DOWNLOAD);
				settings.getSession().save();
				downloadUpdate(update, parent);
			}
		}
	}

	@Override
	public void onInfoAction(@NotNull String infoId) {
		settings.getUpdateState().markInfoProcessed(infoId);
	}

	@Override
	public void onSurveySkipped(@NotNull String surveyId) {
		settings.getUpdateState().markSurveyProcessed(surveyId);
	}

	/** Runs one {@link UpdateCheckTask} in the calling thread (not the GUI thread). */
	final class Runner {
		void run(@NotNull String key, @NotNull UpdateState state, @NotNull ProgressMonitor request, boolean manual, @Nullable ProgressListener parent) {
			Map<String, String> params = new TreeMap<>();
			params.put("version", installation.getVersion());
			params.put("build", String.valueOf(installation.getBuildNumber()));
			params.put("os", OsType.CURRENT.getId());
			try {
				URL url = new URL(Config2.getString("updateCheckUrl", DEFAULT_URL));
				new UpdateCheckTask(url, installation, AppInfo.getEdition(), manual, state, settings.getSession().getSettings().getProxySettings(),
						request, key, params, UpdateManager.this, parent).run();
			} catch (IOException e) {
				LOG.error(e.getMessage(), e);
			}
		}
	}
}
