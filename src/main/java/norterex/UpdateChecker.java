/*
 * Keeps one background update fetch going, driven by small state files in per-version directories
 * under the data directory. scheduleFetch records a control-file URL and a randomised start time
 * in a schedule file. fetch later honours that time, postponing itself through DelayedFetchTask,
 * then downloads and stores the control file, writes fetch and upgrade markers, and starts a
 * ControlFileFetcher on the executor. currentFetch is replaced under this object's lock and holds
 * the running fetcher; a fetch for another control file cancels it. performUpgrade, logFailure and
 * abortFetch settle those markers for a given listener, while getPendingUpgrade and resumeUpgrade
 * reread the upgrade marker.
 */
package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.gui.GuiThread;

public class UpdateChecker
{
	private static final Logger2 LOG = LoggerFactory.getLogger( "q.application.update" );

	/**
	 * Read once when the class loads; when set, fetchControlFile goes on with a control file whose
	 * build equals the installed one instead of returning false.
	 */
	public static final boolean FORCE_FETCH_SAME_BUILD = Config2.getBoolean( "updateCheck.forceFetchSameBuild", false );

	/**
	 * Read once when the class loads; when set, isNewerBuild also counts an equal build as newer,
	 * so the same build can be handled as an upgrade.
	 */
	public static final boolean FORCE_UPGRADE_TO_SAME_BUILD = Config2.getBoolean( "updateCheck.forceUpgradeToSameBuild", false );

	@NotNull
	private final InstallationInfo installation;

	@NotNull
	private final Settings settings;

	@NotNull
	final ExecutorConfig taskExecutor;

	/**
	 * Passed to ControlFile.parse when a downloaded or stored control file is read;
	 * cleanupOldBuilds parses without it.
	 */
	@NotNull
	private final PullRequestNumber fetchConfig;

	/**
	 * The fetcher last started by startFetchIfAvailable; replaced only inside a block synchronized
	 * on this object, and never set back to null here, so a finished fetcher stays until another
	 * replaces it.
	 */
	private ControlFileFetcher currentFetch;

	/** The listener the fetches of the program's update check report to. */
	UpdateListener listener;

	/**
	 * Tags a prefix with the running platform: '1.2' becomes '1.2-win' on Windows, '1.2-osx' on
	 * macOS and '1.2-gen' on any other system.
	 */
	public static String appendPlatformSuffix( @NotNull String versionPrefix )
	{
		String platformType;

		if ( Platform.isWindows() )
		{
			platformType = "win";
		}
		else if ( Platform.isMacOs() )
		{
			platformType = "osx";
		}
		else
		{
			platformType = "gen";
		}

		return versionPrefix + "-" + platformType;
	}

	public UpdateChecker( @NotNull InstallationInfo installation, @NotNull Settings settings, @NotNull ExecutorConfig taskExecutor, @NotNull PullRequestNumber fetchConfig )
	{
		this.installation = installation;
		this.settings = settings;
		this.taskExecutor = taskExecutor;
		this.fetchConfig = fetchConfig;
	}

