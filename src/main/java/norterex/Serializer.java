package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Stores settings objects as XML: the root element carries the object's type, each value is a child
 * element with a name attribute; nested objects carry their type. Types are the names registered
 * (see {@link SerializerBuilder}), with the defaults' registrations as fallback, else class names.
 */
public class Serializer {

    private static final String TYPE = "type";
    private static final String NAME = "name";

    final Map<String, PersistableFactory> factories = new HashMap<>();
    final Map<Class<?>, String> typeNames = new HashMap<>();
    @Nullable
    Serializer defaults;

    /**
     * Writes the object as a document whose root element has the given name.
     */
    public void write(@NotNull Persistable root, @NotNull String rootName, @NotNull OutputStream out, @NotNull String encoding) throws PersistenceException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element element = document.createElement(rootName);
            document.appendChild(element);
            element.setAttribute(TYPE, getTypeName(root.getClass()));
            root.write(new XmlWriter(element));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (ParserConfigurationException | TransformerException e) {
            throw new PersistenceException("Could not write settings: " + e.getMessage(), e);
        } catch (PersistenceException e) {
            throw e;
        } catch (SettingsException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    /**
     * Reads the object a document written by {@link #write} holds.
     */
    @NotNull
    public Persistable read(@NotNull InputStream in) throws PersistenceException, LoadException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new PersistenceException("Could not parse settings: " + e.getMessage(), e);
        }
        try {
            return new XmlReader(root).readElement(root, null);
        } catch (PersistenceException | LoadException e) {
            throw e;
        } catch (SettingsException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    @NotNull
    private String getTypeName(@NotNull Class<?> type) {
        for (Serializer serializer = this; serializer != null; serializer = serializer.defaults) {
            String name = serializer.typeNames.get(type);
            if (name != null) {
                return name;
            }
        }
        return type.getName();
    }

    @NotNull
    private Persistable create(@NotNull String typeName) throws LoadException {
        for (Serializer serializer = this; serializer != null; serializer = serializer.defaults) {
            PersistableFactory factory = serializer.factories.get(typeName);
            if (factory != null) {
                return factory.create();
            }
        }
        try {
            Constructor<?> constructor = Class.forName(typeName).getDeclaredConstructor();
            constructor.setAccessible(true);
            Object value = constructor.newInstance();
            if (!(value instanceof Persistable)) {
                throw new LoadException("Settings type '" + typeName + "' is not persistable.");
            }
            return (Persistable) value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new LoadException("Unknown settings type '" + typeName + "'.", e);
        }
    }

    private final class XmlWriter implements ObjectWriter {
        private final Element element;

        XmlWriter(Element element) {
            this.element = element;
        }

        private Element add(String tag, String name) {
            Element child = element.getOwnerDocument().createElement(tag);
            child.setAttribute(NAME, name);
            element.appendChild(child);
            return child;
        }

        @Override
        public void writeString(@NotNull String name, @Nullable String value) {
            if (value != null) {
                add("string", name).setTextContent(value);
            }
        }

        @Override
        public void writeBoolean(@NotNull String name, boolean value) {
            add("boolean", name).setTextContent(String.valueOf(value));
        }

        @Override
        public void writeObject(@NotNull String name, @Nullable Persistable value) {
            if (value == null) {
                return;
            }
            Element child = add("object", name);
            child.setAttribute(TYPE, getTypeName(value.getClass()));
            try {
                value.write(new XmlWriter(child));
            } catch (SettingsException e) {
                throw new IllegalStateException("Could not write settings '" + name + "': " + e.getMessage(), e);
            }
        }

        @Override
        public void writeCollection(@NotNull String name, @NotNull Collection<?> values) {
            Element child = add("collection", name);
            for (Object value : values) {
                Element item = element.getOwnerDocument().createElement("item");
                item.setTextContent(String.valueOf(value));
                child.appendChild(item);
            }
        }
    }

    private final class XmlReader implements ObjectReader {
        private final Element element;

        XmlReader(Element element) {
            this.element = element;
        }

        @Nullable
        private Element find(String tag, String name) {
            for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && tag.equals(node.getNodeName()) && name.equals(((Element) node).getAttribute(NAME))) {
                    return (Element) node;
                }
            }
            return null;
        }

        @Nullable
        @Override
        public String readString(@NotNull String name, @Nullable String defaultValue) {
            Element child = find("string", name);
            return child != null ? child.getTextContent() : defaultValue;
        }

        @Override
        public boolean readBoolean(@NotNull String name, boolean defaultValue) throws PersistenceException {
            Element child = find("boolean", name);
            if (child == null) {
                return defaultValue;
            }
            String text = child.getTextContent().trim();
            if (!text.equals("true") && !text.equals("false")) {
                throw new PersistenceException("Invalid boolean '" + text + "' for " + name);
            }
            return Boolean.parseBoolean(text);
        }

        @Nullable
        @Override
        public Persistable readObject(@NotNull String name, @Nullable Persistable defaultValue) throws SettingsException {
            Element child = find("object", name);
            return child != null ? readElement(child, defaultValue) : defaultValue;
        }

        @NotNull
        Persistable readElement(@NotNull Element objectElement, @Nullable Persistable defaultValue) throws SettingsException {
            String typeName = objectElement.getAttribute(TYPE);
            if (typeName.isEmpty()) {
                throw new LoadException("No type for settings element '" + objectElement.getNodeName() + "'.");
            }
            Persistable value = defaultValue != null && getTypeName(defaultValue.getClass()).equals(typeName) ? defaultValue : create(typeName);
            value.read(new XmlReader(objectElement));
            return value;
        }

        @Override
        public void readInto(@NotNull String name, @NotNull Collection<? super String> target) {
            Element child = find("collection", name);
            if (child == null) {
                return;
            }
            for (Node node = child.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element && "item".equals(node.getNodeName())) {
                    target.add(node.getTextContent());
                }
            }
        }
    }
}
