/*
 * Supplies a Source on request.
 */
package norterex;

public interface SourceProvider
{
	Source getSource();
}