	/**
	 * Records when the next fetch may start, and returns false only when a directory or the
	 * schedule file could not be read or written. The schedule file holds two lines, the
	 * control-file URL with the platform suffix and the start time in epoch milliseconds, and
	 * fetch reads them back in that order.
	 */
	public synchronized boolean scheduleFetch( @NotNull FetchRequest fetchRequest )
	{
		try
		{
			String versionPrefix = installation.getVersion();

			// Create version directory if not already present
			FileUtil.ensureDirectory( UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), versionPrefix ) );
			FileUtil.ensureDirectory( UpdatePaths.getUpdateRepoDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel() ) );

			// Spreads start times at random over the allowed window: a getMaxDelaySeconds() of 600
			// puts the start between now and just under 600000 ms from now.
			long timestampMillis = System.currentTimeMillis() + (int)( Math.random() * fetchRequest.getMaxDelaySeconds() * 1000 );

			File scheduleFile = getScheduleFile( versionPrefix );
			// An earlier schedule wins. If the file already says now+5 s and the new draw is
			// now+300 s, now+5 s is kept, so rescheduling never postpones a pending fetch, though
			// the URL is replaced. A second line that is missing or not a number makes the call
			// return false.
			if ( scheduleFile.isFile() )
			{
				String line2 = readLines( scheduleFile, 2 ).get( 1 );
				long alreadyScheduled = parseTimestamp( line2 );
				timestampMillis = Math.min( alreadyScheduled, timestampMillis );
			}

			writeLines( getScheduleFile( versionPrefix ), appendPlatformSuffix( fetchRequest.getUrl().toExternalForm() ), String.valueOf( timestampMillis ) );

			return true;
		}
		catch ( IOException e )
		{
			LOG.error( e.getMessage(), e );
			return false;
		}
	}

	/**
	 * Entry point of a fetch cycle, and it must not run on the GUI thread. It returns true when
	 * nothing was due, or when work was resumed, postponed or started. It returns false only when
	 * the control file could not be fetched, read or accepted; in that case the schedule file is
	 * removed, so the same request is not tried again.
	 */
	public synchronized boolean fetch( boolean force, boolean interactive, @NotNull ProgressMonitor monitor, @NotNull UpdateListener callback, ProgressCallback delegate )
	{
		GuiThread.checkNotGuiThread();

		// Unless forced, a fetch prepared by an earlier cycle or a pending upgrade is picked up
		// first, and the schedule is not consulted when that succeeds.
		if ( !force && startFetchIfAvailable( callback, monitor ) )
		{
			LOG.info( "Fetch resumed." );
			return true;
		}

		File scheduleFile = getScheduleFile( installation.getVersion() );
		if ( !scheduleFile.isFile() )
		{
			LOG.info( "No version configured for fetching." );
			return true;
		}

		try
		{
			List<String> lines = readLines( scheduleFile, 2 );
			URL controlFileUrl = new URL( lines.get( 0 ) );

			if ( !force )
			{
				String line2 = lines.get( 1 );
				long timestampMillis = parseTimestamp( line2 );
				long delta = timestampMillis - System.currentTimeMillis();
				// Not yet due: a one-shot DelayedFetchTask calls fetch again after delta
				// milliseconds, so a start time 90000 ms away waits 90 s. The schedule file is
				// kept so that later call still finds it.
				if ( delta > 0 )
				{
					new DelayedFetchTask( this, delta, false, interactive, monitor, callback, delegate ).start();
					return true;
				}
			}

			// Success, rejection and I/O failure alike remove the schedule file.
			if ( !fetchControlFile( controlFileUrl, interactive, monitor, callback, delegate ) )
			{
				deleteQuietly( scheduleFile );
				return false;
			}
		}
		catch ( IOException e )
		{
			LOG.error( e.getMessage(), e );
			deleteQuietly( scheduleFile );
			return false;
		}
		deleteQuietly( scheduleFile );

		// Starts the background download for the control file just stored, which is found through
		// the fetch marker written by fetchControlFile; the result is ignored because the fetch
		// call itself has succeeded.
		startFetchIfAvailable( callback, monitor );

		return true;
	}

	/**
	 * Returns the major version and build recorded in the upgrade file while they still count as
	 * newer than the installation, or null. A missing control file, an unreadable marker or an
	 * upgrade that is no longer newer deletes the upgrade file, so the next call returns null at
	 * once.
	 */
	@Nullable
	public PullRequestNumber getPendingUpgrade()
	{
		File upgradeFile = getUpgradeFile();
		if ( !upgradeFile.isFile() )
		{
			return null;
		}

		try
		{
			UpgradeInfo upgradeInfo = readUpgradeInfo();
			String majorVersion = upgradeInfo.getMajorVersion();
			File targetDirectory = UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), majorVersion );
			int upgradeBuild = upgradeInfo.getBuild();
			boolean upgradeBuildInstall = upgradeInfo.isInstallUpgrade();

			File controlFile = UpdatePaths.getControlFileFor( targetDirectory, upgradeBuild );
			if ( !controlFile.isFile() )
			{
				LOG.error( "Control file '" + controlFile + "' does not exist." );
				deleteQuietly( upgradeFile );
				return null;
			}

			// The third marker line chooses the comparison: true compares the installed build with
			// the upgrade build, false compares it with the control file's required install build.
			boolean isNewerBuild = isNewerBuild( upgradeBuildInstall, upgradeBuild, readControlFile( controlFile, fetchConfig ).getRequiredInstallBuild(), majorVersion );
			if ( isNewerBuild )
			{
				return new PullRequestNumber( majorVersion, upgradeBuild );
			}
			deleteQuietly( upgradeFile );
		}
		catch ( IOException e )
		{
			LOG.warn( e.getMessage() );
			deleteQuietly( upgradeFile );
		}
		return null;
	}

	public void discardUpgrade()
	{
		deleteQuietly( getUpgradeFile() );
	}

	/**
	 * Finishes a completed fetch. When no installation upgrade is needed, a backup copy of the new
	 * install path is taken, the path is marked with the build number, and the backup is removed
	 * afterwards. Otherwise marking is skipped, and onUpgradeReady reports that the installation
	 * itself must be updated.
	 */
	void performUpgrade( @NotNull ControlFile controlFile, @NotNull UpdateListener callback )
	{
		int buildNumber = controlFile.getBuild();
		String version = controlFile.getVersion();
		String versionPrefix = controlFile.getMajorVersion();

		// Needs an installation upgrade if the major version differs, if the required install
		// build is newer than the installed build, or if an upgrade marker is still pending.
		// getPendingUpgrade also deletes a stale upgrade file as a side effect.
		boolean upgradeInstall = shouldUpgrade( controlFile, false ) || getPendingUpgrade() != null;

		File targetDirectory = UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), versionPrefix );
		File newInstallDirectory = UpdatePaths.getNewInstallDirectory( targetDirectory );
		File oldInstallDirectory = UpdatePaths.getOldInstallDirectory( targetDirectory );

		String errorTitle = "Your " + AppInfo.getName() + " installation could not be updated.";
		String errorMessage = "If this problem persists after restarting, please completely uninstall " + AppInfo.getName() + " and download and install the latest version from the website.";
		if ( !upgradeInstall )
		{
			// Backup old installation

			try
			{
				// The copy happens only when the new install path is a regular file; in any other
				// case no backup is made.
				if ( newInstallDirectory.isFile() )
				{
					FileUtil.copyFile( newInstallDirectory, oldInstallDirectory );
				}
			}
			catch ( IOException e )
			{
				LOG.error( e.getMessage(), e );
				callback.onError( UpdateErrorCode.INSTALLATION_COULD_NOT_BE_UPDATED, errorTitle, errorMessage );
				return;
			}

			// Mark the new build

			try
			{
				UpdatePaths.writeBuildMarker( newInstallDirectory, buildNumber );
			}
			catch ( IOException e )
			{
				LOG.error( e.getMessage(), e );
				// The new install path is removed before the error is reported, and the fetch
				// markers below stay in place because the method returns here.
				deleteQuietly( newInstallDirectory );
				callback.onError( UpdateErrorCode.INSTALLATION_COULD_NOT_BE_UPDATED, errorTitle, errorMessage );
				return;
			}
		}

		// Remove fetch metadata
		deleteQuietly( getFetchFile( versionPrefix ) );
		// The fetch and failures files are taken from the control file's major-version directory
		// and fetch-upgrade from the installed one, which is where fetchControlFile writes the
		// fetch and fetch-upgrade markers.
		deleteQuietly( getFetchFailuresFile( versionPrefix ) );
		deleteQuietly( getFetchUpgradeFile() );

		if ( !upgradeInstall )
		{
			// The backup is dropped only after marking succeeded; on the installation-upgrade path
			// none was made.
			deleteQuietly( oldInstallDirectory );
		}

		LOG.info( "Upgrade to version " + version + "(build " + buildNumber + ") " + ( upgradeInstall ? "requires installation update." : "successful." ) );
		callback.onUpgradeReady( version, versionPrefix, buildNumber, upgradeInstall );
	}

	/**
	 * Records one failed fetch and decides whether to give up. Each failure appends a line 'build
	 * (errorFile): version' to fetch-failures in the installed version's directory. Up to three
	 * lines, the fetch may be retried; after failures for 120, 120, 121 and 121 the file has four
	 * lines and abortFetch runs. An I/O error while counting also ends in abortFetch.
	 */
	void logFailure( @NotNull File errorFile, @NotNull ControlFile controlFile, @NotNull String version, @NotNull UpdateListener listener )
	{
		try
		{
			File failuresFile = getFetchFailuresFile( installation.getVersion() );
			PrintWriter pw = new PrintWriter( new FileWriter( failuresFile, true ) );
			try
			{
				pw.println( controlFile.getBuild() + " (" + errorFile + "): " + version );
			}
			finally
			{
				pw.close();
			}

			List<String> lines = new ArrayList<String>();
			BufferedReader br = new BufferedReader( new FileReader( failuresFile ) );
			try
			{
				String line;
				while ( ( line = br.readLine() ) != null )
				{
					lines.add( line );
				}
			}
			finally
			{
				br.close();
			}

			// The file keeps counting across calls until it is deleted, so three earlier failures
			// make the next one fatal.
			if ( lines.size() <= 3 )
			{
				// Fetch may be retried
				return;
			}

			LOG.error( "Aborting due to too many failures:" );
			for ( String line : lines )
			{
				LOG.error( "  " + line );
			}
		}
		catch ( IOException e )
		{
			LOG.error( e );
		}

		abortFetch( errorFile, listener );
	}

	/**
	 * Gives up on the current fetch: it removes the file that failed and every fetch marker of the
	 * installed version, leaves the upgrade file in place, and reports FETCH_ABORTED to the
	 * listener.
	 */
	void abortFetch( @NotNull File errorFile, @NotNull UpdateListener listener )
	{
		deleteQuietly( errorFile );

		// Delete all ongoing fetch metadata
		deleteQuietly( getFetchFile( installation.getVersion() ) );
		deleteQuietly( getFetchFailuresFile( installation.getVersion() ) );
		deleteQuietly( getFetchUpgradeFile() );

		listener.onError( UpdateErrorCode.FETCH_ABORTED, "Fetching has been aborted.", "Try to restart " + AppInfo.getName() + " and invoke Check for New Version again." );
	}

	/**
	 * Picks up an upgrade recorded in the upgrade file. It returns true and calls onUpgradeResumed
	 * only if the marker, its control file and the build comparison all hold; every other path
	 * deletes the upgrade file, unless the file was absent to begin with.
	 */
	public boolean resumeUpgrade( @NotNull UpgradeResumeListener resumeListener )
	{
		File upgradeFile = getUpgradeFile();
		if ( !upgradeFile.isFile() )
		{
			return false;
		}

		LOG.info( "Resuming upgrade for upgrade-file '" + upgradeFile + "'." );

		// Read upgrade info
		String majorVersion;
		int buildNumber;
		boolean upgradeInstall;
		try
		{
			// NumberFormatException is caught as well because readUpgradeInfo parses the build
			// with Integer.parseInt and does not wrap that failure.
			UpgradeInfo upgradeInfo = readUpgradeInfo();
			majorVersion = upgradeInfo.getMajorVersion();
			buildNumber = upgradeInfo.getBuild();
			upgradeInstall = upgradeInfo.isInstallUpgrade();
		}
		catch ( IOException | NumberFormatException e )
		{
			LOG.error( e.getMessage(), e );
			deleteQuietly( upgradeFile );
			return false;
		}

		// Read control file
		File targetDirectory = UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), majorVersion );
		File controlFile = UpdatePaths.getControlFileFor( targetDirectory, buildNumber );
		if ( !controlFile.isFile() )
		{
			LOG.error( "Control file '" + controlFile + "' does not exist." );
			deleteQuietly( upgradeFile );
			return false;
		}

		ControlFile upgradeControlFile;
		try
		{
			upgradeControlFile = readControlFile( controlFile, fetchConfig );
		}
		catch ( IOException e )
		{
			LOG.error( e.getMessage(), e );
			deleteQuietly( upgradeFile );
			return false;
		}

		// The stored install flag picks the comparison, as in isNewerBuild: the upgrade build when
		// true, the required install build when false.
		if ( !shouldUpgrade( upgradeControlFile, upgradeInstall ) )
		{
			deleteQuietly( upgradeFile );
			return false;
		}

		resumeListener.onUpgradeResumed( upgradeControlFile.getVersion(), majorVersion, upgradeControlFile.getBuild() );
		return true;
	}

	/**
	 * Downloads the control file into memory, checks it against the installed build, and only then
	 * writes it and the markers. It returns false after telling the listener why, or silently for
	 * an identical build, when the fetch must not go on. It throws IOException when downloading,
	 * parsing or writing fails.
	 */
	private boolean fetchControlFile( @NotNull URL controlFileUrl, boolean interactive, @NotNull ProgressMonitor monitor, @NotNull UpdateListener callback, ProgressCallback delegate ) throws IOException
	{
		// Download
		byte[] controlFileBytes;
		try
		{
			controlFileBytes = downloadControlFile( monitor, settings, controlFileUrl, delegate );
		}
		catch ( DownloadException e )
		{
			// DownloadException is wrapped so that fetch's single IOException handler deletes the
			// schedule file and returns false.
			throw new IOException( e );
		}

		// Parse
		ControlFile controlFile = ControlFile.parse( new ByteArrayInputStream( controlFileBytes ), fetchConfig );

		// Check installation
		int buildNumber = controlFile.getBuild();
		Integer installBuildNumber = installation.getBuildNumber();
		if ( installBuildNumber == null )
		{
			callback.onError( UpdateErrorCode.LOCAL_BUILD_NO_BUILDNUM, "This is a local build.", "No new version can be fetched for a local build." );
			return false;
		}
		// With build 120 installed, an offered 118 is refused with an error. An offered 120 is
		// skipped without telling the listener unless FORCE_FETCH_SAME_BUILD is set, and an
		// offered 121 goes on.
		if ( controlFile.getBuild() <= installBuildNumber )
		{
			if ( controlFile.getBuild() < installBuildNumber )
			{
				LOG.warn( "Won't fetch obsolete build " + buildNumber + "." );

				String installBuildDisplay = String.valueOf( installBuildNumber );
				String buildDisplay = String.valueOf( controlFile.getBuild() );
				callback.onError( UpdateErrorCode.LOCAL_BUILD_MORE_RECENT, "The latest update won't be fetched.", "The local build (" + installBuildDisplay + ") is more recent than the latest update (" + buildDisplay + ")." );
				return false;
			}
			else if ( !FORCE_FETCH_SAME_BUILD )
			{
				LOG.warn( "Won't fetch identical build." );
				return false;
			}
		}

		// Passing interactive && upgradable makes isNewerBuild compare against the offered build
		// itself, so a newer build of the same major version counts as an upgrade. Otherwise only
		// a different major version, or a required install build newer than the installed one,
		// counts.
		boolean upgrade = shouldUpgrade( controlFile, interactive && UpdatePaths.isInstallationUpgradable() );
		String majorVersion = controlFile.getMajorVersion();
		if ( upgrade )
		{
			// Reached only for an upgrade caused by a major version change or by the required
			// install build, since the flag passed above already includes
			// isInstallationUpgradable().
			if ( !UpdatePaths.isInstallationUpgradable() )
			{
				LOG.warn( "Can't fetch " + buildNumber + " because it requires an installation upgrade." );

				String title = "The latest build can't be fetched.";
				String message = "Build " + buildNumber + " requires an upgrade of your installation at " + UpdatePaths.getDownloadUrl() + ".\n\n" + "Please get the latest build from the website and install manually.";
				callback.onError( UpdateErrorCode.UPGRADE_REQUIRED, title, message );
				return false;
			}

			if ( !callback.isCoveredByLicense( majorVersion, controlFile.getLicense() ) )
			{
				LOG.warn( "Won't fetch " + buildNumber + " because the upgrade is not covered by the license." );

				String title = "The upgrade to version " + majorVersion + " is not covered by your license.";
				String message = "Please renew your license to upgrade to version " + majorVersion + ".";
				callback.onError( UpdateErrorCode.UPGRADE_NOT_COVERED_BY_LICENSE, title, message );
				return false;
			}
		}
		else
		{
			// Clear any existing upgrade attempt
			deleteQuietly( getUpgradeFile() );
			deleteQuietly( getFetchUpgradeFile() );
		}

		// Install
		File targetDirectory = UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), majorVersion );
		File targetFile = UpdatePaths.getControlFileFor( targetDirectory, buildNumber );
		// An existing file is only logged, then overwritten with the new bytes.
		if ( targetFile.isFile() )
		{
			LOG.warn( "Control file '" + targetFile.getAbsoluteFile() + "' already exists." );
		}
		FileUtil.ensureDirectory( targetDirectory );
		FileUtil.ensureDirectory( UpdatePaths.getUpdateRepoDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel() ) );
		FileOutputStream fos = new FileOutputStream( targetFile );
		try
		{
			fos.write( controlFileBytes );
		}
		finally
		{
			fos.close();
		}

		// Both upgrade markers go into the installed version's directory. fetch-upgrade names the
		// target major version, so startFetchIfAvailable looks for the fetch marker there. upgrade
		// stores major version, build and the interactive flag, which readUpgradeInfo later reads
		// back as the install flag.
		if ( upgrade )
		{
			writeLines( getFetchUpgradeFile(), majorVersion );
			writeLines( getUpgradeFile(), majorVersion, String.valueOf( buildNumber ), String.valueOf( interactive ) );
		}

		// The fetch marker holds only the build number and is how startFetchIfAvailable finds this
		// control file.
		writeLines( getFetchFile( majorVersion ), String.valueOf( buildNumber ) );

		return true;
	}

	private boolean shouldUpgrade( ControlFile controlFile, boolean upgrade )
	{
		return isNewerBuild( upgrade, controlFile.getBuild(), controlFile.getRequiredInstallBuild(), controlFile.getMajorVersion() );
	}

	/**
	 * Decides whether a build counts as an upgrade. A null installed build gives false and a
	 * different major version gives true. The updateCheck.forceNormalUpdate setting, read on every
	 * call, gives false. Otherwise installed 120 against compare build 121 gives true, and 120
	 * against 120 gives true only with FORCE_UPGRADE_TO_SAME_BUILD.
	 */
	private boolean isNewerBuild( boolean upgrade, int buildNumber, int requiredInstallBuild, String majorVersion )
	{
		Integer installBuild = installation.getBuildNumber();
		if ( installBuild == null )
		{
			return false;
		}

		if ( !Equality.equal( majorVersion, installation.getVersion() ) )
		{
			return true;
		}

		final boolean forceNormalUpdate = Config2.getBoolean( "updateCheck.forceNormalUpdate", false );
		if ( forceNormalUpdate )
		{
			return false;
		}

		int compareBuild = upgrade ? buildNumber : requiredInstallBuild;
		return ( installBuild < compareBuild || FORCE_UPGRADE_TO_SAME_BUILD && installBuild == compareBuild );
	}

	/**
	 * Starts or resumes the download described by the fetch marker. It returns true when a fetcher
	 * runs afterwards or a pending upgrade was resumed. Each stale or unreadable marker it meets
	 * is deleted, so the next call does not meet it again.
	 */
	private boolean startFetchIfAvailable( @NotNull UpdateListener callback, @NotNull ProgressMonitor monitor )
	{
		// Runs first, so control files older than the current build, and update-repo files that
		// only they used, are gone before a new fetcher starts.
		cleanupOldBuilds();

		String versionPrefix = installation.getVersion();
		File upgradeFetchFile = getFetchUpgradeFile();
		// During an upgrade the fetch marker lives in the target major version's directory, which
		// the fetch-upgrade file names; an unreadable fetch-upgrade file is removed and the
		// installed version is used instead.
		if ( upgradeFetchFile.isFile() )
		{
			// Upgrade in progress
			try
			{
				List<String> lines = readLines( upgradeFetchFile, 1 );
				versionPrefix = lines.get( 0 );
			}
			catch ( IOException e )
			{
				deleteQuietly( upgradeFetchFile );
			}
		}

		// Find pending build
		File targetDirectory = UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), versionPrefix );
		File updateRepoDirectory = UpdatePaths.getUpdateRepoDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel() );

		File fetchFile = getFetchFile( versionPrefix );
		// With no fetch marker there is nothing to download, so the fetch-upgrade pointer is
		// dropped and a pending upgrade, if any, is resumed, with the callback acting as the
		// resume listener.
		if ( !fetchFile.isFile() )
		{
			deleteQuietly( upgradeFetchFile );

			// Resume a pending upgrade, if any
			return resumeUpgrade( callback );
		}

		int buildNumber;
		try
		{
			String fetchBuildLine = readLines( fetchFile, 1 ).get( 0 );
			// parseTimestamp turns a bad number into IOException, which deletes both markers
			// below; the long it returns is narrowed to int.
			buildNumber = (int)parseTimestamp( fetchBuildLine );
		}
		catch ( IOException e )
		{
			LOG.error( e.getMessage(), e );
			deleteQuietly( fetchFile );
			deleteQuietly( upgradeFetchFile );
			return false;
		}

		File controlFile = UpdatePaths.getControlFileFor( targetDirectory, buildNumber );
		if ( !controlFile.isFile() )
		{
			LOG.warn( "Control file '" + controlFile + " does not exist." );
			deleteQuietly( fetchFile );
			deleteQuietly( upgradeFetchFile );
			return false;
		}

		final ControlFile fetchControlFile;
		try
		{
			fetchControlFile = readControlFile( controlFile, fetchConfig );
		}
		catch ( IOException e )
		{
			LOG.error( e.getMessage(), e );
			// An unparsable control file is moved aside under a trailing '~' instead of being
			// deleted, and the markers stay; if the move took place, a later call finds no control
			// file and removes them.
			File errorControlFile = new File( controlFile.getAbsolutePath() + "~" );
			FileUtil.moveFile( controlFile, errorControlFile, 100 );
			return false;
		}

		// A marker whose control file belongs to another major version is discarded.
		if ( !Equality.equal( versionPrefix, fetchControlFile.getMajorVersion() ) )
		{
			deleteQuietly( fetchFile );
			deleteQuietly( upgradeFetchFile );
			return false;
		}

		// Start background fetch
		final ControlFileFetcher fetchToCancel;
		// This method is private and reached only from fetch, which already holds this lock, so
		// the block re-enters it. A fetcher for the same control file is left running and counts
		// as success; one for another file is replaced, and it is cancelled after the new one is
		// installed.
		synchronized ( this )
		{
			if ( currentFetch == null )
			{
				fetchToCancel = null;
			}
			else if ( currentFetch.getTargetFile().equals( controlFile ) )
			{
				LOG.info( "Fetch for '" + controlFile + "' is already in progress." );
				return true;
			}
			else
			{
				fetchToCancel = currentFetch;
			}

			currentFetch = new ControlFileFetcher( controlFile, updateRepoDirectory, fetchControlFile, this, callback, settings, monitor );
		}

		// Abort other fetches
		if ( fetchToCancel != null )
		{
			fetchToCancel.cancel();
		}

		// onFetchStarted follows the submission, so the listener may hear of it after the fetcher
		// has already begun.
		taskExecutor.submit( currentFetch );

		String controlFileVersion = fetchControlFile.getVersion();
		LOG.info( "Fetch of version " + controlFileVersion + "(build " + buildNumber + ",major=" + versionPrefix + ") controlled by " + controlFile + " started." );
		callback.onFetchStarted( controlFileVersion, buildNumber );

		return true;
	}

	/**
	 * Per-version marker naming the build whose control file startFetchIfAvailable downloads.
	 */
	private File getFetchFile( String versionPrefix )
	{
		return new File( UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), versionPrefix ), "fetch" );
	}

	/**
	 * Failure log appended by logFailure; a fourth line aborts the fetch.
	 */
	private File getFetchFailuresFile( String versionPrefix )
	{
		return new File( UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), versionPrefix ), "fetch-failures" );
	}

	/**
	 * Two-line schedule written by scheduleFetch and consumed by fetch.
	 */
	private File getScheduleFile( String versionPrefix )
	{
		return new File( UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), versionPrefix ), "schedule" );
	}

	/**
	 * Unlike the files taken per prefix, fetch-upgrade and upgrade always sit in the installed
	 * version's directory, so they can be found before the target major version is known.
	 */
	private File getFetchUpgradeFile()
	{
		return new File( UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), installation.getVersion() ), "fetch-upgrade" );
	}

	/**
	 * Holds major version, build and install flag; the two-line form without the flag is still
	 * read by readUpgradeInfo.
	 */
	private File getUpgradeFile()
	{
		return new File( UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), installation.getVersion() ), "upgrade" );
	}

	/**
	 * Deletes control files of the installed version that are older than its current build. Then,
	 * if any were removed or verbose mode is on, it deletes update-repo files that no control file
	 * in any version directory lists. With current build 120, control files for 118 and 121 leave
	 * only 121. A null current build stops the work unless verbose mode is on, and even then no
	 * control file is deleted.
	 */
	private void cleanupOldBuilds()
	{
		// Cleanup control files
		LOG.debug( "Cleaning up old builds." );
		File repoVersionDirectory = UpdatePaths.getVersionDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel(), installation.getVersion() );
		boolean controlFileRemoved = false;
		Integer currentBuild;
		try
		{
			currentBuild = UpdatePaths.readCurrentBuild( repoVersionDirectory );
		}
		catch ( IOException e )
		{
			LOG.warn( e.getMessage(), e );
			return;
		}
		LOG.debug( "Current build number is " + currentBuild );
		if ( currentBuild == null && !OsFlags.VERBOSE )
		{
			return;
		}

		try
		{
			for ( File controlFile : FileUtil.listFiles( repoVersionDirectory ) )
			{
				if ( !controlFile.getName().startsWith( "control" ) )
				{
					continue;
				}

				FileInputStream controlFileStream = new FileInputStream( controlFile );
				int controlFileBuild;
				try
				{
					ControlFile parsedControlFile = ControlFile.parse( controlFileStream );
					controlFileBuild = parsedControlFile.getBuild();
				}
				finally
				{
					controlFileStream.close();
				}

				if ( currentBuild == null || controlFileBuild >= currentBuild )
				{
					continue;
				}

				FileUtil.deleteFile( controlFile );
				controlFileRemoved = true;
			}
		}
		catch ( IOException e )
		{
			LOG.warn( e.getMessage() );
			return;
		}

		// The repo sweep runs only after a deletion, or always in verbose mode; an I/O error in
		// the loop above has already ended cleanup, keeping any deletions it made.
		if ( !controlFileRemoved && !OsFlags.VERBOSE )
		{
			LOG.debug( "No control files removed, nothing to clean up." );
			return;
		}

		// Cleanup update repo
		LOG.info( "Cleaning up unused update-repo files." );
		File updateRepoDirectory = UpdatePaths.getUpdateRepoDirectory( AppInfo.getDataDirectory(), AppInfo.getChannel() );
		Set<File> usedFiles = new HashSet<File>();
		// A control file that cannot be read or parsed ends cleanup before the sweep, so no repo
		// file is deleted against an incomplete list of used files.
		try
		{
			for ( File versionDirectory : FileUtil.listFiles( UpdatePaths.getUpdateRoot( AppInfo.getDataDirectory(), AppInfo.getChannel() ) ) )
			{
				if ( versionDirectory.equals( updateRepoDirectory ) || !versionDirectory.isDirectory() )
				{
					continue;
				}

				for ( File controlFile : FileUtil.listFiles( versionDirectory ) )
				{
					if ( !controlFile.getName().startsWith( "control" ) )
					{
						continue;
					}

					FileInputStream controlFileStream = new FileInputStream( controlFile );
					try
					{
						ControlFile parsedControlFile = ControlFile.parse( controlFileStream );
						for ( ControlFileEntry entry : parsedControlFile.getEntries() )
						{
							String fileName = entry.getFileName();
							if ( fileName != null )
							{
								// Entries without a file name refer to nothing in the repo; the
								// others are matched by File equality against the repo listing.
								File usedFile = new File( updateRepoDirectory, fileName );
								usedFiles.add( usedFile );
							}
						}
					}
					finally
					{
						controlFileStream.close();
					}
				}
			}
		}
		catch ( IOException e )
		{
			LOG.warn( e.getMessage(), e );
			return;
		}

		// A failed delete is logged, and the sweep goes on with the next file.
		for ( File updateRepoFile : FileUtil.listFiles( updateRepoDirectory ) )
		{
			if ( !usedFiles.contains( updateRepoFile ) )
			{
				try
				{
					LOG.info( "Removing unused update-repo file '" + updateRepoFile + "'." );
					FileUtil.deleteFile( updateRepoFile );
				}
				catch ( IOException e )
				{
					LOG.warn( e.getMessage() );
				}
			}
		}
	}

	/**
	 * Reads the three-line upgrade marker. If fewer than three lines exist, readLines throws, and
	 * the file is read again as the two-line form with the install flag set to false. A build line
	 * that is not a number throws NumberFormatException from either attempt.
	 */
	private UpgradeInfo readUpgradeInfo() throws IOException
	{
		File upgradeFile = getUpgradeFile();
		try
		{
			List<String> lines = readLines( upgradeFile, 3 );
			String majorVersion = lines.get( 0 );
			int buildNumber = Integer.parseInt( lines.get( 1 ) );
			boolean upgradeBuildInstall = Boolean.parseBoolean( lines.get( 2 ) );
			return new UpgradeInfo( majorVersion, buildNumber, upgradeBuildInstall );
		}
		catch ( IOException e )
		{
			Diagnostics.reportFallback();
		}

		List<String> lines = readLines( upgradeFile, 2 );
		String majorVersion = lines.get( 0 );
		int buildNumber = Integer.parseInt( lines.get( 1 ) );
		boolean upgradeBuildInstall = false;
		return new UpgradeInfo( majorVersion, buildNumber, upgradeBuildInstall );
	}

	/**
	 * Deletion errors are logged and never thrown, so the cleanup paths go on with their remaining
	 * steps.
	 */
	private static void deleteQuietly( File targetFile )
	{
		try
		{
			FileUtil.deleteFile( targetFile );
		}
		catch ( IOException e )
		{
			LOG.error( e.getMessage(), e );
		}
	}

	/**
	 * Wraps NumberFormatException in IOException, so callers' IOException handlers, which delete
	 * the bad state file, also cover malformed numbers.
	 */
	private static long parseTimestamp( String line ) throws IOException
	{
		try
		{
			return Long.parseLong( line );
		}
		catch ( NumberFormatException e )
		{
			throw new IOException( e );
		}
	}

	/**
	 * Parses a stored control file with the given parse argument, closing the stream even when
	 * parsing fails.
	 */
	private static ControlFile readControlFile( File controlFile, PullRequestNumber pullRequestNumber ) throws IOException
	{
		FileInputStream stream = new FileInputStream( controlFile );
		try
		{
			return ControlFile.parse( stream, pullRequestNumber );
		}
		finally
		{
			stream.close();
		}
	}

	/**
	 * Buffers the whole control file in memory with CancelFlag.NONE as the cancel flag; the caller
	 * parses the bytes and stores them.
	 */
	private static byte[] downloadControlFile( ProgressMonitor monitor, Settings settings, @NotNull URL controlFileUrl, @Nullable ProgressCallback delegate ) throws IOException, DownloadException
	{
		LOG.info( "Fetching control-file from " + controlFileUrl );
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ControlFileFetcher.download( controlFileUrl, os, settings, monitor, CancelFlag.NONE, delegate );
		return os.toByteArray();
	}

	/**
	 * Returns exactly count lines from the start of the file and ignores any lines after them. A
	 * shorter file throws IOException, which callers handle like any other unreadable file.
	 */
	@NotNull
	private static List<String> readLines( File file, int count ) throws IOException
	{
		final List<String> result;

		BufferedReader br = new BufferedReader( new FileReader( file ) );
		try
		{
			result = new ArrayList<String>();

			for ( int i = 0; i < count; i++ )
			{
				String line = br.readLine();
				if ( line == null )
				{
					throw new IOException( "No line found." );
				}

				result.add( line );
			}
		}
		finally
		{
			br.close();
		}

		return result;
	}

	/**
	 * Replaces the file's contents with one argument per line, which callers read back with
	 * readLines in the same order.
	 */
	private static void writeLines( @NotNull File file, String... lines ) throws IOException
	{
		PrintWriter pw = new PrintWriter( new FileWriter( file ) );
		try
		{
			for ( String line : lines )
			{
				pw.println( line );
			}
		}
		finally
		{
			pw.close();
		}
	}
}
