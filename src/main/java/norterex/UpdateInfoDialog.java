/*
 * Shows an update notice made of a heading, an optional description whose links open in a browser,
 * an optional footer, and optionally a checkbox for automatic downloads. A non-null url adds an
 * Open in Browser button that becomes the default; otherwise Cancel is the default. Both buttons,
 * and a successful browser open, close with code -1. Every close first stores the checkbox state
 * for isAutoDownloadChecked.
 */
package norterex;

import com.miratra.q.gui.Gui;
import com.miratra.q.gui.Labels;
import com.miratra.q.gui.Widgets;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UpdateInfoDialog extends AbstractDialog {

	private final String heading;
	private final String description;
	private final String footer;
	private final String url;
	private final boolean withAutoDownload;

	private CheckBoxField autoDownloadCheckBox;
	/**
	 * False when the dialog has no checkbox. It is set only in onClose, so it stays false until
	 * the dialog closes.
	 */
	private boolean autoDownloadChecked;

	public UpdateInfoDialog(@NotNull String heading, String description, String footer, String url, boolean withAutoDownload, @NotNull ProgressListener parent) {
		super(2160, parent);
		this.heading = heading;
		this.description = description;
		this.footer = footer;
		this.url = url;
		this.withAutoDownload = withAutoDownload;
		this.setTitle(UpdateTexts2.getCheckVersionTitle());
	}

	@Override
	protected void createButtons(@NotNull DialogButtonBar buttonBar) {
		Button openDownloadButton = null;
		if (this.url != null)
			openDownloadButton = buttonBar.addButton(new OpenInBrowserButton(this, "Open in Browser", this.url, UpdateTexts2.getCheckVersionTitle(), this.isParentWindow()), ButtonPlacement.PRIMARY);
		Button cancelButton = buttonBar.addButton(new DialogButton(this, StatusMessages.getCancelLabel(), -1), ButtonPlacement.CANCEL);
		this.setDefaultButton(openDownloadButton != null ? openDownloadButton : cancelButton);
	}

	@Override
	protected void focusDefault() {
		Button defaultButton = this.getButtonBar().getDefaultButton();
		// Relies on createButtons, which sets a default button in both branches.
		defaultButton.setFocus();
	}

	@NotNull
	@Override
	protected Control createMessagePanel(@NotNull Composite parent) {
		if (this.withAutoDownload) {
			Composite content = Widgets.createComposite(parent);
			Control field = createMessagePanel0(content);

			this.autoDownloadCheckBox = new CheckBoxField(UpdateTexts2.getAutoDownloadLabel(), content);
			// Starts selected, so closing without touching it reports true.
			this.autoDownloadCheckBox.setSelected(true);

			GridBuilder grid = GridBuilder.create(content);
			grid.addColumn();
			grid.addRow();
			grid.addGap();
			grid.addRow();

			grid.add(field, 0, 0);
			// The gap takes row index 1, which places the checkbox in row 2 below the message.
			grid.add(this.autoDownloadCheckBox.getControl(), 2, 0);

			return content;
		}

		return createMessagePanel0(parent);
	}

	@Override
	protected void onClose(int i) {
		// Read before the base close runs and stored in a field, so callers can still ask after
		// the dialog has closed.
		this.autoDownloadChecked = this.autoDownloadCheckBox != null && this.autoDownloadCheckBox.isSelected();
		super.onClose(i);
	}

	public boolean isAutoDownloadChecked() {
		return this.autoDownloadChecked;
	}

	private Control createMessagePanel0(Composite parent) {
		Composite content = Widgets.createComposite(parent);
		GridBuilder grid = GridBuilder.create(content);

		int maxTextWidth = 300;
		grid.addColumn();
		grid.add(Labels.createLabel(this.heading, Gui.getFonts().getHeadingFont(), maxTextWidth, content), grid.addRow(), 0);
		if (this.description != null) {
			grid.addSmallGap();

			// Clicking a link in the description opens the link's target text through
			// ThreadSafety.openUrl.
			grid.add(Labels.createLinkLabel(this.description, Gui.getFonts().getDefaultFont(), maxTextWidth, content, event -> ThreadSafety.openUrl(event.text)), grid.addRow(), 0);
		}
		if (this.footer != null) {
			grid.addGap();
			grid.add(Labels.createLabel(this.footer, Gui.getFonts().getDefaultFont(), maxTextWidth, content), grid.addRow(), 0);
		}

		return content;
	}
}
