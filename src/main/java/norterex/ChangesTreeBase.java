package norterex;

import java.util.Set;

import com.miratra.common.gui.GuiListener;

public abstract class ChangesTreeBase extends AbstractPreviewPanel implements GuiListener, OptionsListener {
  private final DiffOptions options;
  private RepoSessionFactory reader;
  private CodecProvider settings;

  protected abstract ChangesSource createSource(Object el);

  @Override
  protected abstract String getNodeTitle(Object el);

  protected ChangesTreeBase(PreviewContext context, CompareController holder,
                DiffOptions options) {
    super("Changes", null, context, holder);
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (holder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    this.options = options;
    this.registerListener(this);
  }

  @Override
  public final void onUpdate(Set options) {
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.getViewer().refresh();
  }

  @Override
  protected final PreviewLoader createLoader(Object treeEl) {
    if (treeEl == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    ChangesSource source = this.createSource(treeEl);
    ChangesLoader loader = new ChangesLoader(source,
                                                                    this.reader, this.settings, this.options);
    if (loader == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return loader;
  }

  public final void initialize(RepoSessionFactory reader, CodecProvider settings) {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    Assert.check(this.reader == null);
    Assert.check(this.settings == null);
    this.reader = reader;
    this.settings = settings;
  }
}
