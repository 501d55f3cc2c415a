package norterex;

import com.miratra.common.gui.GuiUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks where to push the working copy's branch, its active bookmark or all changesets to.
 */
final class PushRevisionDialog extends AbstractDialog {

    @NotNull
    private final PushContext context;
    @NotNull
    private final RemoteConfig remotes;
    @NotNull
    private final BookmarkName branch;
    @Nullable
    private final BookmarkName bookmark;
    private final boolean hasHead;
    private RefChooser refChooser;
    private ForceCheckBox forceBox;
    private Button branchButton;
    private Button bookmarkButton;
    private TypedName revisionName;
    private PushTarget target;
    private BookmarkName pushed;
    private boolean forced;

    /**
     * @param hasHead the bookmark stands on one of several heads of the branch: pushing it is preselected
     */
    PushRevisionDialog(@NotNull PushContext context, @NotNull RemoteConfig remotes, @NotNull BookmarkName branch, @Nullable BookmarkName bookmark,
                       boolean hasHead, @NotNull ProgressMonitor monitor) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, "Push to remote repository", "Push the changesets of the working copy to a remote repository.", Images.getIcon(), monitor);
        this.context = context;
        this.remotes = remotes;
        this.branch = branch;
        this.bookmark = bookmark;
        this.hasHead = hasHead;
        setTitle(PushLabels.getPushLabel());
        getButtonPanel().setOkLabel(PushLabels.getDefaultPushLabel());
    }

    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite inner = GuiUtil.createComposite(parent);
        refChooser = new RefChooser(Choosers.defaults(), remotes, inner, true);
        String selectedName = context.getSelectedName();
        if (selectedName != null && remotes.findRemote(selectedName) != null) {
            refChooser.select(remotes.findRemote(selectedName));
        }
        branchButton = new Button(inner, SWT.RADIO);
        branchButton.setText("Current branch '" + branch.getValue() + "'");
        if (bookmark != null) {
            bookmarkButton = new Button(inner, SWT.RADIO);
            bookmarkButton.setText("Bookmark '" + bookmark.getValue() + "'");
        }
        Button allButton = new Button(inner, SWT.RADIO);
        allButton.setText("All changesets");
        (bookmarkButton != null && hasHead ? bookmarkButton : branchButton).setSelection(true);
        forceBox = new ForceCheckBox(PushLabels.getForcePushLabel(), inner);
        refChooser.addListener(this::validate);

        GridBuilder gb = GridBuilder.of(inner);
        gb.begin();
        gb.columns();
        gb.add(refChooser, gb.row(), 0, 1, 3);
        gb.add(branchButton, gb.row(), 2);
        if (bookmarkButton != null) {
            gb.add(bookmarkButton, gb.row(), 2);
        }
        gb.add(allButton, gb.row(), 2);
        gb.add(forceBox.getControl(), gb.row(), 0, 1, 3);
        return inner;
    }

    @Override
    protected boolean validate() {
        setErrorMessage(refChooser != null && refChooser.getResult() == null ? "Select a remote repository." : null);
        return super.validate();
    }

    @Override
    protected void onFinish() {
        revisionName = refChooser.getResult();
        forced = forceBox.isChecked();
        if (branchButton.getSelection()) {
            target = PushTarget.BRANCH;
            pushed = branch;
        } else if (bookmarkButton != null && bookmarkButton.getSelection()) {
            target = PushTarget.BOOKMARK;
            pushed = bookmark;
        } else {
            target = PushTarget.REVISION;
            pushed = null;
        }
        context.setSelectedName(revisionName.getName());
    }

    @NotNull
    public PushTarget getTarget() {
        return target;
    }

    /** The branch or bookmark to push; null: all changesets. */
    @Nullable
    public BookmarkName getBranch() {
        return pushed;
    }

    @NotNull
    public TypedName getRevisionName() {
        return revisionName;
    }

    public boolean isForced() {
        return forced;
    }
}
