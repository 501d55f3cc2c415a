package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Compares dotted version numbers such as "4.8.2".
 */
final class Versions {

    private Versions() {
    }

    static boolean isAtLeast(@Nullable String version, String required) {
        if (version == null) {
            return false;
        }
        String[] have = version.split("[.+-]");
        String[] need = required.split("[.+-]");
        for (int i = 0; i < need.length; i++) {
            int a = i < have.length ? leadingNumber(have[i]) : 0;
            int b = leadingNumber(need[i]);
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, Math.min(end, 9)));
    }
}
