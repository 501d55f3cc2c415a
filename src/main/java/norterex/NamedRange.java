/*
 * An immutable holder pairing a name with integer start and end bounds.
 */
package norterex;

class NamedRange {
    final int start;
    final int end;
    final String name;

    public NamedRange(final String name, final int start, final int end) {
      this.name = name;
      this.start = start;
      this.end = end;
    }
  }
