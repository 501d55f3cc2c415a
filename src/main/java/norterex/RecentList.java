package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Recently used strings, the latest first; stored as NAME.0, NAME.1, ...
 */
public final class RecentList {
    private final List<String> items = new ArrayList<>();

    @NotNull
    public List<String> getItems() {
        return new ArrayList<>(items);
    }

    /** Puts the item first (removing an earlier occurrence) and keeps at most max items. */
    public void add(@NotNull String item, int max) {
        items.remove(item);
        items.add(0, item);
        while (items.size() > max) {
            items.remove(items.size() - 1);
        }
    }

    public void save(@NotNull String name, @NotNull SettingsWriter writer) {
        for (int i = 0; i < items.size(); i++) {
            writer.writeString(name + "." + i, items.get(i));
        }
    }

    public void load(@NotNull String name, @NotNull SettingsReader reader) throws SettingsException {
        List<String> loaded = new ArrayList<>();
        for (String item; (item = reader.readString(name + "." + loaded.size(), null)) != null; ) {
            loaded.add(item);
        }
        if (!loaded.isEmpty()) {
            items.clear();
            items.addAll(loaded);
        }
    }
}
