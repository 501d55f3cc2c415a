/*
 * Notice importance, which picks the popup icon; anything but ERROR or WARNING shows the info
 * icon.
 */
package norterex;

public enum Severity {
  ERROR,
  WARNING,
  INFO;
}
