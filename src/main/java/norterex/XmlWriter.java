package norterex;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jetbrains.annotations.NotNull;

/**
 * Writes an XML document as text.
 */
public final class XmlWriter {

    @NotNull
    private final Writer writer;
    @NotNull
    private final String indent;
    private final boolean newLines;
    @NotNull
    private final String encoding;

    /**
     * @param indent   the indentation of one level (with newLines)
     * @param encoding the encoding named in the XML declaration; empty: no declaration
     */
    public XmlWriter(@NotNull Writer writer, @NotNull String indent, boolean newLines, @NotNull String encoding) {
        this.writer = writer;
        this.indent = indent;
        this.newLines = newLines;
        this.encoding = encoding;
    }

    public void write(@NotNull XmlDocument document) throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, newLines ? "yes" : "no");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indent.length()));
            if (encoding.isEmpty()) {
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            } else {
                transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
            }
            transformer.transform(new DOMSource(document.getDocument()), new StreamResult(writer));
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }
}
