package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A dialog button that opens a page of the vendor's web site (purchase, register) in the browser.
 */
public final class LinkOperation extends ButtonAction {

    @NotNull
    private final String url;

    /**
     * @param licensee the licensee the page is opened for (the URL carries the licence id)
     */
    public LinkOperation(@NotNull String licensee, @NotNull String url, @NotNull String label, @NotNull WindowContext window) {
        super(label);
        this.url = url;
    }

    @Override
    protected void runAction() {
        ThreadSafety.openUrl(url);
    }
}
