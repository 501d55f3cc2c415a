/*
 * Operation host that creates branch push options for a repository.
 */
package norterex;

public interface PushOptionsFactory extends OperationHost
{
	BranchPushOptions createPushOptions(RepoHandle repo);
}
