/*
 * Index mapper that returns null for every holder.
 */
package norterex;

class NoIndexMapper implements IndexMapper {
  final CommitListController owner;

  NoIndexMapper(CommitListController owner) {
    this.owner = owner;
  }

  @Override
  public Integer indexOf(Object holder) {
    return null;
  }
}
