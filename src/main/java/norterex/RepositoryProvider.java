/*
 * Creates MercurialRepository instances for directories and supplies the FileRevisionCache they
 * use.
 */
package norterex;

import java.io.File;

public interface RepositoryProvider extends Provider {
    MercurialRepository create(File path);

    FileRevisionCache getNodeLookup();
}
