/*
 * Supplies the fixed English labels and descriptions for the SSH client choice; only the
 * bundled-client label includes the application name.
 */
package norterex;

public final class SshClientTexts {
   public static String getClientName() {
      return "SSH Client";
   }

   public static String getClientDescription() {
      return "If you are using SSH to connect to other Git repositories, select what SSH client to use.";
   }

   /**
    * Adds to the description a note that the choice can be changed later in the Preferences.
    */
   public static String getClientHelpText() {
      return getClientDescription() + " You can change it later in the Preferences.";
   }

   public static String getSystemClientLabel() {
      return "Use system SSH client";
   }

   /**
    * The name comes from AppInfo, so the label follows the application name.
    */
   public static String getBundledClientLabel() {
      return "Use " + AppInfo.getName() + " as SSH client";
   }

   public static String getBundledClientDescription() {
      return "easy to set up and use, supports public key and password authentication";
   }

   public static String getSystemClientDescription() {
      return "may be harder to configure and use for new users, but is more flexible";
   }
}
