package norterex;

import org.jetbrains.annotations.NotNull;

public final class ConnectivityCheckTask extends AbstractTask {

  @NotNull private final RepositoryLocation settings;
  @NotNull private final RepositoryListener listener;

  public ConnectivityCheckTask(@NotNull AttributeType location, @NotNull RepositoryListener listener, @NotNull RepositoryLocation settings, @NotNull ViewOptions options) {
    super(location, options);
    this.listener = listener;
    this.settings = settings;
  }

  @Override
  protected void check(AttributeType location, ProgressCallback callback, CancelFlag cancel) {
    callback.report(StatusMessages.create("Checking connectivity by Mercurial"));
    IdentifyCommand cmd = new IdentifyCommand(settings.getContext(), settings.getDirectory());
    cmd.identify(location, ExecutionOptions.DEFAULT, CancelFlag.NONE); // check connectivity to the remote, no cancel support
    listener.onRepositoryChanged(location);
  }

}
