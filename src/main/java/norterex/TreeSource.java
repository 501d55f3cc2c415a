/*
 * Declares access to a node's details and children, and a way to replace its entries.
 */
package norterex;

import java.util.Collection;
import java.util.List;

public interface TreeSource {

    public NodeDetails getDetails();

    public List getChildren();

    public void setEntries(Collection entries);
}
