/*
 * Keeps the current-line colour field's enabled state in step with its checkbox by calling the
 * owner's updateHighlight on every change event.
 */
package norterex;

class HighlightListener implements FieldListener {
    HighlightListener(MergeOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void changed(FieldEvent source) {
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.owner.updateHighlight();
    }

    final MergeOptionsPanel owner;
}
