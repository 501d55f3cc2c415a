package norterex;

import org.jetbrains.annotations.NotNull;

final class LayoutNodes {

    private LayoutNodes() {
    }

    @NotNull
    static LayoutNode createRoot() {
        return new LayoutNode();
    }
}
