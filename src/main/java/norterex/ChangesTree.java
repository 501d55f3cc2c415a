package norterex;

import java.util.List;

public final class ChangesTree extends ChangesTreeBase {
  private ChangesTreeModel model;

  public ChangesTree(PreviewContext context,
            CompareController compareController,
            GlobalEvents globals,
            DiffOptions options) {
    super(context, compareController, options);
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (compareController == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    ChangesNodeWatcher.install(this, globals);
  }

  public ChangeEntry findNextChange(int index) {
    List list = this.model.getSelectedItems();
    if (list.size() == 1) {
      list = this.model.getAllItems();
    }

    int startIndex = ListSearch.indexOf(list, this.getSelectedElement(), new ChangeMatcher(this));
    if (startIndex < 0) {
      return null;
    }

    int size = list.size();

    for (int i = startIndex + index; NumberRanges.isInRange(0L, i, size - 1); i += index) {
      ChangeEntry curr = (ChangeEntry) list.get(i);
      if (curr.getStatus() == StatusType.MODIFIED) {
        this.model.select(curr);
        return curr;
      }
    }

    return null;
  }

  protected String createTitle(ChangeEntry change) {
    StringBuilder title = new StringBuilder();
    title.append("Changes for ");
    title.append(change.getPath().getPath());
    ChangesLoader preview = (ChangesLoader) this.getCurrentLoader();
    if (preview != null) {
      preview.appendEol(title);
    }
    return title.toString();
  }

  protected ChangesSource createChangeSource(ChangeEntry change) {
    if (change == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    ChangeFileSource source = new ChangeFileSource(change);
    if (source == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return source;
  }

  protected boolean isSameChange(ChangeEntry a, ChangeEntry b) {
    if (a == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (b == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    return a.getStatusEntry().getKey().equals(b.getStatusEntry().getKey());
  }

  public void setModel(ChangesTreeModel model,
                       RepoSessionFactory reader,
                       CodecProvider settings,
                       UndoRegistry undoRegistry) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    this.model = model;
    model.addRefreshListener(new ChangesRefreshListener(this));

    this.initialize(reader, settings);

    undoRegistry.register(this.getViewer());
  }

  final void selectFirstChange() {
    this.select(this.model.getFirstItem(), NavigationMode.TO_FIRST_CHANGE);
  }

  @Override
  protected String getNodeTitle(Object depth) {
    return this.createTitle((ChangeEntry) depth);
  }

  @Override
  protected ChangesSource createSource(Object params) {
    return this.createChangeSource((ChangeEntry) params);
  }

  @Override
  protected boolean isSameChange(Object other, Object depth) {
    return this.isSameChange((ChangeEntry) other, (ChangeEntry) depth);
  }

  @Override
  public Object getElementAt(int depth) {
    return this.findNextChange(depth);
  }
}
