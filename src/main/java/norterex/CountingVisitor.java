/*
 * Registers each visited commit with its SimpleCommitSelector, then passes it on to the handler
 * while the shared budget lasts.
 */
package norterex;

class CountingVisitor implements WalkVisitor
{
	final CommitHandler visitor;
	final RepositoryContext repository;
	final int[] counter;
	final SimpleCommitSelector owner;


  CountingVisitor(SimpleCommitSelector owner, int[] counter,
    CommitHandler visitor, RepositoryContext repository)
  {
    this.owner = owner;
    this.counter = counter;
    this.visitor = visitor;
    this.repository = repository;
  }


  public boolean visit(CommitInfo info)
    throws CancelledException2
  {
    // Only a commit older than all earlier ones spends budget, so a limit of 1000 stops the walk
    // at the 1001st.
    if (owner.registerCommit(info.getNodeId(), info.getParents(), null, info.getDate()))
      counter[0]--;

    return visitor.handle(info, repository) && (counter[0] >= 0);
  }
}
