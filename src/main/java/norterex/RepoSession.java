/*
 * Ties one RepoHandle to its RepositoryLocation: the constructor takes the location's executor and
 * store directory and creates a MercurialRepository from the location's provider, through the
 * pooled provider when a priority is given. The methods below build a new object per call
 * (createHandler goes through SessionHandler.create): those that run hg get the handle, executor
 * and store directory, InitCommand gets the executor and the handle's root, and RefLoader,
 * FileContentCommand, HgLogWalker and ConfigCommand work on the shared MercurialRepository, which
 * close closes.
 */
package norterex;

import java.io.File;

public class RepoSession {

  private static final Logger2 LOG = LoggerFactory.getLogger( "norterex.hg" );

  private final RepositoryLocation source;
  private final File root;
  private final MercurialRepository session;
  private final RepoHandle repoHandle;
  private final HgExecutor executor;
  private final File storeDir;

  /**
   * Priority only counts with a PooledRepositoryProvider: priority 5 with another provider logs a
   * warning and calls settings.create(root), as priority 0 always does.
   */
  public RepoSession( RepoHandle repoHandle, RepositoryLocation source, int priority ) {
    this.repoHandle = repoHandle;
    this.source = source;
    root = repoHandle.getRoot();
    // Captured once; getContext and createHandler ask the location for its executor again instead
    // of using this field.
    executor = source.getExecutor();
    storeDir = source.getDirectory();
    final RepositoryProvider settings = source.getSettings();
    if( priority != 0 && !( settings instanceof PooledRepositoryProvider ) ) {
      // only a pooled provider accepts a priority; fall back to a normal instance
      priority = 0;
      LOG.warn( "Can't set priority for pool " + settings );
    }
    // After the check above, non-zero here means the provider is pooled, so the cast cannot fail.
    if( priority != 0 ) {
      PooledRepositoryProvider poolSettings = ( PooledRepositoryProvider )settings;
      session = poolSettings.create( root, priority );
    } else {
      session = settings.create( root );
    }
  }

  public RepoHandle getRepo() {
    return repoHandle;
  }

  public MercurialRepository getSession() {
    return session;
  }

  public void close() {
    session.close();
  }

  public ExecutorConfig getContext() {
    return source.getExecutor().getConfig();
  }

  public SessionHandler createHandler() {
    return SessionHandler.create( session, new ValueHolder( source.getExecutor().getConfig() ) );
  }

  /**
   * Commands that run hg work in storeDir, the location's directory, not in root from the handle.
   */
  public HgAddCommand createAddCommand() {
    return new HgAddCommand( repoHandle, executor, storeDir );
  }

  public HgAddRemoveCommand createAddRemoveCommand() {
    return new HgAddRemoveCommand( repoHandle, executor, storeDir );
  }

  public HgBackoutCommand createBackoutCommand() {
    return new HgBackoutCommand( repoHandle, executor, storeDir );
  }

  public HgBranchCommand createBranchCommand() {
    return new HgBranchCommand( repoHandle, executor, storeDir );
  }

  public RefLoader createRefLoader() {
    return new RefLoader( session );
  }

  public FileContentCommand createFileContentCommand() {
    return new FileContentCommand( session );
  }

  public CommitCommand createCommitCommand() {
    return new CommitCommand( repoHandle, executor, storeDir );
  }

  /**
   * The only command given root instead of the handle and store directory.
   */
  public InitCommand createInitCommand() {
    return new InitCommand( executor, root );
  }

  /**
   * Despite the get prefix, a new walker is built on every call.
   */
  public HgLogWalker getLogWalker() {
    return new HgLogWalker( session );
  }

  public MergeCommand createMergeCommand() {
    return new MergeCommand( repoHandle, executor, storeDir );
  }

  public GraftCommand createGraftCommand() {
    return new GraftCommand( repoHandle, executor, storeDir );
  }

  public MqCommand createMqCommand() {
    return new MqCommand( repoHandle, executor, storeDir );
  }

  public PullCommand createPullCommand() {
    return new PullCommand( repoHandle, executor, storeDir );
  }

  public PushCommand createPushCommand() {
    return new PushCommand( repoHandle, executor, storeDir );
  }

  public RemoveCommand createRemoveCommand() {
    return new RemoveCommand( repoHandle, executor, storeDir );
  }

  public RevertCommand createRevertCommand() {
    return new RevertCommand( repoHandle, executor, storeDir );
  }

  public ShelveCommand createShelveCommand() {
    return new ShelveCommand( repoHandle, executor, storeDir );
  }

  public StripCommand createStripCommand() {
    return new StripCommand( repoHandle, executor, storeDir );
  }

  public TagCommand createTagCommand() {
    return new TagCommand( repoHandle, executor, storeDir );
  }

  public UpdateCommand2 createUpdateCommand() {
    return new UpdateCommand2( repoHandle, executor, storeDir );
  }

  public PurgeCommand createPurgeCommand() {
    return new PurgeCommand( repoHandle, executor, storeDir );
  }

  public RebaseCommand createRebaseCommand() {
    return new RebaseCommand( repoHandle, executor, storeDir );
  }

  public UnbundleCommand createUnbundleCommand() {
    return new UnbundleCommand( repoHandle, executor, storeDir );
  }

  public HgStatusCommand createStatusCommand() {
    return new HgStatusCommand( repoHandle, executor, storeDir );
  }

  public ConfigCommand createConfigCommand() {
    return new ConfigCommand( session );
  }

  public PhaseCommand createPhaseCommand() {
    return new PhaseCommand( repoHandle, executor, storeDir );
  }

  public HgBookmarkCommand createBookmarkCommand() {
    return new HgBookmarkCommand( repoHandle, executor, storeDir );
  }
}
