/*
 * Reloads the owner panel from new ColorSettings and default StyleColors; it only refills the
 * fields, so nothing is stored until saveSettings runs.
 */
package norterex;

class ResetDefaultsAction extends AbstractOperation {
    ResetDefaultsAction(MergeOptionsPanel owner, String caption) {
        super(caption);
        this.owner = owner;
    }

    @Override
    protected void perform() {
        StyleColors styles = new StyleColors();
        styles.resetToDefaults();
        this.owner.loadSettings(new ColorSettings(), styles);
    }

    final MergeOptionsPanel owner;
}
