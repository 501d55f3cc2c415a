package norterex;

import java.util.List;

class DiffLoader implements Runnable {
    DiffLoader(MergeController controller, PaneDocument document) {
        this.controller = controller;
        this.document = document;
    }

    @Override
    public void run() {
        if (!this.controller.isActive()) {
            return;
        }

        if (this.document.isDisposed()) {
            return;
        }

        this.controller.listener.beginUpdate(this.document, this.document);
        PaneDocument leftModel = this.controller.model.getLeftModel();
        PaneDocument rightModel = this.controller.model.getRightModel();
        this.left = MergeController.access$200(this.controller, leftModel);
        this.right = MergeController.access$200(this.controller, rightModel);
        this.rows = MergeController.access$300(this.controller.model.getMergedModel());
        this.controller.listener.endUpdate();
    }

    final MergeController controller;
    final PaneDocument document;
    LineSequence left;
    LineSequence right;
    List rows;
}
