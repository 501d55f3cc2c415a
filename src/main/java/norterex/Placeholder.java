/*
 * Empty package-private class with no fields or behaviour.
 */
package norterex;

class Placeholder {
    Placeholder() {
    }
}
