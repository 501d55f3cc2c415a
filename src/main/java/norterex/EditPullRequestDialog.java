/*
 * Shows a resizable sheet dialog for editing a pull request. It has one field pre-filled from the
 * repository keys' descriptions and one assignee field pre-filled with reviewer names. Both fields
 * are registered with this dialog as listener, and validate rejects a null title and runs the
 * assignee check on the other field. On OK, onOk stores the title and the list returned by the
 * assignee check, which callers read through getTitle and getWarnings after the dialog has been
 * confirmed.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.q.gui.DialogSettings;
import com.miratra.q.gui.GuiUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EditPullRequestDialog extends AbstractDialog implements DialogListener
{
  public EditPullRequestDialog(@NotNull PullRequestSummary pullRequest,
                               @Nullable UserLookup userLookup,
                               @NotNull DialogSettings dialogSettings, @NotNull ProgressMonitor listener)
  {
    super(SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.SHEET, "Edit Pull Request", "Edit pull request description and assignee.", listener);

    this.pullRequest = pullRequest;
    this.userLookup = userLookup;

    setTitle("Edit Pull Request");
    getButtons().setText("Edit");
    setDialogSettings(dialogSettings.getSettings("review.createPullRequest", 500));
  }

  @NotNull
  @Override
  protected Control createContents(@NotNull Composite parent)
  {
    Composite panel = GuiUtils.createPanel(parent);

    // More than one repository key means the pull request exists in several diverged versions, so
    // a warning is shown above the fields.
    int heads = pullRequest.getRepositoryKeys().size();
    if (heads > 1)
    {
      addWarning("There are multiple, diverged versions of the Pull Request. Check and correct description and warnings.");
    }

    {
      titleField = new TitleDescriptionField("Title and Description", true, panel);
      titleField.setSize(new Point(300, 75));

      List<RepositoryKey> keys = pullRequest.getRepositoryKeys();

      // With exactly one key, its description is shown as is. Otherwise each description is headed
      // by its key's title: keys A and B give "--- tA ---\ndA\n--- tB ---\ndB", with no newline
      // after the last entry, and an empty key list gives empty text.
      if (keys.size() == 1)
      {
        RepositoryKey repositoryKey = keys.iterator().next();
        titleField.setText(repositoryKey.getKind().getDescription());
      }
      else
      {
        StringBuilder sb = new StringBuilder();
        for (Iterator<RepositoryKey> it = keys.iterator(); it.hasNext(); )
        {
          RepositoryKey key = it.next();

          PullRequestData pr = PullRequestData.fromRecord(key);
          sb.append("--- ").append(pr.getTitle()).append(" ---\n");
          sb.append(key.getKind().getDescription());
          if (it.hasNext())
          {
            sb.append("\n");
          }
        }
        titleField.setText(sb.toString());
      }
    }

    {
      descriptionField = AssigneeFields.create(userLookup, panel);

      StringBuilder sb = new StringBuilder();
      Set<String> reviewerNames = pullRequest.getReviewerNames();
      for (Iterator<String> it = reviewerNames.iterator(); it.hasNext(); )
      {
        String name = it.next();

        // A reviewer name is replaced by the first of the user's names when the lookup finds a
        // user who has any names; otherwise, or when there is no lookup, the raw name stays. Names
        // are joined by ", ", so u1 and u2 give "u1, u2".
        UserInfo info = (this.userLookup != null) ? this.userLookup.findUser(name) : null;
        if ((info != null) && (info.getNames().size() > 0))
        {
          name = info.getNames().get(0);
        }
        sb.append(name);
        if (it.hasNext())
        {
          sb.append(", ");
        }
      }

      descriptionField.setText(sb.toString());
    }

    getListeners().add(titleField, this);
    getListeners().add(descriptionField, this);

    titleField.addListener(listener);
    descriptionField.addListener(listener);

    LayoutBuilder re = LayoutBuilder.create(panel);
    re.begin();

    re.reset();

    re.startRow();
    re.addField(titleField.getControl(), re.columns(), 0, 1, 3, true, true, true, false);
    re.endRow();
    re.addField(titleField.getLabel(), re.labelColumns(), 0, 1, 3);
    re.endRow();

    re.addField(descriptionField, re.columns(), 0);

    return panel;
  }

  @Override
  public void validate(@NotNull ValidatedControl control) throws ValidationException
  {
    if (control == titleField)
    {
      if (titleField.getText() == null)
      {
        throw new ValidationException();
      }
    }
    else if (control == descriptionField)
    {
      AssigneeFields.validate(descriptionField.getText(), userLookup);
    }
  }

  @Override
  protected void onOk()
  {
    title = Assert.notNull(titleField.getText());

    try
    {
      // The assignee check from validate runs again, and its returned list becomes the warnings. A
      // ValidationException from it is rethrown as IllegalKindException, so super.onOk is not
      // reached.
      warnings.addAll(AssigneeFields.validate(descriptionField.getText(), userLookup));
    }
    catch (ValidationException ne)
    {
      throw new IllegalKindException(ne);
    }

    super.onOk();
  }

  @Override
  protected void onClose()
  {
    titleField.reset();
  }

  @NotNull
  public String getTitle()
  {
    return title;
  }

  @NotNull
  public List getWarnings()
  {
    return Collections.unmodifiableList(warnings);
  }

  private final PullRequestSummary pullRequest;
  private final UserLookup userLookup;
  private TitleDescriptionField titleField;
  private AssigneeField descriptionField;
  private final List warnings = new ArrayList();
  private String title;
}
