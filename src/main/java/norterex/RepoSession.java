package norterex;

import java.io.File;

public class RepoSession {

  private static final Logger2 LOG = LogRegistry.getLogger( "norterex.hg" );

  private final RepositoryLocation source;
  private final File root;
  private final MercurialRepository session;
  private final RepoHandle repoHandle;
  private final HgExecutor executor;
  private final File storeDir;

  public RepoSession( RepoHandle repoHandle, RepositoryLocation source, int priority ) {
    this.repoHandle = repoHandle;
    this.source = source;
    root = repoHandle.getRoot();
    executor = source.getExecutor();
    storeDir = source.getDirectory();
    final RepositoryProvider settings = source.getSettings();
    if( priority != 0 && !( settings instanceof PooledRepositoryProvider ) ) {
      // only a pooled provider accepts a priority; fall back to a normal instance
      priority = 0;
      LOG.warn( "Can't set priority for pool " + settings );
    }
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
    return SessionHandler.create( session, new ValueHolder<>( source.getExecutor().getConfig() ) );
  }

  public HgAddCommand createStatusCommand() {
    return new HgAddCommand( repoHandle, executor, storeDir );
  }

  public AddRemoveCommand createAddCommand() {
    return new AddRemoveCommand( repoHandle, executor, storeDir );
  }

  public HgBackoutCommand createCommitCommand() {
    return new HgBackoutCommand( repoHandle, executor, storeDir );
  }

  public HgBranchCommand createPushCommand() {
    return new HgBranchCommand( repoHandle, executor, storeDir );
  }

  public RefLoader createTagListCommand() {
    return new RefLoader( session );
  }

  public FileContentCommand createBranchListCommand() {
    return new FileContentCommand( session );
  }

  public CommitCommand createLogCommand() {
    return new CommitCommand( repoHandle, executor, storeDir );
  }

  public InitCommand createInitCommand() {
    return new InitCommand( executor, root );
  }

  public HgLogWalker createRemoteListCommand() {
    return new HgLogWalker( session );
  }

  public MergeCommand createRemoveCommand() {
    return new MergeCommand( repoHandle, executor, storeDir );
  }

  public GraftCommand createMoveCommand() {
    return new GraftCommand( repoHandle, executor, storeDir );
  }

  public MqCommand createRevertCommand() {
    return new MqCommand( repoHandle, executor, storeDir );
  }

  public PullCommand createResolveCommand() {
    return new PullCommand( repoHandle, executor, storeDir );
  }

  public PushCommand createUpdateCommand() {
    return new PushCommand( repoHandle, executor, storeDir );
  }

  public RemoveCommand createCloneCommand() {
    return new RemoveCommand( repoHandle, executor, storeDir );
  }

  public DiffCommand createDiffCommand() {
    return new DiffCommand( repoHandle, executor, storeDir );
  }

  public RevertCommand createExportCommand() {
    return new RevertCommand( repoHandle, executor, storeDir );
  }

  public ShelveCommand createImportCommand() {
    return new ShelveCommand( repoHandle, executor, storeDir );
  }

  public StripCommand createPullCommand() {
    return new StripCommand( repoHandle, executor, storeDir );
  }

  public TagCommand createMergeCommand() {
    return new TagCommand( repoHandle, executor, storeDir );
  }

  public UpdateCommand2 createCommitInfoCommand() {
    return new UpdateCommand2( repoHandle, executor, storeDir );
  }

  public PurgeCommand createStashCommand() {
    return new PurgeCommand( repoHandle, executor, storeDir );
  }

  public RebaseCommand createCheckoutCommand() {
    return new RebaseCommand( repoHandle, executor, storeDir );
  }

  public RebaseCommand2 createRebaseCommand() {
    return new RebaseCommand2( repoHandle, executor, storeDir );
  }

  public UnbundleCommand createFetchCommand() {
    return new UnbundleCommand( repoHandle, executor, storeDir );
  }

  public StatusCommand createCatCommand() {
    return new StatusCommand( repoHandle, executor, storeDir );
  }

  public ConfigCommand createTagCommand() {
    return new ConfigCommand( session );
  }

  public PhaseCommand createBlameCommand() {
    return new PhaseCommand( repoHandle, executor, storeDir );
  }

  public HgBookmarkCommand createDeleteCommand() {
    return new HgBookmarkCommand( repoHandle, executor, storeDir );
  }
}
