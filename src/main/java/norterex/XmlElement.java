package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element of a parsed XML document (wraps a DOM element).
 */
public final class XmlElement {

    private final Element element;

    public XmlElement(@NotNull Element element) {
        this.element = element;
    }

    @NotNull
    public String getName() {
        return element.getTagName();
    }

    /** @return the element's text content */
    @NotNull
    public String getText() {
        return element.getTextContent();
    }

    /** @return the attribute's value, or null if the element has no such attribute */
    @Nullable
    public String getAttribute(@NotNull String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** @return the child elements, in document order */
    @NotNull
    public List<XmlElement> getChildren() {
        List<XmlElement> children = new ArrayList<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                children.add(new XmlElement((Element) node));
            }
        }
        return children;
    }
}
