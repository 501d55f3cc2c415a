package norterex;

/**
 * An XML document is malformed or lacks what the reader expects.
 */
public class XmlException extends Exception {

    public XmlException(String message) {
        super(message);
    }
}
