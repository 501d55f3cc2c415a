package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finding child elements by name.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    /** @return the child elements with the given name, in document order */
    @NotNull
    public static List<XmlElement> getChildren(@NotNull XmlElement parent, @NotNull String name) {
        List<XmlElement> children = new ArrayList<>();
        for (XmlElement child : parent.getChildren()) {
            if (name.equals(child.getName())) {
                children.add(child);
            }
        }
        return children;
    }

    /** @return the first child element with the given name; fails if there is none */
    @NotNull
    public static XmlElement getChild(@NotNull XmlElement parent, @NotNull String name) throws XmlException {
        return Assert.notNull(getChild(parent, name, true));
    }

    /**
     * @param required whether a missing child is an error (else null is returned)
     * @return the first child element with the given name
     */
    @Nullable
    public static XmlElement getChild(@NotNull XmlElement parent, @NotNull String name, boolean required) throws XmlException {
        for (XmlElement child : parent.getChildren()) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        if (required) {
            throw new XmlException("Element <" + parent.getName() + "> has no child <" + name + ">.");
        }
        return null;
    }
}
