package norterex;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

/**
 * Parses an XML document from a stream (the JDK's DOM parser, no external entities).
 */
public final class XmlReader {

    @NotNull
    private final InputStream stream;

    public XmlReader(@NotNull InputStream stream) {
        this.stream = stream;
    }

    @NotNull
    public XmlDocument read() throws IOException, XmlException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setExpandEntityReferences(false);
            return new XmlDocument(factory.newDocumentBuilder().parse(stream));
        } catch (SAXException | ParserConfigurationException e) {
            throw new XmlException(e.getMessage());
        }
    }
}
