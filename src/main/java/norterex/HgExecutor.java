/*
 * Runs the hg executable as a child process and reports how each run ended. execute finds the
 * executable, calls the hook, asks the PathResolver for an EnvironmentConfigurer, then builds the
 * command line in a fixed order: executable, command, sorted config overrides, color disabled, the
 * extension the command needs, a Windows CA file, the caller's arguments, and last the caller's
 * customizer. The process gets the current environment with locale and encoding forced, and the
 * outcome goes to the configurer's finish. The version methods run hg --version on their own;
 * execute and getVersionOutput are synchronized, so on one executor those runs never overlap.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgIOException;
import org.tmatesoft.hg.internal.ConfigFile;
import org.tmatesoft.hg.internal.Internals;

/**
 * Runs the Mercurial command-line executable.
 */
public class HgExecutor extends CommandExecutor {

    public static final Logger2 LOG_KEY = LoggerFactory.getLogger( "norterex.hg.executable" );

    // the extension each command needs (shelve and purge are built in since Mercurial 5.x, purge still
    // asks for confirmation unless its extension is enabled)
    private static final Map< String, String > EXTENSIONS = Map.ofEntries( Map.entry( "rebase", "rebase" ),
            Map.entry( "strip", "strip" ), Map.entry( "purge", "purge" ), Map.entry( "shelve", "shelve" ),
            Map.entry( "unshelve", "shelve" ), Map.entry( "qimport", "mq" ), Map.entry( "qrefresh", "mq" ),
            Map.entry( "qfinish", "mq" ), Map.entry( "qqueue", "mq" ), Map.entry( "qpop", "mq" ),
            Map.entry( "qpush", "mq" ), Map.entry( "qfold", "mq" ) );

    /**
     * Called on every execute after the executable is found and before any argument is built; a
     * RefreshException from it ends the call.
     */
    private final ExecutionHook hook;
    /**
     * Maps the working directory and extra environment to the EnvironmentConfigurer that supplies
     * config overrides, environment changes and the cancel wrapper, and that is later told the
     * outcome.
     */
    private final PathResolver pathResolver;

    public HgExecutor( File executable,
                       @NotNull ExecutorConfig config,
                       @NotNull PathResolver pathResolver,
                       @NotNull ExecutionHook hook ) {
        super( executable, config );
        this.hook = hook;
        this.pathResolver = pathResolver;
    }

    /**
     * Returns null unless the lower-cased output starts with "mercurial distributed scm" and its
     * first line ends with ")"; otherwise takes the text after the last space minus the closing
     * parenthesis, so a first line ending "(version 1.7.2)" gives "1.7.2".
     */
    @Nullable
    @Override
    protected String parseVersion() {
        String output = getVersionOutput().toLowerCase();
        if( !output.startsWith( "mercurial distributed scm" ) ) {
            return null;
        }
        List< String > lines = Strings.split( output, "\n", false );
        String firstline = lines.get( 0 );
        if (!firstline.endsWith( ")" )) {
            return null;
        }
        return firstline.substring( firstline.lastIndexOf( " " ) + 1, firstline.length() - 1 );
    }

    public void logEnvironment(){
        // Line breaks become spaces, and one pass of the double-space replace folds each CRLF
        // pair, which became two spaces, back to one.
        LOG_KEY.info("Mercurial version is '" +
                getVersionOutput().replace('\r', ' ').replace('\n', ' ').replace("  ",
                        " ") + "' (" +
                getVersion() + ").");

        File sysConfig = Internals.getInstallationConfigurationFileToWrite(new HgSessionContext());
        File userConfig = Internals.getUserConfigurationFileToWrite(new HgSessionContext());
        LOG_KEY.info("  System config: "+sysConfig + " (" + (sysConfig != null && sysConfig.isFile() ? "exists" : "does not exist") +")");
        LOG_KEY.info("  User config: "+userConfig + " (" + (userConfig != null && userConfig.isFile() ? "exists" : "does not exist") +")");

        try {
            // A failure to read the merged configuration is only logged as a warning, so this
            // method does not fail on it.
            ConfigFile configFile = Internals.readConfiguration(new HgSessionContext());
            for (String section : configFile.getSectionNames()) {
                for (String key : configFile.getSection(section).keySet()) {
                    // ';' starts a comment in Mercurial config syntax, so such keys are not
                    // printed.
                    if (key.trim().startsWith(";")) {
                        continue;
                    }
                    LOG_KEY.info("    "+section +"."+key + "=" + configFile.getString(section, key, null));
                }
            }
        } catch (HgIOException e) {
            LOG_KEY.warn(e.getMessage());
        }
    }

