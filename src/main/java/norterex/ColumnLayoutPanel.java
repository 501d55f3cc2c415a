/*
 * Supplies the two built-in view arrangements for a layout panel: a default tree and a fallback in
 * which views sit side by side as columns. Each method builds LayoutNode trees bottom-up from the
 * views directories, branches, files, changes, outgoing and output, and hangs them under the root
 * from LayoutNodes.createRoot.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.ViewLayoutConfig;
import com.miratra.common.gui.ViewLayoutPanel;

public final class ColumnLayoutPanel extends ViewLayoutPanel {
	public ColumnLayoutPanel(@NotNull Composite parent, @NotNull ViewLayoutConfig config) {
		super(parent, config);
	}

	@Override
	protected LayoutNode createDefaults() {
		// Default: the root gets one child holding a left stack (directories, branches) and a
		// right stack (files, changes, then a nested stack of outgoing and output).
		LayoutNode leftStack = new LayoutNode();
		leftStack.addView("directories", 2, 3, true);
		leftStack.addView("branches", 1, 2, true);
		LayoutNode rightBottomStack = new LayoutNode();
		rightBottomStack.addView("outgoing", 3, 1, true);
		rightBottomStack.addView("output", 3, 1, true);
		LayoutNode rightStack = new LayoutNode();
		rightStack.addView("files", 7, 2, true);
		rightStack.addView("changes", 10, 2, true);
		rightStack.addChild(rightBottomStack);
		LayoutNode stackRoot = new LayoutNode();
		stackRoot.addChild(leftStack);
		stackRoot.addChild(rightStack);
		LayoutNode root = LayoutNodes.createRoot();
		root.addChild(stackRoot);
		return root;
	}

	@Override
	protected LayoutNode createFallbackColumns() {
		// Fallback: the root itself holds three entries in order: a stack of directories and
		// files, the changes view directly, and a stack of branches, outgoing and output.
		LayoutNode leftStack = new LayoutNode();
		leftStack.addView("directories", 2, 1, true);
		leftStack.addView("files", 10, 1, true);
		LayoutNode rightStack = new LayoutNode();
		rightStack.addView("branches", 1, 1, false);
		rightStack.addView("outgoing", 3, 1, false);
		rightStack.addView("output", 3, 1, false);
		LayoutNode root = LayoutNodes.createRoot();
		root.addChild(leftStack);
		root.addView("changes", 10, 3, true);
		root.addChild(rightStack);
		return root;
	}
}
