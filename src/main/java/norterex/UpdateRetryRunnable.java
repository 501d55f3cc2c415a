/*
 * Timer task that finishes the update dialog's OK handling once a new license has been fetched.
 */
package norterex;

class UpdateRetryRunnable implements Runnable {


   final UpdateResultCallback  callback;

   /* package */ UpdateRetryRunnable( UpdateResultCallback callback ) {
      super();
      this.callback = callback;
   }


   public void  run() {
      // The dialog may be closed during the one-second delay, and in that case nothing is done.
      if ( callback.dialog.isDisposed() ) {
         return;
      }
      callback.dialog.completeOk();
   }

}
