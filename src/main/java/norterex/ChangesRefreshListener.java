package norterex;

class ChangesRefreshListener implements RefreshListener {
  final ChangesTree tree;

  ChangesRefreshListener(ChangesTree tree) {
    this.tree = tree;
  }

  @Override
  public void onRefresh() {
    this.tree.selectFirstChange();
  }
}
