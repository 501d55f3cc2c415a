/*
 * Orders notices for the popup: unread before read, then by severity in the order ERROR, WARNING,
 * INFO, then by message text. compare casts both arguments to Notice, so any other object fails
 * with a ClassCastException.
 */
package norterex;

import java.util.Comparator;

class MessageComparator implements Comparator {


   final NotificationState  filter;

   final NotificationPopup  owner;

   /* package */ MessageComparator( NotificationPopup owner, NotificationState filter ) {
      super();
      this.owner = owner;
      this.filter = filter;
   }


   public int  compareMessages( Notice message1, Notice message2 ) {
      // Read state decides first; for example, an unread INFO sorts before a read ERROR.
      final boolean hasSeen = filter.isRead( message1 );

      if ( hasSeen != filter.isRead( message2 ) ) {
         return hasSeen ? +1 : -1;
      }

      final Severity severity1 = message1.getSeverity();
      final Severity severity2 = message2.getSeverity();
      if ( severity1 != severity2 ) {
         // Reached only when the severities differ. Example: WARNING against INFO returns -1, and
         // WARNING against ERROR returns +1.
         switch ( severity1 ) {
            case ERROR:
               return -1;

            case WARNING:
               return ( severity2 == Severity.ERROR ) ? +1 : -1;

            case INFO:
               return +1;

            // An unlisted severity falls through to the text comparison.
            default:
               break;
         }
      }

      // Uses natural String order.
      return message1.getMessage().compareTo( message2.getMessage() );

   }

   public int  compare( Object arg0, Object arg1 ) {
      return compareMessages( (Notice) arg0, (Notice) arg1 );
   }

}
