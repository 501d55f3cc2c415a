package norterex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

/**
 * The last step of a Git blame: checks that every line of the file's revisions has the commit that brought it,
 * takes into the structure the revisions of merged branches that brought lines (with their lines, so the blame
 * window can show them), and closes it.
 */
final class BlameVerifier {

    private BlameVerifier() {
    }

    static void verify(@NotNull BlameHistory structure) {
        Deque<BlameRevision> pending = new ArrayDeque<>(structure.getNodes());
        while (!pending.isEmpty()) {
            BlameRevision revision = pending.pop();
            LineList lines = structure.getLines(revision);
            for (int i = 0; i < lines.size(); i++) {
                BlameRevision node = lines.get(i).getNode();
                if (node == null) {
                    throw new IllegalKindException("Line " + (i + 1) + " of " + revision + " has no commit.");
                }
                if (structure.getLines(node) == null) {
                    structure.include(node);
                    pending.push(node);
                }
            }
        }
        structure.close();
    }
}
