package norterex;

import java.util.Iterator;

final class ChangesNodeWatcher extends DelayedUpdater implements RepositoryTreeListener {
  private final ChangesTree tree;

  public static void install(ChangesTree tree, GlobalEvents globals) {
    globals.addListener(new ChangesNodeWatcher(tree));
  }

  private ChangesNodeWatcher(ChangesTree changesTree) {
    super(100, true);
    this.tree = changesTree;
  }

  @Override
  protected void refreshTree() {
    this.tree.reload(NavigationMode.TO_FIRST_CHANGE);
  }

  @Override
  public void onStart(TreeState state) {
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
  }

  public void onNode(ChangesNode node) {
    if (node == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
  }

  @Override
  public void onFilter(TreeChangeEvent event) {
    if (event == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    ChangeEntry selected = (ChangeEntry) this.tree.getSelectedElement();
    if (selected == null) {
      return;
    }

    FilePath path = selected.getPath();
    Iterator iterator = event.getChanges().iterator();

    while (iterator.hasNext()) {
      TreeChange change = (TreeChange) iterator.next();
      if (change.isModified()) {
        TreeNode node = change.getNode();
        if (path.getPathKey().equals(node.getPathKey())) {
          this.schedule();
          break;
        }
      }
    }

  }

  @Override
  public void onAction(TreeState state, TreeAction action) {
    if (state == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (action == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
  }

  @Override
  public void onEvent(TreeEvent event) {
    this.onNode((ChangesNode) event);
  }
}
