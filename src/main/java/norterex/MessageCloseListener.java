/*
 * Mouse listener for a notice's close control. Releasing any mouse button logs a debug entry and
 * hides that notice through the popup's manager.
 */
package norterex;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MessageCloseListener extends MouseAdapter {


   final Notice        message;

   final NotificationPopup  owner;

   /* package */ MessageCloseListener( NotificationPopup owner, Notice message ) {
      super();
      this.owner = owner;
      this.message = message;
   }


   public void  mouseUp( MouseEvent event ) {
      NotificationManagerImpl.LOG.debug( "Close button clicked " + message );
      message.hide( owner.manager );
   }

}
