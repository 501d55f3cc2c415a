package norterex;

class ChangeMatcher implements ElementMatcher {
  final ChangesTree tree;

  ChangeMatcher(ChangesTree tree) {
    this.tree = tree;
  }

  public boolean matches(ChangeEntry el1, ChangeEntry el2) {
    return Equality.areEqual(el1.getPath(), el2.getPath()) && el1.getRepository() == el2.getRepository();
  }

  @Override
  public boolean matches(Object o1, Object o2) {
    return this.matches((ChangeEntry) o1, (ChangeEntry) o2);
  }
}
