/*
 * Declares a package-private subclass of RepositoryException that adds no members.
 */
package norterex;

class RepositoryError extends RepositoryException {
}
