/*
 * Runnable that copies the lines of the controller's left, right and merged models into fields,
 * with painting of the target document's pane switched off while it reads.
 */
package norterex;

import java.util.List;

class DiffLoader implements Runnable {
    DiffLoader(MergeController controller, PaneDocument document) {
        this.controller = controller;
        this.document = document;
    }

    @Override
    public void run() {
        // Nothing is loaded when the controller is inactive or the document is disposed, and all
        // three lists then stay null.
        if (!this.controller.isActive()) {
            return;
        }

        if (this.document.isDisposed()) {
            return;
        }

        this.document.getPane().setRedraw(false);
        PaneDocument leftModel = this.controller.model.getLeftModel();
        PaneDocument rightModel = this.controller.model.getRightModel();
        this.left = MergeController.getLines(leftModel);
        this.right = MergeController.getLines(rightModel);
        this.rows = MergeController.getLines(this.controller.model.getMergedModel());
        this.document.getPane().setRedraw(true);
    }

    final MergeController controller;
    final PaneDocument document;
    List<String> left;
    List<String> right;
    List rows;
}
