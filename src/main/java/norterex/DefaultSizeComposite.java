/*
 * Composite whose preferred size ignores its children. Any dimension left as SWT.DEFAULT is
 * reported as 200 pixels, and explicit hints are returned unchanged.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

final class DefaultSizeComposite extends Composite {


   /* package */ DefaultSizeComposite( Composite parent, int style ) {
      super( parent, style );
   }


   public Point  computeSize( int hHint, int vHint, boolean flushCache ) {
      // Example: computeSize(SWT.DEFAULT, 50, true) yields (200, 50); flushCache has no effect.
      if ( hHint == SWT.DEFAULT ) {
         hHint = 200;
      }
      if ( vHint == SWT.DEFAULT ) {
         vHint = 200;
      }
      return new Point( hHint, vHint );
   }

}
