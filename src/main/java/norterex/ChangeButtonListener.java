/*
 * Routes selection events from a pair of navigation buttons to the owning popup. The decrement
 * button becomes a step of -1 and the increment button a step of +1 on the popup's navigate
 * method. One instance serves both buttons, and the source widget is told apart by identity.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ChangeButtonListener implements Listener {


   final Button             decrementButton;

   final Button             incrementButton;

   final NotificationPopup  owner;

   /* package */ ChangeButtonListener( NotificationPopup owner, Button decrementButton, Button incrementButton ) {
      super();
      this.owner = owner;
      this.decrementButton = decrementButton;
      this.incrementButton = incrementButton;
   }


   public void  handleEvent( Event event ) {
      // Events from any other widget fail both tests and are ignored.
      if ( event.widget == decrementButton ) {
         owner.navigate( -1 );
      } else if ( event.widget == incrementButton ) {
         owner.navigate( +1 );
      }
   }

}
