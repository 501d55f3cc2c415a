/*
 * A ListItem that also exposes a NodeId through getCommitId.
 */
package norterex;

public interface NodeSource extends ListItem {
  NodeId getCommitId();
}
