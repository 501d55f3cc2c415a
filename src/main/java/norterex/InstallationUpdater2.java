/*
 * Applies a downloaded update to an installation directory by building a complete new copy beside
 * it and swapping the two. performUpdate reads the control file for the running version and
 * revision, checks that each kept entry's repository file exists in the local update repository,
 * and scans the current installation against its checksums file. It then builds a sibling
 * directory from repository files, extracted archives and files unknown to the old checksums,
 * writes and verifies a new checksums file, renames the old directory to a timestamped backup and
 * the new one into its place, prunes the backup and launches the application. Failures are logged
 * and, in most cases, written as a failure report and shown through the UpdaterUi before
 * performUpdate returns early; execute exits the JVM afterwards.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import norterex.ControlFileEntry.Type;

final class InstallationUpdater2 implements BackgroundTask {

	static final Logger2 LOG = LoggerFactory.createLogger("norterex.updater");
	
	private final File installDir;
	private final int revision;
	private final File updaterDir;
	/**
	 * Lock on the installation; its file is excluded from the scan, and it is released just before
	 * the installation directory is renamed.
	 */
	private final AppLock ignoredFile;
	private final UpdaterUi userInterface;
	/**
	 * Executor that runs the StreamGobblers draining the stdout and stderr of each
	 * archive-extraction process.
	 */
	private final ExecutorConfig processStreamHandler;
	/**
	 * Used only for its absolute path in error details, to point the user to more information.
	 */
	private final File logFile;
	/**
	 * Minute-resolution stamp appended after "~backup" to the installation path to name the backup
	 * directory, so two updates within the same minute produce the same name.
	 */
	private static final DateFormat BACKUP_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmm");
	
	public InstallationUpdater2(File installDir, int revision, AppLock ignoredFile, File logFile,
			File updaterDir, UpdaterUi userInterface, ExecutorConfig processStreamHandler) {
		// Every object argument must be non-null; the number in the message is the parameter's
		// zero-based position, so 1, the primitive revision, is never reported.
		if (installDir == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}

		if (ignoredFile == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		}

		if (logFile == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 3));
		}

		if (updaterDir == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 4));
		}

		if (userInterface == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 5));
		}

		if (processStreamHandler == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 6));
		}


		this.installDir = installDir;
		this.revision = revision;
		this.ignoredFile = ignoredFile;
		this.updaterDir = updaterDir;
		this.userInterface = userInterface;
		this.processStreamHandler = processStreamHandler;
		this.logFile = logFile;
	}

	
	/**
	 * Runs the update and treats cancellation as a normal end; once performUpdate returns or is
	 * cancelled, the JVM is terminated with status 0 whatever was shown to the user.
	 */
	@Override
	public OperationResult execute(final ProgressCallback callback, final CancelFlag cancelFlag) {
		if (callback == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}

		if (cancelFlag == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}


		try {
			this.performUpdate(callback, cancelFlag);
		} catch (final OperationCancelledException ex) {
			// cancelled: nothing more to do than to exit
		}
		System.exit(0);

		return null;
	}

	
	/**
	 * Runs the update steps in a fixed order, each depending on the previous one; on a failure it
	 * shows the error and returns without undoing steps already done. Cancellation is checked only
	 * during the scan, where it surfaces as OperationCancelledException, because cancelFlag is
	 * made non-cancelable right after it.
	 */
	public void performUpdate(final ProgressCallback callback, final CancelFlag cancelFlag) {
		if (callback == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}

		if (cancelFlag == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}

		
		// The updater directory must already exist; it later holds the temporary archive copies
		// and is the extraction processes' working directory.
		userInterface.started();
		if (!updaterDir.isDirectory()) {
			StringBuilder builder = new StringBuilder();
			builder.append("Updater directory '").append(updaterDir).append("' does not exist.");
			InstallationUpdater2.LOG.error(builder.toString());
			InstallationUpdater.writeFailureReport("updater directory does not exist", updaterDir, null);
			builder = new StringBuilder();
			builder.append("Please download a fresh ").append(AppInfo.getName());
			builder.append(" bundle from the website.");
			this.userInterface.showError("The updater-directory couldn't be prepared.", builder.toString());
			return;
		}
		ControlFile controlFile = null;
		File file = null;
		FilePath archivePath;
		int j;
		FilePath filePath2;
		String targetName;
		File target;
		try {
			// The control file for this revision lives in the version directory derived from the
			// data directory, the release channel and the running version id.
			final File path = UpdatePaths.getControlFileFor(UpdatePaths.getVersionDirectory(AppInfo.getDataDirectory(), AppInfo.getChannel(), AppInfo.getVersionId()), this.revision);
			final FileInputStream is = new FileInputStream(path);
			// Hand-written equivalent of try-with-resources: if reading fails, a failure while
			// closing is attached as suppressed instead of replacing the original exception.
			Throwable primary = null;
			try {
				controlFile = ControlFile.read(is);
			} catch (final Throwable ex) {
				primary = ex;
				throw ex;
			} finally {
				if (is != null) {
					if (primary != null) {
						try {
							is.close();
						} catch (final Throwable closeEx) {
							primary.addSuppressed(closeEx);
						}
					} else {
						is.close();
					}
				}
			}
			// Directory holding the repository files that entries name through getFileName.
			file = UpdatePaths.getUpdateRepoDirectory(AppInfo.getDataDirectory(), AppInfo.getChannel());
			FileUtil.mkdirs(this.updaterDir);
		} catch (final IOException ex2) {
			InstallationUpdater2.LOG.error(ex2.getMessage(), ex2);
			InstallationUpdater.writeFailureReport("local update cache damaged", this.updaterDir, ex2);
			final StringBuilder sb = new StringBuilder();
			sb.append("Local update cache damaged.");
			final StringBuilder sb2 = new StringBuilder();
			sb2.append("Please download a fresh ").append(AppInfo.getName());
			sb2.append(" bundle from the website.");
			this.userInterface.showError(sb.toString(), sb2.toString());
			return;
		}
		// Entries to install, in control-file order; archives skipped on Windows and the entries
		// inside them never reach it.
		final List list = new ArrayList();
		// archives which are not extracted in the current installation, so their content is skipped as well
		final HashSet set = new HashSet();
		// all archives of the control file
		final HashSet set3 = new HashSet();
		// Archive entries must come before the entries inside them, because the ancestor lookup
		// below only sees archives already added to set3; otherwise the entry is reported as
		// having no archive.
		for (final ControlFileEntry controlFileEntry : controlFile.getEntries()) {
			final Type type = controlFileEntry.getType();
			if (type == Type.ARCHIVE) {
				archivePath = controlFileEntry.getPath();
				set3.add(archivePath);
				// On Windows an archive is installed only if the current installation already has
				// a directory at its path; otherwise it and everything inside it are left out.
				if (Platform.isWindows()) {
					final File file2 = new File(this.installDir, archivePath.getPathString());
					if (!file2.isDirectory()) {
						set.add(archivePath);
						continue;
					}
				}
			} else if (type == Type.ARCHIVE_EXECUTABLE || type == Type.ARCHIVE_FILE || type == Type.ARCHIVE_LINK) {
				// look up the archive containing this entry
				j = 0;
				// Walks up from the entry toward the root until an archive path is met. For
				// lib/a.zip/x/y.txt it checks lib/a.zip/x/y.txt, lib/a.zip/x, then lib/a.zip;
				// since every skipped archive is also in set3, j becomes 1 exactly when the
				// enclosing archive found is a skipped one.
				filePath2 = controlFileEntry.getPath();
				while (!filePath2.isRoot()) {
					if (set.contains(filePath2)) {
						j = 1;
					}
					if (set3.contains(filePath2)) {
						break;
					}
					filePath2 = filePath2.getParent();
				}
				// Reaching the root means no listed archive encloses the entry.
				if (filePath2.isRoot()) {
					final StringBuilder sb3 = new StringBuilder();
					sb3.append("No archive found for ").append(controlFileEntry.getPath()).append("'.");
					InstallationUpdater2.LOG.error(sb3.toString());
					final StringBuilder sb4 = new StringBuilder();
					sb4.append("Local update cache damaged.");
					final StringBuilder sb5 = new StringBuilder();
					sb5.append("Please download a fresh ").append(AppInfo.getName());
					sb5.append(" bundle from the website.");
					this.userInterface.showError(sb4.toString(), sb5.toString());
					return;
				}
				if (j != 0) {
					continue;
				}
			}
			// Kept entries that name a repository file need that file in the repository directory;
			// entries without a file name are not checked here.
			list.add(controlFileEntry);
			targetName = controlFileEntry.getFileName();
			if (targetName == null) {
				continue;
			}
			target = new File(file, targetName);
			if (target.isFile()) {
				continue;
			}
			final StringBuilder sb6 = new StringBuilder();
			sb6.append(target).append(" does not exist.");
			InstallationUpdater2.LOG.error(sb6.toString());
			final StringBuilder sb7 = new StringBuilder();
			sb7.append("repo file does not exist: ");
			sb7.append(target.getName());
			InstallationUpdater.writeFailureReport(sb7.toString(), this.updaterDir, null);
			final StringBuilder sb8 = new StringBuilder();
			sb8.append("Local update cache damaged.");
			final StringBuilder sb9 = new StringBuilder();
			sb9.append("Please download a fresh ").append(AppInfo.getName());
			sb9.append(" bundle from the website.");
			this.userInterface.showError(sb8.toString(), sb9.toString());
			return;
		}
		// The new installation is built next to the current one: /x/App.app becomes
		// /x/App.new.app, and /opt/app becomes /opt/app.new.
		final String string2 = this.installDir.getAbsolutePath();
		File file2;
		final boolean endsWith = string2.endsWith(".app");
		StringBuilder sb10;
		if (endsWith) {
			sb10 = new StringBuilder();
			sb10.append(string2.substring(0, string2.length() - 4));
			sb10.append(".new.app");
			file2 = new File(sb10.toString());
		} else {
			sb10 = new StringBuilder();
			sb10.append(string2);
			sb10.append(".new");
			file2 = new File(sb10.toString());
		}
		// Re-checks after each prompt, so the prompt repeats as long as the directory exists.
		while (file2.exists()) {
			final StringBuilder sb11 = new StringBuilder();
			sb11.append("Temporary directory '");
			sb11.append(file2);
			sb11.append(" already exists.");
			final StringBuilder sb12 = new StringBuilder();
			sb12.append("Please move it out of the way.");
			this.userInterface.showRetryPrompt(sb11.toString(), sb12.toString());
		}
		// The backup name is the installation path plus "~backup" and twelve timestamp digits.
		final StringBuilder sb13 = new StringBuilder();
		sb13.append(string2);
		sb13.append("~backup");
		sb13.append(InstallationUpdater2.BACKUP_DATE_FORMAT.format(new Date()));
		final File file5 = new File(sb13.toString());
		List<FilePath> list2 = null;
		List<FilePath> list4 = null;
		List<FilePath> list5 = null;
		// Here the user is prompted once, and the update continues without checking again.
		if (file5.exists()) {
			final StringBuilder sb15 = new StringBuilder();
			sb15.append("Temporary directory '");
			sb15.append(file5);
			sb15.append(" already exists.");
			final StringBuilder sb16 = new StringBuilder();
			sb16.append("Please move it out of the way.");
			this.userInterface.showRetryPrompt(sb15.toString(), sb16.toString());
		}
		try {
			// Scan results come back as unknown files, removable files, changed files and
			// directories; the unknown files are copied into the new installation, while the
			// changed files are only logged. The scan reports progress as 1-30% of the whole.
			final Tuple4 scan = scanInstallation(this.installDir, this.ignoredFile, ProgressRanges.subRange(callback, 1L, 30L, 100L), cancelFlag);
			list2 = (List<FilePath>)scan.first();
			list4 = (List<FilePath>)scan.second();
			final List<FilePath> list6 = (List<FilePath>)scan.third();
			list5 = (List<FilePath>)scan.fourth();
			// From here on the update can no longer be cancelled.
			cancelFlag.setCancelable(false);
			final StringBuilder sb17 = new StringBuilder();
			sb17.append("Files to preserve: ").append(list6);
			InstallationUpdater2.LOG.info(sb17.toString());
			final StringBuilder sb18 = new StringBuilder();
			sb18.append("Files to copy: ").append(list2);
			InstallationUpdater2.LOG.info(sb18.toString());
		} catch (final IOException ex3) {
			InstallationUpdater2.LOG.error(ex3.getMessage(), ex3);
			InstallationUpdater.writeFailureReport("current installation broken or inaccessible", this.updaterDir, ex3);
			final StringBuilder sb19 = new StringBuilder();
			sb19.append("Current installation broken or inaccessible.");
			final StringBuilder sb20 = new StringBuilder();
			sb20.append("Details:\n\n").append(ex3.getMessage());
			sb20.append("\n\nFor more information check:\n\n").append(this.logFile.getAbsolutePath());
			sb20.append("\n\nIf the problem persists, please download a fresh bundle of ");
			sb20.append(AppInfo.getName()).append(" from the website.");
			this.userInterface.showError(sb19.toString(), sb20.toString());
			return;
		}
		this.userInterface.buildingStarted();
		try {
			// Build, verification and the checksums write sit between 30% and 90% of the progress.
			// The new checksums file is written before verification, but verification compares the
			// built files against the control-file checksums, not against that file.
			buildNewInstallation(this.installDir,
				file2,
				this.updaterDir,
				list,
				file,
				list2,
				this.processStreamHandler,
				ProgressRanges.subRange(callback, 30L, 60L, 100L));
			writeChecksums(UpdatePaths.getChecksumsFile(file2), list);
			this.userInterface.verifyingStarted();
			verifyInstallation(file2, list, ProgressRanges.subRange(callback, 60L, 90L, 100L));
		} catch (final DownloadException ex4) {
			InstallationUpdater2.LOG.error(ex4.getMessage(), ex4);
			InstallationUpdater.writeFailureReport(ex4.getReportMessage(), this.updaterDir, ex4);
			this.userInterface.showError(ex4.getMessage(), String.valueOf(ex4.getDetails()) + "\n\nFor more information check:\n\n" + this.logFile.getAbsolutePath());
			return;
		} catch (final IOException ex5) {
			InstallationUpdater2.LOG.error(ex5.getMessage(), ex5);
			InstallationUpdater.writeFailureReport("building new installation failed", this.updaterDir, ex5);
			final StringBuilder sb21 = new StringBuilder();
			sb21.append("Building new installation failed.");
			final StringBuilder sb22 = new StringBuilder();
			sb22.append("Make sure, there are no processes which might block the Updater to access ");
			sb22.append(file2);
			sb22.append("\n\nDetails:\n\n").append(ex5.getMessage());
			sb22.append("\n\nFor more information check:\n\n").append(this.logFile.getAbsolutePath());
			this.userInterface.showError(sb21.toString(), sb22.toString());
			return;
		}
		this.userInterface.activatingStarted();
		// The lock is released before the installation directory is renamed.
		this.ignoredFile.release();
		final StringBuilder sb23 = new StringBuilder();
		sb23.append("Please finish all processes which might lock\n\n");
		sb23.append(this.installDir);
		sb23.append("\n\n");
		sb23.append("and thus prevent it to be renamed to\n\n");
		sb23.append(file5);
		// The swap takes two renames: the current installation moves to the backup name, then the
		// new directory takes the installation path. Each rename retries until it succeeds, so
		// while the second keeps failing, the installation path does not exist and the user is
		// prompted.
		renameWithRetry(this.installDir, file5, this.userInterface, "Activating new installation failed.", sb23.toString());
		final StringBuilder sb24 = new StringBuilder();
		sb24.append("Please finish all processes which might lock\n\n");
		sb24.append(file2);
		sb24.append("\n\n");
		sb24.append("and thus prevent it to be renamed to\n\n");
		sb24.append(this.installDir);
		sb24.append("\n\nNote:\n\n").append(file2);
		sb24.append("\n\ncontains the ready prepared new ").append(AppInfo.getName());
		sb24.append(" installation which you may manually move to\n\n");
		sb24.append(this.installDir);
		sb24.append("\n\nas well.");
		renameWithRetry(file2, this.installDir, this.userInterface, "Activating new installation failed.", sb24.toString());
		this.userInterface.activated();
		this.userInterface.cleaningUpStarted();
		// Deletes from the backup the files that matched the old checksums or were unknown to
		// them, plus empty directories, using 90-100% of the progress; a true result means some
		// file or symlink could not be deleted.
		if (removeOldInstallation(file5, list4, list5, ProgressRanges.subRangePercent(callback, 90L, 100L))) {
			final StringBuilder sb25 = new StringBuilder();
			sb25.append("Cleaning up old installation failed.");
			final StringBuilder sb26 = new StringBuilder();
			sb26.append("Certain files could not be removed from\n\n");
			sb26.append(file5);
			sb26.append("\n\n");
			sb26.append("Nevertheless the new ").append(AppInfo.getName());
			sb26.append(" installation is fully functional.");
			this.userInterface.showWarning(sb25.toString(), sb26.toString());
		}
		else if (file5.isDirectory()) {
			final StringBuilder sb27 = new StringBuilder();
			sb27.append("Old installation has not been removed due to changes.");
			final StringBuilder sb28 = new StringBuilder();
			sb28.append("There have been unexpected changes to previously installed files. These changes have been backed up to\n\n");
			sb28.append(file5);
			this.userInterface.showWarning(sb27.toString(), sb28.toString());
		}
		callback.setProgress(100L, 100L);
		try {
			// Only Windows starts the application here; on other platforms the call returns
			// without doing anything.
			launchApplication(this.installDir, controlFile);
		} catch (final IOException ex6) {
			InstallationUpdater2.LOG.error(ex6.getMessage(), ex6);
			InstallationUpdater.writeFailureReport("launching application failed", this.updaterDir, ex6);
			final StringBuilder sb29 = new StringBuilder();
			sb29.append("Launching ").append(AppInfo.getName());
			sb29.append(" failed.");
			final StringBuilder sb30 = new StringBuilder();
			sb30.append("The installation at\n\n");
			sb30.append(this.installDir);
			sb30.append("\n\n");
			sb30.append("is ready prepared, however launching ").append(AppInfo.getName());
			sb30.append(" failed du to following problem:\n\n");
			sb30.append(ex6.getMessage());
			this.userInterface.showError(sb29.toString(), sb30.toString());
			return;
		}
		try {
			// The success marker is written only after the launch call returned without error.
			InstallationUpdater.markUpdateSuccess(this.updaterDir);
		} catch (final IOException ex7) {
			InstallationUpdater2.LOG.error(ex7.getMessage(), ex7);
			InstallationUpdater.writeFailureReport("creating success file failed", this.updaterDir, ex7);
			return;
		}
		// Pauses two seconds before returning; when called from execute, the JVM exits afterwards.
		ExecutorConfig.sleepSeconds(2.0);
	}
	
	/**
	 * Compares the current installation with its checksums file. Returns the files unknown to the checksums file,
	 * the files which may be removed afterwards, the changed files and the directories (deepest first).
	 */
	private static Tuple4 scanInstallation(final File installDir, final AppLock initialInstall, final ProgressCallback callback, final CancelFlag cancelFlag) throws IOException {
		// Throws IOException when the checksums file is missing or has a line that does not split
		// into exactly two tab-separated parts, and OperationCancelledException when cancelFlag is
		// set between elements.
		if (installDir == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		
		if (initialInstall == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		
		if (callback == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
		}
		
		// On macOS, a checksums file with the same name directly inside installDir is accepted
		// when the usual location has none.
		File file = UpdatePaths.getChecksumsFile(installDir);
		if (!file.isFile()) {
			if (Platform.isMac()) {
				final File file2 = new File(installDir, file.getName());
				if (!file2.isFile()) {
					throw new IOException("Checksums files '" + file + "' '" + file2 + "' do not exist.");
				}
				file = file2;
			}
			else {
				throw new IOException("Checksums file '" + file + "' does not exist.");
			}
		}
		final Map<File, String> map = new HashMap<File, String>();
		final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		Throwable t = null;
		try {
			// Each line is checksum, tab, path relative to installDir; the map is keyed by the
			// absolute File so it can be matched against the listed files. A repeated path keeps
			// the last checksum.
			for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
				final List<String> parts = Assertions.split(s, "\t", false);
				if (parts.size() != 2) {
					throw new IOException("Checksums file '" + file + "': invalid line '" + s + "'.");
				}
				final String s2 = parts.get(0);
				final String s3 = parts.get(1);
				map.put(new File(installDir, s3), s2);
			}
		}
		catch (final Throwable t2) {
			t = t2;
			throw t2;
		}
		finally {
			if (bufferedReader != null) {
				if (t != null) {
					try {
						bufferedReader.close();
					}
					catch (final Throwable t3) {
						t.addSuppressed(t3);
					}
				}
				else {
					bufferedReader.close();
				}
			}
		}
		final List<FilePath> list = new ArrayList<FilePath>();
		final List<FilePath> list2 = new ArrayList<FilePath>();
		final List<FilePath> list3 = new ArrayList<FilePath>();
		final List<FilePath> list4 = new ArrayList<FilePath>();
		// Lists every file and directory below installDir at any depth, advancing progress per
		// element.
		for (final File file2 : (Iterable<File>) new ProgressIterable(FileUtil.listRecursively(installDir, Integer.MAX_VALUE), callback)) {
			// The lock file is neither compared, copied nor removed.
			if (!file2.equals(initialInstall.getFile())) {
				OperationCancelledException.throwIfCancelled(cancelFlag);
				final FilePath filePath = Assert.notNull(RefUtil.relativize(installDir, file2));
				if (file2.isDirectory()) {
					final StringBuilder sb = new StringBuilder();
					sb.append("Checking ").append(filePath.getPathString());
					callback.setMessage(StatusMessages.fromText(sb.toString()));
					// Every directory starts as a removal candidate; a changed file below it takes
					// it out again.
					list4.add(filePath);
				}
				else if (file2.equals(file)) {
					list2.add(filePath);
				}
				else {
					final String checksum = computeChecksum(file2);
					final String s4 = map.get(file2);
					// A file absent from the checksums file is copied into the new installation
					// and also counts as removable from the backup, since the copy carries it
					// over.
					if (s4 == null) {
						list.add(filePath);
						list2.add(filePath);
					}
					else if (Equality.areEqual(s4, checksum)) {
						list2.add(filePath);
					}
					else {
						// A changed file stays in the backup; walking its parents up to installDir
						// takes each enclosing directory off the removal list, so for a/b/c.txt
						// both a/b and a are kept.
						list3.add(filePath);
						// directories containing changed files must not be removed
						File file3 = file2.getParentFile();
						while (file3 != null && !file3.equals(installDir)) {
							list4.remove(Assert.notNull(RefUtil.relativize(installDir, file3)));
							file3 = file3.getParentFile();
						}
					}
				}
			}
		}
		// The changed-file list is left unsorted. Reversing the sorted directory list gives the
		// deepest-first order the method promises, so removeOldInstallation tries children before
		// their parents.
		Collections.sort(list, FilePathComparators.BY_PATH);
		Collections.sort(list2, FilePathComparators.BY_PATH);
		Collections.sort(list4, FilePathComparators.BY_PATH);
		Collections.reverse(list4);
		return new Tuple4(list, list2, list3, list4);
	}
	
	/**
	 * Retries on IOException with delays of min(100, 2^n) milliseconds: 4, 8, 16, 32 and 64, then
	 * 100 ms each. The 101st consecutive failure is rethrown, after about 9.6 seconds of waiting
	 * in total.
	 */
	private static String computeChecksum(final File file) throws IOException {
		int n = 1;
		while (true) {
			String s = null;
			try {
				s = UpdatePaths.computeSha(file);
			}
			catch (final IOException ex) {
				if (n > 100) {
					throw ex;
				}
				InstallationUpdater2.LOG.error("Try #" + n + ": could not determine SHA of '" + file.getAbsolutePath() + "'.");
				++n;
				// retry with a growing delay
				ExecutorConfig.sleepSeconds(Math.min(100.0, Math.pow(2.0, n)) / 1000.0);
				continue;
			}
			// A null SHA is treated as a programming error and not retried.
			if (s == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return s;
		}
	}
	
	/**
	 * Writes the format that scanInstallation parses, checksum then tab then path, sorted by path
	 * string. Archive entries themselves are left out, but the files extracted from them are
	 * listed, so a later scan recognises extracted content.
	 */
	private static void writeChecksums(final File file, final List<ControlFileEntry> list) throws FileNotFoundException {
		final ArrayList<ControlFileEntry> list2 = new ArrayList<ControlFileEntry>(list);
		Collections.sort(list2, new EntryPathComparator());
		Throwable t = null;
		final PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
		try {
			for (final ControlFileEntry controlFileEntry : list2) {
				if (controlFileEntry.getType() == Type.ARCHIVE) {
					continue;
				}
				final StringBuilder sb = new StringBuilder();
				sb.append(controlFileEntry.getChecksum()).append("\t").append(controlFileEntry.getPath().getPathString());
				printWriter.println(sb.toString());
			}
		}
		catch (final Throwable t2) {
			t = t2;
			throw t2;
		}
		finally {
			if (printWriter != null) {
				if (t != null) {
					try {
						printWriter.close();
					}
					catch (final Throwable t3) {
						t.addSuppressed(t3);
					}
				}
				else {
					printWriter.close();
				}
			}
		}
	}

	/**
	 * Every non-archive entry, including files that came out of archives, must exist in the new
	 * directory as a file or symbolic link and hash to its control-file checksum; the first
	 * failure throws a DownloadException.
	 */
	private static void verifyInstallation(final File file, final List<ControlFileEntry> list, final ProgressCallback callback) throws IOException {
		FilePath filePath = null;
		for (final ControlFileEntry controlFileEntry : (Iterable<ControlFileEntry>) new ProgressIterable(list, callback)) {
			if (controlFileEntry.getType() == Type.ARCHIVE) {
				continue;
			}
			final FilePath filePath2 = controlFileEntry.getPath();
			final FilePath parent = filePath2.getParent();
			// The status message changes only when an entry's parent differs from the previous
			// entry's, so consecutive entries in one directory share a message.
			if (filePath == null || !filePath.equals(parent)) {
				filePath = parent;
				final StringBuilder sb = new StringBuilder();
				sb.append("Verifying ").append(parent.getPathString());
				callback.setMessage(StatusMessages.fromText(sb.toString()));
			}
			final File file2 = new File(file, filePath2.getPathString());
			if (!file2.isFile() && !Files.isSymbolicLink(file2.toPath())) {
				final StringBuilder sb2 = new StringBuilder();
				sb2.append("verifying installation failed: file '").append(filePath2.getPathString()).append("' does not exist");
				final String string2 = sb2.toString();
				final StringBuilder sb3 = new StringBuilder();
				sb3.append("File '").append(file2).append("' does not exist.");
				throw new DownloadException("Verifying new installation failed", string2, sb3.toString(), null, false);
			}
			final String checksum = computeChecksum(file2);
			if (Equality.areEqual(checksum, controlFileEntry.getChecksum())) {
				continue;
			}
			final StringBuilder sb4 = new StringBuilder();
			sb4.append("verifying installation failed: file '").append(filePath2.getPathString()).append("' checksum does not match");
			final String string4 = sb4.toString();
			final StringBuilder sb5 = new StringBuilder();
			sb5.append("Checksum for '").append(file2).append("' does not match.");
			throw new DownloadException("Verifying new installation failed", string4, sb5.toString(), null, false);
		}
	}
	
	/**
	 * Parameters in order: current installation, new directory, updater directory, entries,
	 * repository directory, and files from the current installation that are unknown to its
	 * checksums. Progress is split 0-95% for entries and 95-100% for the copied unknown files.
	 */
	private static void buildNewInstallation(final File file, final File file2, final File file3, final List<ControlFileEntry> list, final File file4, final List<FilePath> list2, final ExecutorConfig processStreamHandler, final ProgressCallback callback) throws IOException {
		if (!file2.isDirectory()) {
			// A failed mkdirs becomes a user-facing DownloadException on macOS or where admin
			// rights are needed; elsewhere the IOException propagates unchanged.
			try {
				FileUtil.mkdirs(file2);
			}
			catch (final IOException ex) {
				final String appName = AppInfo.getName();
				// A new directory under /Volumes/, compared in lower case, is taken to mean the
				// app is running from a mounted disk image.
				if (Platform.isMac() && file2.getAbsolutePath().toLowerCase(Locale.US).startsWith("/volumes/")) {
					InstallationUpdater2.LOG.error(ex.getMessage(), ex);
					final StringBuilder sb = new StringBuilder();
					sb.append("Auto-update won't work when ");
					sb.append(appName);
					sb.append(" is launched from a DMG file.");
					final String string2 = sb.toString();
					final StringBuilder sb2 = new StringBuilder();
					sb2.append("The directory '");
					sb2.append(file2);
					sb2.append("' could not be created. This is most likely caused by running ");
					sb2.append(appName);
					sb2.append(" from a mounted DMG file. Please ensure you moved the ");
					sb2.append(appName);
					sb2.append(".app to a directory with write-access, and launched ");
					sb2.append(appName);
					sb2.append(" from there.");
					throw new DownloadException(string2, "building new installation failed (target dir could not be created - possibly dmg)", sb2.toString(), ex, false);
				}
				if (!Platform.isMac() && !Platform.needsAdminRights()) {
					throw ex;
				}
				InstallationUpdater2.LOG.error(ex.getMessage(), ex);
				final StringBuilder sb3 = new StringBuilder();
				sb3.append("Directory '");
				sb3.append(file2);
				sb3.append("' could not be created.");
				final String string4 = sb3.toString();
				final StringBuilder sb4 = new StringBuilder();
				sb4.append("This is most likely caused by ");
				sb4.append(appName);
				sb4.append(" not requesting administrator privileges for running this updater process. To workaround this problem,\n\n(1) you may start ");
				sb4.append(appName);
				sb4.append(" as administrator for one time to perform the upgrade or\n\n(2) you may temporarily change file system permissions, so ");
				sb4.append(appName);
				sb4.append(" is able to create a new directory in ");
				sb4.append(file.getParentFile());
				sb4.append(" and it can change file system permissions of this newly created directory or\n\n(3) you download and install a fresh bundle from the website.");
				throw new DownloadException(string4, "building new installation failed (target dir could not be created)", sb4.toString(), ex, false);
			}
		}
		for (final ControlFileEntry controlFileEntry : (Iterable<ControlFileEntry>) new ProgressIterable(list, ProgressRanges.subRange(callback, 0L, 95L, 100L))) {
			final String repositoryFileName = controlFileEntry.getFileName();
			final Type type = controlFileEntry.getType();
			if (repositoryFileName == null) {
				// only entries contained in an archive come without a repository file
				Assert.isTrue(type == Type.ARCHIVE_FILE || type == Type.ARCHIVE_LINK || type == Type.ARCHIVE_EXECUTABLE);
				continue;
			}
			final File file5 = new File(file4, repositoryFileName);
			final FilePath filePath = controlFileEntry.getPath();
			final File file6 = new File(file2, filePath.getPathString());
			final File parentFile = file6.getParentFile();
			if (!parentFile.isDirectory()) {
				FileUtil.mkdirs(parentFile);
			}
			// An archive is extracted by an external process from a temporary copy of its
			// repository file in the updater directory, named sg- plus the archive name plus a
			// generated part. Windows runs the copy as an .exe with x and -o followed by the
			// target; macOS runs tar into a pre-created target; any other platform throws
			// IllegalKindException.
			if (type == Type.ARCHIVE) {
				final StringBuilder sb5 = new StringBuilder();
				sb5.append("Deflating '");
				sb5.append(filePath.getPathString());
				sb5.append("'");
				callback.setMessage(StatusMessages.fromText(sb5.toString()));
				String[] command = null;
				if (Platform.isWindows()) {
					final StringBuilder sb6 = new StringBuilder();
					sb6.append("sg-");
					sb6.append(filePath.getName());
					final File tempFile = File.createTempFile(sb6.toString(), ".exe", file3);
					FileUtil.copy(file5, tempFile);
					command = new String[] { tempFile.getAbsolutePath(), "x", "-o" + file6.getAbsolutePath() };
				}
				else {
					if (!Platform.isMac()) {
						throw new IllegalKindException();
					}
					final StringBuilder sb7 = new StringBuilder();
					sb7.append("sg-");
					sb7.append(filePath.getName());
					final File tempFile2 = File.createTempFile(sb7.toString(), ".tar.gz", file3);
					FileUtil.copy(file5, tempFile2);
					final PosixFileAttributes readAttributes = Files.readAttributes(file3.toPath(), PosixFileAttributes.class);
					InstallationUpdater.setOwnership(tempFile2, readAttributes.owner(), readAttributes.group(), true);
					FileUtil.mkdirs(file6);
					command = new String[] { "tar", "-xzf", tempFile2.getAbsolutePath(), "-C", file6.getAbsolutePath() };
				}
				// The child runs with the updater directory as its working directory; its stdout
				// and stderr are drained on the executor so it cannot stall on a full pipe. The
				// extracted contents are checked later by verifyInstallation against their
				// checksums.
				final ProcessBuilder processBuilder = new ProcessBuilder(new String[0]);
				processBuilder.directory(file3);
				processBuilder.command(command);
				final Process process = processBuilder.start();
				processStreamHandler.execute(new StreamGobbler("out", process.getInputStream()));
				processStreamHandler.execute(new StreamGobbler("err", process.getErrorStream()));
				try {
					process.waitFor();
					continue;
				} catch (final InterruptedException ex3) {
					throw new IOException(ex3);
				}
			}
			// Only FILE and EXECUTABLE entries are copied; an entry of any other type that names a
			// repository file is skipped here.
			if (type != Type.FILE && type != Type.EXECUTABLE) {
				continue;
			}
			final StringBuilder sb8 = new StringBuilder();
			sb8.append("Copying '");
			sb8.append(filePath.getPathString());
			sb8.append("'");
			callback.setMessage(StatusMessages.fromText(sb8.toString()));
			FileUtil.copy(file5, file6);
			// Execute bits are set only on platforms other than Windows.
			if (type != Type.EXECUTABLE || Platform.isWindows()) {
				continue;
			}
			try {
				// grant execute permission wherever read permission is granted
				final Path path = file6.toPath();
				// For example, rw-r----- becomes rwxr-x---; bits already set are kept.
				final Set<PosixFilePermission> posixFilePermissions = Files.getPosixFilePermissions(path);
				final HashSet<PosixFilePermission> set = new HashSet<PosixFilePermission>(posixFilePermissions);
				if (posixFilePermissions.contains(PosixFilePermission.OWNER_READ)) {
					set.add(PosixFilePermission.OWNER_EXECUTE);
				}
				if (posixFilePermissions.contains(PosixFilePermission.GROUP_READ)) {
					set.add(PosixFilePermission.GROUP_EXECUTE);
				}
				if (posixFilePermissions.contains(PosixFilePermission.OTHERS_READ)) {
					set.add(PosixFilePermission.OTHERS_EXECUTE);
				}
				Files.setPosixFilePermissions(path, set);
			}
			catch (final UnsupportedOperationException ex2) {
				throw new IOException(ex2);
			}
		}
		// Files unknown to the old checksums are copied from the current installation to the same
		// relative path, after all entry copies are done.
		for (final FilePath obj : (Iterable<FilePath>) new ProgressIterable(list2, ProgressRanges.subRange(callback, 95L, 100L, 100L))) {
			final StringBuilder sb9 = new StringBuilder();
			sb9.append("Copying '").append(obj.getPathString()).append("'");
			callback.setMessage(StatusMessages.fromText(sb9.toString()));
			final File file7 = new File(file, obj.getPathString());
			final File file8 = new File(file2, obj.getPathString());
			final File parentFile2 = file8.getParentFile();
			if (!parentFile2.isDirectory()) {
				FileUtil.mkdirs(parentFile2);
			}
			FileUtil.copy(file7, file8);
		}
		// Outside Windows, the new directory takes the current installation's owner and group.
		if (!Platform.isWindows()) {
			final PosixFileAttributes readAttributes2 = Files.readAttributes(file.toPath(), PosixFileAttributes.class);
			InstallationUpdater.setOwnership(file2, readAttributes2.owner(), readAttributes2.group(), true);
		}
	}
	
	/**
	 * Removes from the backup directory first symlinks (0-20%), then the other removable files
	 * (20-95%), then directories deepest first and finally the backup root itself (95-99%). It
	 * edits the caller's lists: symlinks are taken out of list, and ROOT is appended to list2.
	 * Returns true if any symlink or file deletion failed; directories that fail or are skipped do
	 * not count.
	 */
	private static boolean removeOldInstallation(final File file, final List<FilePath> list, final List<FilePath> list2, final ProgressCallback callback) {
		boolean failed = false;
		// Iterates a copy so that symlinks can be removed from list during the loop.
		final List<FilePath> list3 = new ArrayList<FilePath>(list);
		for (final FilePath filePath : (Iterable<FilePath>) new ProgressIterable(list3, ProgressRanges.subRange(callback, 0L, 20L, 100L))) {
			final File file2 = new File(file, filePath.getPathString());
			if (Files.isSymbolicLink(file2.toPath())) {
				list.remove(filePath);
				try {
					FileUtil.delete(file2);
					final StringBuilder sb = new StringBuilder();
					sb.append("Deleted symlink ").append(file2);
					InstallationUpdater2.LOG.info(sb.toString());
				}
				catch (final IOException ex) {
					final StringBuilder sb2 = new StringBuilder();
					sb2.append("Failed to delete symlink ").append(file2).append(": ").append(ex.getMessage());
					InstallationUpdater2.LOG.warning(sb2.toString());
					failed = true;
				}
			}
		}
		for (final FilePath filePath2 : (Iterable<FilePath>) new ProgressIterable(list, ProgressRanges.subRange(callback, 20L, 95L, 100L))) {
			final File file3 = new File(file, filePath2.getPathString());
			try {
				FileUtil.delete(file3);
				final StringBuilder sb3 = new StringBuilder();
				sb3.append("Deleted file ").append(file3);
				InstallationUpdater2.LOG.info(sb3.toString());
			}
			catch (final IOException ex2) {
				final StringBuilder sb4 = new StringBuilder();
				sb4.append("Failed to delete file ").append(file3).append(": ").append(ex2.getMessage());
				InstallationUpdater2.LOG.warning(sb4.toString());
				failed = true;
			}
		}
		// ROOT goes last, so the backup directory itself is deleted once everything in it is gone.
		list2.add(FilePath.ROOT);
		for (final FilePath filePath3 : (Iterable<FilePath>) new ProgressIterable(list2, ProgressRanges.subRange(callback, 95L, 99L, 100L))) {
			final File file4 = new File(file, filePath3.getPathString());
			final String[] list4 = file4.list();
			// list() returns null for a path that is not a readable directory, such as one that no
			// longer exists.
			if (list4 == null) {
				continue;
			}
			// A directory that still holds changed files or undeleted entries is left in place and
			// only logged.
			if (list4.length > 0) {
				final StringBuilder sb5 = new StringBuilder();
				sb5.append("Could not delete non-empty directory ").append(file4);
				InstallationUpdater2.LOG.info(sb5.toString());
			}
			else {
				try {
					FileUtil.delete(file4);
					final StringBuilder sb6 = new StringBuilder();
					sb6.append("Deleted directory ").append(file4);
					InstallationUpdater2.LOG.info(sb6.toString());
				}
				catch (final IOException ex3) {
					final StringBuilder sb7 = new StringBuilder();
					sb7.append("Failed to delete directory ").append(file4).append(": ").append(ex3.getMessage());
					InstallationUpdater2.LOG.warning(sb7.toString());
				}
			}
		}
		ProgressRanges.subRange(callback, 99L, 100L, 100L).setProgress(0L, 0L);
		return failed;
	}
	
	/**
	 * Tries the rename up to ten times per round, sleeping 10, 20, 40, 80, 160 and 320 ms, then
	 * 640 ms for each later try, about 3.2 seconds per round. It then prompts the user, and rounds
	 * repeat until the rename succeeds. Interrupts during the sleep are ignored.
	 */
	private static void renameWithRetry(final File file, final File file2, final UpdaterUi userInterface, final String s, final String s2) {
		boolean renamed = false;
		while (!renamed) {
			for (int initialWaitMsec = 10, n = 0; n < 10; ++n) {
				if (file.renameTo(file2)) {
					renamed = true;
					break;
				}
				try {
					Thread.sleep(initialWaitMsec);
				}
				catch (final InterruptedException ex) {}
				if (initialWaitMsec < 500) {
					initialWaitMsec *= 2;
				}
			}
			if (!renamed) {
				userInterface.showRetryPrompt(s, s2);
			}
		}
	}
	
	/**
	 * Does nothing outside Windows. On Windows it picks the 64-bit or plain launcher path from the
	 * control file, turns forward slashes into backslashes and drops one leading backslash, so
	 * /bin/run.exe becomes bin\run.exe under the installation. It then opens that file through
	 * explorer.exe without waiting.
	 */
	private static void launchApplication(final File file, final ControlFile controlFile) throws IOException {
		if (file == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		
		if (controlFile == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
		}
		
		if (!Platform.isWindows()) {
			return;
		}
		String s;
		if (Platform.is64Bit()) {
			s = controlFile.getLauncher64();
		}
		else {
			s = controlFile.getLauncher();
		}
		String replace = s.replace("/", "\\");
		if (replace.startsWith("\\")) {
			replace = replace.substring(1);
		}
		final File file2 = new File(file, replace);
		final ProcessBuilder processBuilder = new ProcessBuilder(new String[0]);
		processBuilder.directory(file);
		processBuilder.command("explorer.exe", file2.getAbsolutePath());
		processBuilder.start();
	}
}
