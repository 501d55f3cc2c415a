/*
 * Signals that the server asked for a one-time password header.
 */
package norterex;

import java.io.IOException;

class OtpRequiredException extends IOException {
}
