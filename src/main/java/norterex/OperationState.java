/*
 * Lists the repository operation states: none, merge or rebase.
 */
package norterex;

public enum OperationState
{
	NONE, MERGE, REBASE
}
