/*
 * Provides static startup steps and instance-level startup checks for a desktop SWT application.
 * These cover settings copying, native library paths for SWT and JNA, display creation, log
 * configuration, Java runtime checks, and publishing startup notifications through a
 * NotificationManager. The path steps read their directories from an AppPaths and must run before
 * SWT or JNA load their libraries. The static checkLauncher flag is shared state, so
 * disableLauncherCheck must be called before createDisplay to skip the Unix launcher check.
 * Instance methods pass the bootstrap as owner to each notification they create, and threadDump
 * supplies the deadlock detector's reports.
 */
package norterex;

import com.sun.jna.Callback;
import com.sun.management.OperatingSystemMXBean;
import com.miratra.q.gui.DisplayDefaults;
import com.miratra.q.gui.DisplayUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public abstract class AppBootstrap {

	/**
	 * Read only by createDisplay; once cleared it stays cleared for the rest of the process.
	 */
	private static boolean checkLauncher = true;

	public static void disableLauncherCheck() {
		checkLauncher = false;
	}

	/**
	 * Copies the named file from the install directory into the data directory; see
	 * copySettingsFile for what the result means.
	 */
	protected static boolean copyDefaultSettingsFile(String name, AppPaths paths) {
		return copySettingsFile(name, paths.getInstallDir(), paths.getDataDir());
	}

	/**
	 * Returns true only when a copy was made. An existing target is never overwritten, and a
	 * missing or non-regular source or an IOException during the copy yields false.
	 */
	protected static boolean copySettingsFile(String name, File sourceDir, File targetDir) {
		File target = new File(targetDir, name);
		if (target.exists()) {
			return false;
		}

		File source = new File(sourceDir, name);
		if (!source.isFile()) {
			return false;
		}

		try {
			FileUtil.copyFile(source, target);
		} catch (IOException ignored) {
			return false;
		}

		return true;
	}

	/**
	 * SWT reads swt.library.path when it loads its native libraries, so this must run before the
	 * first Display is created.
	 */
	public static void configureSwtLibraryPath(AppPaths paths) {
		final File libraryDir = new File(paths.getDataDir(), "swt.tmp");

		FileUtil.createDirectory(libraryDir);
		FileUtil.createDirectories(libraryDir);

		System.getProperties().put("swt.library.path", libraryDir.getAbsolutePath());
	}

	/**
	 * Builds the SWT Display. On Unix it exits the process with status -1 when SWT_GTK3 is unset,
	 * unless disableLauncherCheck was called first.
	 */
	public static Display createDisplay(AppPaths paths, String handlesLogPath, boolean forceHandles) {
		String applicationName = AppInfo.getName();
		if (OsFlags.isMac()) {
			// macOS gets a per-instance name, e.g. name "App" with instance id x gives "App-x".
			applicationName = applicationName + '-' + paths.getInstanceId();
		} else if (OsFlags.isUnix() && checkLauncher) {
			String gtkFlag = System.getenv("SWT_GTK3");
			if (gtkFlag == null) {
				System.err.println(applicationName + " incorrectly launched - aborting");
				LauncherError.show();
				System.exit(-1);
			}
		}

		// The handles log path is kept only when config key handles.log is true. Its default is
		// true when debug, verbose or forceHandles is set; otherwise null is passed on.
		if (!Config2.getBoolean("handles.log", DebugFlags.debug || DebugFlags.verbose || forceHandles)) {
			handlesLogPath = null;
		}

		Display display = DisplayUtil.createDisplay(applicationName, handlesLogPath);

		DisplayDefaults.apply(display);

		return display;
	}

	public static void configureSystemFlags() {
		SystemFlags.setFlagOne(true);
		SystemFlags.setFlagTwo(true);
	}

	/**
	 * Extracts a bundled log configuration into the data directory under its last path segment,
	 * e.g. "conf/log.properties" becomes "log.properties". It then configures logging from that
	 * file. An existing file is kept as is, so local edits survive restarts, and only a fresh copy
	 * passes through LogConfigFilter.
	 */
	public static void extractResource(AppPaths paths, String source) {
		int separator = source.lastIndexOf("/");
		String target = separator >= 0 ? source.substring(separator + 1) : source;
		File resourceFile = new File(paths.getDataDir(), target);
		if (!resourceFile.isFile()) {
			URL resourceUrl = Assert.notNull(ClassResources.getResource(AppBootstrap.class, source));
			FileUtil.copyResource(
					resourceUrl,
					resourceFile,
					"ISO-8859-1",
					"ISO-8859-1",
					CopyOptions.DEFAULT,
					new LogConfigFilter());
		}

		// Runs on every start, whether or not the file was just copied.
		LoggerFactory.configure(LogConfigs.fromFile(resourceFile));
	}

	/**
	 * Config2.check runs with the product name before any instance method can be called.
	 */
	protected AppBootstrap(@NotNull String productName) {
		Config2.check(productName);
	}

	/**
	 * Extracts every entry of the JNA jar whose path contains "jnidispatch" into dataDir/jna-tmp,
	 * keeping each entry's relative path. It then points jna.boot.library.path at the directories
	 * that received them. JNA reads that property when it loads its native dispatch library, so
	 * this must run before the first JNA use.
	 */
	protected final void prepareNativeLibraries(@NotNull File dataDir) throws IOException {
		File jnaDir = new File(dataDir, "jna-tmp");
		FileUtil.createDirectory(jnaDir);

		// The jar is located through a JNA class, so the extracted files come from the JNA jar
		// actually on the class path.
		File jnaJar = ClassResources.getLocation(Callback.class);
		StringBuilder jnaDirPaths = new StringBuilder();
		try (ZipFile zipFile = new ZipFile(jnaJar)) {
			Iterator entries = new EnumerationIterator(zipFile.entries());
			while (entries.hasNext()) {
				ZipEntry zipEntry = (ZipEntry) entries.next();
				String path = zipEntry.getName();
				if (!path.contains("jnidispatch")) {
					continue;
				}

				File destFile = new File(jnaDir, path);
				File destParent = destFile.getParentFile();
				FileUtil.createDirectories(destParent);
				// One directory is appended per matching entry, each followed by the separator.
				// The value can therefore repeat directories and ends with a separator, e.g. two
				// entries give "d1:d2:" on Unix.
				jnaDirPaths.append(destParent.getAbsolutePath());
				jnaDirPaths.append(File.pathSeparator);

				// Opening the target throws FileNotFoundException when the file exists but cannot
				// be written. An existing file is then reused; otherwise the exception is
				// rethrown.
				try {
					try (FileOutputStream out = new FileOutputStream(destFile)) {
						FileUtil.copyStream(zipFile.getInputStream(zipEntry), out);
					}
				} catch (FileNotFoundException e) {
					// an already existing library file is used as it is
					if (!destFile.isFile()) {
						throw e;
					}
				}
			}
		}

		System.setProperty("jna.boot.library.path", jnaDirPaths.toString());
	}

	/**
	 * Exits with status 0 rather than throwing when the runtime is unsuitable.
	 */
	public final void checkJavaVersion(String minimumVersion) {
		try {
			// Touching the platform management beans loads com.sun.management classes; a runtime
			// without them throws NoClassDefFoundError, which is handled below.
			ManagementFactory.getGarbageCollectorMXBeans();
			ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
			ManagementFactory.getRuntimeMXBean();
			ManagementFactory.getThreadMXBean();
		} catch (NoClassDefFoundError ignored) {
			System.err.println("Please use a Java Runtime Environment from Oracle, version " + minimumVersion + " or newer.");
			System.exit(0);
		}

		if (!JavaVersions.isAtLeast(minimumVersion)) {
			System.err.println("A Java version " + minimumVersion + " or newer is required.");
			System.exit(0);
		}

		// Runtimes at 1.9 or above only get a warning and continue.
		if (JavaVersions.isAtLeast("1.9")) {
			System.err.println("WARNING: You are using an untested Java version. Use at your own risk!");
		}
	}

	/**
	 * With no corrupt files, it publishes three sample notifications only when
	 * debug.dummyNotifications is set, then returns. Otherwise it publishes one warning listing
	 * the corrupt files by sorted name, e.g. {b.xml, a.xml} is shown as a.xml and b.xml.
	 */
	protected void reportStartupErrors(NotificationManager notificationManager, final Set corruptFiles) {
		if (corruptFiles.isEmpty()) {
			if (Config2.getBoolean("debug.dummyNotifications", false)) {
				WrapTestNotification testNotification = new WrapTestNotification(this, "error", null, "An error occurred js dfjs df jsdfj sdfjs dfsj df sdfsj f sdf lsfj ksdfk", Severity.ERROR, null, true);
				notificationManager.publish(testNotification);

				LongTextNotification warningNotification = new LongTextNotification(this, "warning", null, "Warning", Severity.WARNING, null, true);
				notificationManager.publish(warningNotification);

				SpacingTestNotification infoNotification = new SpacingTestNotification(this, "info", null, "Information", Severity.INFO, null, true, notificationManager);
				notificationManager.publish(infoNotification);
			}
			return;
		}

		final List fileNames = new ArrayList(corruptFiles.size());
		for (Iterator iter = corruptFiles.iterator(); iter.hasNext(); ) {
			final File file = (File) iter.next();
			fileNames.add(file.getName());
		}
		Collections.sort(fileNames);

		// The key carries the startup time in whole seconds, so each run publishes its notice
		// under a new id.
		String key = "settings-corrupt-" + System.currentTimeMillis() / 1000;

		SettingsCorruptNotification notification = new SettingsCorruptNotification(this, key, null, "Some settings could not be read.", Severity.WARNING, null, true, corruptFiles, fileNames);
		notificationManager.publish(notification);
	}

	/**
	 * Publishes a support notice for paid licenses from 28 days before the support end date
	 * onward. Unlicensed, evaluation or undated licenses get none.
	 */
	protected void checkLicenseExpiry(LicenseInfo licenseInfo, LicenseSource licenseSource, NotificationManager notificationManager) {
		if (!licenseInfo.isLicensed()) {
			return;
		}

		if (licenseInfo.isEvaluation()) {
			return;
		}

		Date endDate = licenseInfo.getSupportExpiry();
		if (endDate == null) {
			return;
		}

		// Negative before the end date, positive after it.
		long diffMillis = System.currentTimeMillis() - endDate.getTime(); // > 0 means expired
		int offsetInDays = 28;
		// 28 days is 2,419,200,000 ms, above the int maximum, so the 24L keeps the product in long
		// arithmetic. Example: 10 days before the end, diffMillis is -864,000,000, which is above
		// the limit, so a will-expire notice is published.
		if (diffMillis > -offsetInDays * 24L * 60 * 60 * 1000) {
			boolean expired = diffMillis > 0;
			String endDateKey = new SimpleDateFormat("yy-MM-dd").format(endDate);
			String endDateText = new SimpleDateFormat("MMMM d", Locale.US).format(endDate);

			// Ids embed the end date in yy-MM-dd form and differ between the before and after
			// states, so each phase gets its own notice.
			String id = expired
					? "support-expired-" + endDateKey
					: "support-will-expire-" + endDateKey;

			String summary = expired
					? "Your support period has expired on " + endDateText + "."
					: "Your support period will expire on " + endDateText + ".";
			SupportExpiredNotification notification = new SupportExpiredNotification(this, id, null, summary, Severity.INFO, null, true, expired, licenseSource);
			notificationManager.publish(notification);
		}
	}

	/**
	 * Only UPDATES_EXPIRED produces a notice; the id includes the installed version, so each
	 * version gets its own.
	 */
	protected void reportLicenseState(@NotNull BuildInfo installationInfo, @NotNull LicenseCheckResult updateStatus, @NotNull LicenseSource licenseSource, @NotNull NotificationManager notificationManager) {
		if (updateStatus == LicenseCheckResult.UPDATES_EXPIRED) {
			String id = "free-updates-expired-" + installationInfo.getVersion();
			String summary = "Free Updates Expired";
			FreeUpdatesExpiredNotification notification = new FreeUpdatesExpiredNotification(this, id, null, summary, Severity.INFO, null, true, licenseSource);
			notificationManager.publish(notification);
		}
	}

	/**
	 * Daemon, so the detector never keeps the JVM alive by itself.
	 */
	protected void startDeadlockDetector(@NotNull Display display, @NotNull Logger2 logger) {
		Thread thread = new DeadlockDetectorThread(this, "deadlock-detector", display, logger);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Builds a text dump of all live threads sorted by name, each followed by its frames. Threads
	 * with empty stack traces are left out.
	 */
	static String threadDump() {
		StringBuilder buffer = new StringBuilder(10000);
		buffer.append("Thread-dump:\n");

		Map allStackTraces = Thread.getAllStackTraces();
		ThreadNameComparator cmp = new ThreadNameComparator();
		List list = CollectionUtil.sort(allStackTraces.keySet(), cmp);
		for (Iterator iter = list.iterator(); iter.hasNext(); ) {
			Thread thread = (Thread) iter.next();
			StackTraceElement[] stackTrace = (StackTraceElement[]) allStackTraces.get(thread);
			if (stackTrace.length == 0) {
				continue;
			}

			buffer.append(thread.getName());
			buffer.append(":\n");

			appendStackTrace(stackTrace, buffer);
		}
		return buffer.toString();
	}

	/**
	 * Appends each frame on its own line, prefixed by a tab.
	 */
	private static void appendStackTrace(StackTraceElement[] stackTrace, StringBuilder buffer) {
		for (StackTraceElement stackTrace1 : stackTrace) {
			buffer.append("\t");
			buffer.append(stackTrace1.toString());

			buffer.append("\n");
		}
	}
}
