package norterex;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the connection settings the program uses for the licence server (the proxy of its HTTP connections).
 */
public final class ConfigurationDialog extends AbstractDialog {

    @NotNull
    private final Settings settings;
    @NotNull
    private final ProxyConfig config;

    public ConfigurationDialog(@NotNull String productName, @NotNull Settings settings, @NotNull ProxyConfig config, @NotNull WindowContext window) {
        super(SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.RESIZE, "Connection Settings",
              "How " + productName + " connects to the license server.", window);
        this.settings = settings;
        this.config = config;
        setTitle(productName + " " + StatusMessages.getSettingsLabel());
    }

    @Override
    protected Control createContents(@NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        Label proxyLabel = new Label(panel, SWT.NONE);
        proxyLabel.setText("Proxy:");
        Label proxyValue = new Label(panel, SWT.NONE);
        String user = settings.getProxyUser();
        proxyValue.setText(describe(config.getProxy()) + (user != null ? " (user " + user + ")" : ""));
        Label hint = new Label(panel, SWT.WRAP);
        hint.setText("The proxy is set with proxy.host and proxy.port in settings.xml of the settings directory.");
        GridLayoutBuilder layout = GridLayoutBuilder.create(panel);
        layout.addColumn();
        layout.addSpacingColumn();
        layout.addFillColumn();
        layout.place(proxyLabel, layout.nextRow(), 0);
        layout.place(proxyValue, layout.currentRow(), 2);
        layout.addSpacingRow();
        layout.placeSpanning(hint, layout.nextRow(), 0, 1, 3);
        return panel;
    }

    @NotNull
    private static String describe(@NotNull Proxy proxy) {
        if (proxy.type() == Proxy.Type.DIRECT || !(proxy.address() instanceof InetSocketAddress)) {
            return "None (direct connection)";
        }
        InetSocketAddress address = (InetSocketAddress) proxy.address();
        return address.getHostString() + ":" + address.getPort();
    }
}
