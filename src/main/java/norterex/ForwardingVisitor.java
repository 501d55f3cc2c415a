/*
 * Passes each commit for a LimitedCommitSelector walk to the handler unchanged, and reports false
 * once the shared counter is negative; this class never changes that counter.
 */
package norterex;

class ForwardingVisitor implements WalkVisitor
{
	final CommitHandler visitor;
	final RepositoryContext repository;
	final int[] counter;
	final LimitedCommitSelector owner;


  ForwardingVisitor(LimitedCommitSelector owner, CommitHandler handler,
    RepositoryContext repository, int[] counter)
  {
    this.owner = owner;
    this.visitor = handler;
    this.repository = repository;
    this.counter = counter;
  }


  public boolean visit(CommitInfo info)
    throws CancelledException2
  {
    return visitor.handle(info, repository) && (counter[0] >= 0);
  }
}
