/*
 * Chooses the push selector flag that PushCommand adds: --branch, --bookmark or --rev.
 */
package norterex;

public enum PushTarget {

  BRANCH,
  BOOKMARK,
  REVISION
}
