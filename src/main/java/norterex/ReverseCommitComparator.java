/*
 * Compares commit nodes by commit time in reverse, for CommitQueue's sorted inserts.
 */
package norterex;

import java.util.Comparator;

class ReverseCommitComparator implements Comparator
{
	final CommitQueue owner;

  ReverseCommitComparator(CommitQueue owner)
  {
		this.owner = owner;
  }


  public int compareReverse(CommitNode2 a, CommitNode2 b)
  {
    // Negation puts later times first: time 200 sorts before 100.
    return -Equality.compare(a.getCommitTime(), b.getCommitTime());
  }
  
  
  public int compare(Object x, Object y)
  {
    return compareReverse((CommitNode2)x, (CommitNode2)y);
  }

}
