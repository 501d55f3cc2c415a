/*
 * Receives each line of a parsed patch and moves the pending comments recorded at that diff line
 * from the CommentIdIndex into the CommentStore.
 */
package norterex;

import com.miratra.sc.markdown.MarkdownOptions;
import java.util.HashSet;
import java.util.Map;

final class CommentRangeHandler implements PatchListener {
    final CommentIdIndex scanState;
    final NodeId file;
    final CommentStore store;
    final Map commentMap;
    final MarkdownOptions markdownMode;

    CommentRangeHandler(CommentIdIndex commentIdIndex, NodeId nodeId, CommentStore commentStore, Map map, MarkdownOptions markdownMode) {
        this.scanState = commentIdIndex;
        this.file = nodeId;
        this.store = commentStore;
        this.commentMap = map;
        this.markdownMode = markdownMode;
    }

    @Override
    public void onPatchLine(FilePath filePath, int diffLine, int oldLine, int newLine, String content) {
        for (LineComment lineComment : new HashSet<LineComment>(this.scanState.takeComments(this.file, filePath, diffLine))) {
            this.store.addComment(this.file, filePath, new CommentItem(lineComment, newLine - 1, (String) Assert.notNull(this.commentMap.get(lineComment.getModel())), this.markdownMode));
        }
    }
}
