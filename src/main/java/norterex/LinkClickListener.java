/*
 * Makes links in a notification's StyledText clickable. Releasing the left button over a link
 * passes the link's key to the notice, and losing focus collapses any selection.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.miratra.base.gui.TextLinks;

class LinkClickListener implements Listener {


   final StyledText    text;

   final Notice        message;

   final NotificationPopup  owner;

   /* package */ LinkClickListener( NotificationPopup owner, StyledText text, Notice message ) {
      super();
      this.owner = owner;
      this.text = text;
      this.message = message;
   }


   public void  handleEvent( Event event ) {
      // Only button 1 counts; other buttons and mouse-down events are ignored.
      if ( ( event.type == SWT.MouseUp ) && ( event.button == 1 ) ) {
         final String  key;

         // Null when the click point is not on a link.
         key = TextLinks.getLinkAt( text, event.x, event.y );

         if ( key != null ) {
            NotificationManagerImpl.LOG.debug( "Link " + key + " clicked for " + message );
            message.validateKey( key );
         }
      } else if ( event.type == SWT.FocusOut ) {
         // Moves the caret to offset 0 with an empty selection, so no highlighted text remains
         // after focus leaves.
         text.setSelection( 0 );
      }
   }


}
