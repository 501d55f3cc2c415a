package norterex;

public final class LineDataUpdater implements LineUpdateListener {

    private static final Logger LOG = LoggerFactory.getLogger("sc.text");
    private final StringTable stringTable;
    private final LineStore lineStore;

    public LineDataUpdater(StringTable table, LineStore store) {
        this.stringTable = table;
        this.lineStore = store;
    }

    @Override
    public void applyChange(LineUpdate update) {
        int[] repLineIds = update.getLineIds();
        String[] repLineText = update.getLineTexts();
        int count = repLineText.length;
        for (int i = 0; i < count; i++) {
            String lineValue = repLineText[i];
            int lineIntern = this.stringTable.intern(lineValue);
            LineData lineData = (LineData) this.lineStore.getLineData(repLineIds[i]);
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

    public void applyLineIds(LineSource model) {
        int count = model.getLineCount();
        for (int i = 0; i < count; i++) {
            int intern = this.stringTable.intern(model.getLine(i));
            LineData lineData = (LineData) this.lineStore.getLineData(i);
            if (lineData != null) {
                lineData.setTextId(intern);
            }
        }
    }
}
