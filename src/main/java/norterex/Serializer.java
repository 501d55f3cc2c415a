package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores settings objects as a properties XML file, as settings.xml is: the object's type under "type", its values
 * under "values." as {@link SessionSettings.PropertyStore} stores them (nested objects with their class). Types are
 * the names registered (see {@link SerializerBuilder}), with the defaults' registrations as fallback, else class names.
 */
public class Serializer {

    private static final String TYPE = "type";
    private static final String VALUES = "values.";

    final Map<String, PersistableFactory> factories = new HashMap<>();
    final Map<Class<?>, String> typeNames = new HashMap<>();
    @Nullable
    Serializer defaults;

    /**
     * Writes the object as a document; the root name is its comment.
     */
    public void write(@NotNull Persistable root, @NotNull String rootName, @NotNull OutputStream out, @NotNull String encoding) throws PersistenceException {
        Properties properties = new Properties();
        properties.setProperty(TYPE, getTypeName(root.getClass()));
        try {
            root.write(new SessionSettings.PropertyStore(properties, VALUES));
            properties.storeToXML(out, rootName, encoding);
        } catch (IOException e) {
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
        Properties properties = new Properties();
        try {
            properties.loadFromXML(in);
        } catch (IOException e) {
            throw new PersistenceException("Could not parse settings: " + e.getMessage(), e);
        }
        String typeName = properties.getProperty(TYPE);
        if (typeName == null) {
            throw new LoadException("No type for the settings.");
        }
        Persistable value = create(typeName);
        try {
            value.read(new SessionSettings.PropertyStore(properties, VALUES));
        } catch (PersistenceException | LoadException e) {
            throw e;
        } catch (SettingsException e) {
            throw new PersistenceException(e.getMessage(), e);
        }
        return value;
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
}
