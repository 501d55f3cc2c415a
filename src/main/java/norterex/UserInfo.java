package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A user of a repository: the e-mail address commits name, and the names they name with it (the most used first).
 */
public final class UserInfo {

    @NotNull
    private final String id;
    @NotNull
    private final List<String> names = new ArrayList<>();

    UserInfo(@NotNull String id) {
        this.id = id;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public List<String> getNames() {
        return Collections.unmodifiableList(names);
    }

    void addName(@NotNull String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
    }
}
