/*
 * Supplies the HgExecutor used to run Mercurial command lines.
 */
package norterex;

public interface ExecutorProvider {

  HgExecutor getExecutor();

}
