/*
 * Checks that a repository location can be reached by running an identify command against it with
 * default options, and then tells the listener that the location changed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ConnectivityCheckTask extends AbstractTask<AttributeType> {

  @NotNull private final RepositoryLocation settings;
  @NotNull private final RepositoryListener listener;

  public ConnectivityCheckTask(@NotNull AttributeType location, @NotNull RepositoryListener listener, @NotNull RepositoryLocation settings, @NotNull ViewOptions options) {
    super(location, options);
    this.listener = listener;
    this.settings = settings;
  }

  @Override
  protected void execute(AttributeType location) {
    LoggerFactory.getLogger("norterex.task").info(StatusMessages.create("Checking connectivity by Mercurial"));
    IdentifyCommand cmd = new IdentifyCommand(settings.getExecutor(), settings.getDirectory());
    cmd.identify(location, ExecutionOptions.DEFAULT, CancelFlag.NONE); // check connectivity to the remote, no cancel support
    // This line is reached only if identify returned without throwing, so a failed check does not
    // notify the listener.
    listener.onRepositoryChanged(location);
  }

}
