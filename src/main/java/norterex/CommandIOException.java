/*
 * An IOException subtype that adds no fields, constructors or methods.
 */
package norterex;

import java.io.IOException;

public class CommandIOException extends IOException {}
