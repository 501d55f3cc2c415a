/*
 * Runs after the read bytes are installed and moves the dialog on to the host's registration step.
 */
package norterex;

class RegisterRetryRunnable implements Runnable {


   final RegisterFileCallback  callback;

   /* package */ RegisterRetryRunnable( RegisterFileCallback callback ) {
      super();
      this.callback = callback;
   }


   public void  run() {
      callback.dialog.startRegistration();
   }

}
