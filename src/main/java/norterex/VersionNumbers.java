package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Version names like {@code 1.2.3} split into their parts: the numbers (Integer) and the dots between them (String).
 */
public final class VersionNumbers {

    private VersionNumbers() {
    }

    /**
     * The parts of the highest version among {@code names} (numbers compared from the left; {@code 1.2} is below
     * {@code 1.2.0}); null if none is a version of at most {@code maxNumbers} numbers.
     */
    @Nullable
    public static List<Object> parseLatest(@NotNull Collection<String> names, int maxNumbers) {
        List<Object> latest = null;
        for (String name : names) {
            if (!name.matches("\\d{1,9}(\\.\\d{1,9})*") || name.split("\\.").length > maxNumbers) {
                continue;
            }
            List<Object> parts = new ArrayList<>();
            for (String number : name.split("\\.")) {
                if (!parts.isEmpty()) {
                    parts.add(".");
                }
                parts.add(Integer.parseInt(number));
            }
            if (latest == null || compare(parts, latest) > 0) {
                latest = parts;
            }
        }
        return latest;
    }

    private static int compare(List<Object> a, List<Object> b) {
        for (int i = 0; i < Math.min(a.size(), b.size()); i += 2) {
            int c = Integer.compare((Integer) a.get(i), (Integer) b.get(i));
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(a.size(), b.size());
    }

    /** The version name of {@code parts}. */
    @NotNull
    public static String join(@NotNull List<Object> parts) {
        StringBuilder name = new StringBuilder();
        parts.forEach(name::append);
        return name.toString();
    }
}
