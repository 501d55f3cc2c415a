/*
 * Keeps each line entry's text id in step with the interned text of that line. applyChange handles
 * an incremental update: it interns each replacement text, stores the id on the entry with the
 * matching line id, then releases removed texts. applyLineIds makes a full pass over a text model
 * and uses each line index as the entry key.
 */
package norterex;

import org.eclipse.swt.custom.StyledTextContent;

public final class LineDataUpdater implements LineUpdateListener {

    private static final Logger2 LOG = LoggerFactory.getLogger("sc.text");
    private final StringTable stringTable;
    private final LinePane lineStore;

    public LineDataUpdater(StringTable table, LinePane store) {
        this.stringTable = table;
        this.lineStore = store;
    }

    @Override
    public void applyChange(LineUpdate update) {
        // Ids and texts are paired by index, so the ids array must be at least as long as the
        // texts array.
        int[] repLineIds = update.getLineIds();
        String[] repLineText = update.getLineTexts();
        int count = repLineText.length;
        for (int i = 0; i < count; i++) {
            String lineValue = repLineText[i];
            int lineIntern = this.stringTable.intern(lineValue);
            LineEntry lineData = this.lineStore.getLine(repLineIds[i]);
            if (lineData == null) {
                LOG.debug("lineData == null for " + i + "/" + count);
            } else {
                lineData.setTextId(lineIntern);
            }
        }
        for (String del : update.getRemovedTexts()) {
            this.stringTable.release(del);
        }
    }

    public void attach(LinePane pane) {
        pane.addLineUpdateListener(this);
    }

    public void applyLineIds(StyledTextContent model) {
        int count = model.getLineCount();
        for (int i = 0; i < count; i++) {
            int intern = this.stringTable.intern(model.getLine(i));
            LineEntry lineData = this.lineStore.getLine(i);
            if (lineData != null) {
                lineData.setTextId(intern);
            }
        }
    }
}
