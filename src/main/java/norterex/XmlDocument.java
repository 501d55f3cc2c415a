package norterex;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;

/**
 * A parsed XML document.
 */
public final class XmlDocument {

    @NotNull
    private final Document document;

    public XmlDocument(@NotNull Document document) {
        this.document = document;
    }

    @NotNull
    public XmlElement getRoot() {
        return new XmlElement(document.getDocumentElement());
    }

    @NotNull
    public XmlElement getRootElement() {
        return getRoot();
    }

    @NotNull
    Document getDocument() {
        return document;
    }
}
