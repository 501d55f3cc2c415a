/*
 * Fills a MergeController from left and right line lists, optionally with one map per side.
 */
package norterex;

import java.util.List;
import java.util.Map;

public interface ModelLoader {
    void load(List leftLines, List rightLines, MergeController controller);

    void loadWithMaps(List leftLines, List rightLines, Map leftMap, Map rightMap, MergeController controller);
}
