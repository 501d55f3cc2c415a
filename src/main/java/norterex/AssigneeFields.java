package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The assignees of a pull request as entered: names or e-mail addresses separated by commas, each a user the
 * {@link UserLookup} knows; they are stored by e-mail address.
 */
final class AssigneeFields {

    private AssigneeFields() {
    }

    @NotNull
    static AssigneeField create(@Nullable UserLookup userLookup, @NotNull Composite parent) {
        return new AssigneeField(parent);
    }

    /**
     * The assignees {@code text} names, by e-mail address (as entered without a lookup).
     *
     * @throws ValidationException a name no user has
     */
    @NotNull
    static List<String> validate(@NotNull String text, @Nullable UserLookup userLookup) throws ValidationException {
        List<String> assignees = new ArrayList<>();
        for (String part : StringUtil.split(text, ",;", false)) {
            String name = part.trim();
            if (name.isEmpty()) {
                continue;
            }
            UserInfo user = userLookup != null ? userLookup.findUser(name) : null;
            if (userLookup != null && user == null) {
                throw new ValidationException("Unknown user: " + name);
            }
            String id = user != null ? user.getId() : name;
            if (!assignees.contains(id)) {
                assignees.add(id);
            }
        }
        return assignees;
    }
}