    /**
     * Returns hg's exit code, non-zero included, so callers must check it; a cancelled run throws
     * RefreshException and other runner failures throw ExecutableException. For command "pull"
     * with args "--rebase" the list is: hg path, pull, the sorted --config pairs,
     * extensions.color=!, extensions.rebase=, on Windows possibly web.cacerts, then --rebase.
     */
    public synchronized int execute( @NotNull String command,
                                     @NotNull File workingDirectory,
                                     @NotNull OutputStream stdout,
                                     @NotNull OutputStream stderr,
                                     @NotNull InputStream stdin,
                                     @Nullable String extraEnv,
                                     @Nullable CancelFlag cancelFlag,
                                     @NotNull ArgumentCustomizer argumentCustomizer,
                                     String... args )
            throws RefreshException, ExecutableException {
        // With no executable set this throws ExecutableException before the hook or the configurer
        // is touched.
        File exec = getHgFile();
        hook.prepare( this );
        EnvironmentConfigurer configurer =
                pathResolver.resolve( workingDirectory, this, extraEnv );
        List< String > argList = new ArrayList<>();
        argList.add( exec.getAbsolutePath() );
        argList.add( command );
        // Overrides go right after the command name so they precede every caller argument.
        addConfigOverrides( argList, configurer );
        // The map decides by command name; for any other command a literal "--rebase" argument
        // selects rebase: "unshelve" enables shelve, "pull --rebase" enables rebase, plain "pull"
        // enables nothing.
        String extension = EXTENSIONS.getOrDefault( command, Arrays.asList( args ).contains( "--rebase" ) ? "rebase" : null );
        if( extension != null ) {
            // the extension the command needs, enabled for this run only
            argList.add( "--config" );
            // An empty value loads the extension by its name.
            argList.add( "extensions." + extension + "=" );
        }
        addCaCertArgs(argList, exec);
        argList.addAll( Arrays.asList( args ) );
        // The customizer runs last and sees, and may change, the whole list.
        argumentCustomizer.customize( argList );
        if( cancelFlag != null ) {
            // The configurer may wrap the flag; a null flag stays null.
            cancelFlag = configurer.processCommand( cancelFlag );
        }

        // Stays failure_other for a non-zero exit without the authentication message and when the
        // runner throws.
        ExecutionOutcome executionOutcome = ExecutionOutcome.failure_other;

        try {
            int exitCode = -1;
            try {
                // Keeps a copy of stderr so its text can be checked after the run while the
                // caller's stream still receives it.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                exitCode = CommandRunner.run( argList, buildEnvironment( configurer ),
                        "hg " + command, workingDirectory, stdout, tee( stderr, buffer ), stdin,
                                null, toCancelCheck( cancelFlag ), getConfig() );
                if( exitCode == 0 ) {
                    executionOutcome = ExecutionOutcome.success;
                } else {
                    // Decoded with the platform default charset and lower-cased so the match
                    // ignores case.
                    String err = new String(buffer.toByteArray()).toLowerCase();
                    if(err.contains("fatal: authentication failed")) {
                        executionOutcome = ExecutionOutcome.failure_authentication;
                    }
                }
            } catch( CommandException exception ) {
                if( exception instanceof CancelledCommandException ) {
                    throw new RefreshException( exception );
                }
                throw ExecutableException.wrap( exception );
            }
            return exitCode;
        } finally {
            // Runs after success, failure and exceptions alike, so once the run is attempted the
            // configurer learns its outcome.
            configurer.finish( executionOutcome );
        }
    }

    @NotNull
    private File getHgFile() throws ExecutableException {
        File exec = getExecutable();
        if (exec == null) {
            throw ExecutableException.notFound( "hg" );
        }
        return exec;
    }

    /**
     * Each write and flush goes to first, then second; close closes both, including the caller's
     * stream passed as first. If first throws, second is not reached.
     */
    @NotNull
    private static OutputStream tee( final OutputStream first, final OutputStream second ) {
        return new OutputStream() {
            @Override
            public void write( int b ) throws IOException {
                first.write( b );
                second.write( b );
            }

            @Override
            public void write( byte[] b, int off, int len ) throws IOException {
                first.write( b, off, len );
                second.write( b, off, len );
            }

            @Override
            public void flush() throws IOException {
                first.flush();
                second.flush();
            }

            @Override
            public void close() throws IOException {
                first.close();
                second.close();
            }
        };
    }

    /**
     * Get output of "hg --version".
     *
     * @return the output of the executable, not <code>null</code>
     */
    @SneakyThrows
    private synchronized String getVersionOutput() {
        File hg = getHgFile();
        // A missing executable and a path that is not a regular file both throw
        // ExecutableException, escaping undeclared through @SneakyThrows.
        if( !hg.isFile() ) {
            throw ExecutableException.notAFile( "hg" );
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // Runs in the executable's own directory with empty stdin, discarded stderr, no cancel
            // check and only the forced locale variables added to the environment.
            CommandRunner.run( Arrays.asList( hg.getAbsolutePath(), "--version" ),
                    buildEnvironment( null ), "hg --version", hg.getParentFile(), bytes,
                    OutputStream.nullOutputStream(), InputStream.nullInputStream(), null, null, getConfig() );
        } catch( CommandException exception ) {
            if( exception instanceof CancelledCommandException ) {
                throw new RefreshException( exception );
            }
            throw ExecutableException.wrap( exception );
        }
        return bytes.toString().trim();
    }

    /**
     * Windows only: reads Mercurial.ini and hgrc.d\Paths.rc from the executable's directory and,
     * unless they set web.cacerts, points it at cacert.pem there; a read failure surfaces as
     * RepositoryException.
     */
    @SneakyThrows
    private void addCaCertArgs(final List< String > argList, final File exec) {
        if (!Platform.isWindows()) {
            // only added on Windows
            return;
        }
        // let Mercurial use the certificates in its installation directory
        ConfigFile cfg = new ConfigFile(new HgSessionContext());

        String path = exec.getParent();
        try {
            cfg.addLocation(new File(path, "Mercurial.ini"));
            cfg.addLocation(new File(path, "hgrc.d\\Paths.rc"));
        } catch (HgIOException e) {
            throw new RepositoryException(e);
        }
        if (cfg.getString("web", "cacerts", null) != null) {
            // already found - don't override
            return;
        }

        argList.add( "--config" );
        argList.add( "web.cacerts=" + new File(path, "cacert.pem").getAbsolutePath());
    }

    private static void addConfigOverrides( List< String > argList,
                                            EnvironmentConfigurer configurer ) {
        HashMap< String, String > config = new HashMap<>();
        configurer.collectConfig( config );
        ArrayList< String > names = new ArrayList<>( config.keySet() );
        // Sorting fixes the argument order regardless of HashMap iteration: keys ui.username and
        // auth.x yield auth.x first.
        Collections.sort( names );
        for( String key : names ) {
            argList.add( "--config" );
            argList.add( key + "=" + config.get( key ) );
        }
        // disable color extension
        argList.add( "--config" );
        // The "!" value disables an extension even when a config file enables it.
        argList.add( "extensions.color=!" );
    }

    @NotNull
    private static Map<String,String> buildEnvironment( final EnvironmentConfigurer environmentConfigurer ) {
        Map<String, String> env = new HashMap<>( System.getenv() );
        // The configurer is applied before the fixed entries below, so those always win; it is
        // null for the version query.
        if(environmentConfigurer!=null){
            environmentConfigurer.configureEnvironment( env );
        }
        // force the C locale
        env.put( "LC_ALL", "C" );
        env.put( "LANG", "en_US.UTF-8" );
        env.put( "LANGUAGE", "en_US.UTF-8" );
        env.put( "HGENCODING", "UTF-8" );
        return env;
    }

}
