package norterex;

import java.util.LinkedHashMap;

/**
 * Named string properties (e.g. a licence's Name, Email, Company).
 */
public class PropertyMap extends LinkedHashMap<String, String> {
}
