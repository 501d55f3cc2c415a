package norterex;

import java.net.URI;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository location as given by a remote, a hosting provider or hg's [paths]: a URL or a local path.
 */
public final class AttributeType {

    @NotNull
    private final String location;

    private AttributeType(@NotNull String location) {
        this.location = location;
    }

    @NotNull
    public static AttributeType of(@NotNull String location) {
        return new AttributeType(location.trim());
    }

    /** Any location hg accepts, URL or local path. */
    @NotNull
    public static AttributeType fromString(@NotNull String location) {
        return of(location);
    }

    /** A URL with a scheme; null if the text is none. */
    @Nullable
    public static AttributeType parse(@Nullable String text) {
        if (text == null) {
            return null;
        }
        try {
            URI uri = new URI(text.trim());
            return uri.getScheme() != null ? new AttributeType(uri.toString()) : null;
        }
        catch (URISyntaxException e) {
            return null;
        }
    }

    /** The location of {@code path} below {@code base}. */
    @NotNull
    public static AttributeType resolveLink(@NotNull AttributeType base, @NotNull FilePath path) {
        String prefix = base.location.endsWith("/") ? base.location : base.location + "/";
        String child = path.getPath().startsWith("/") ? path.getPath().substring(1) : path.getPath();
        return new AttributeType(prefix + child);
    }

    /** The host of a URL location, else the location itself. */
    @NotNull
    public String getName() {
        try {
            String host = new URI(location).getHost();
            return host != null ? host : location;
        }
        catch (URISyntaxException e) {
            return location;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AttributeType && location.equals(((AttributeType)obj).location);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }

    @Override
    public String toString() {
        return location;
    }
}
