package norterex;

class ChangesRefreshListener implements ModelRefreshListener {
  final ChangesTree tree;

  ChangesRefreshListener(ChangesTree tree) {
    this.tree = tree;
  }

  @Override
  public void refresh() {
    this.tree.selectFirstChange();
  }
}
