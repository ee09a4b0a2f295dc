package rennetia.error;

abstract public class ActionResult {
   /**
    * Status is set at construction but stays mutable; subclasses supply text via describe().
    */
   public int status;

   public ActionResult(int status) {
      this.status = status;
   }

   abstract public String describe();

   /** Writes the result to the log. */
   public void report() {
      android.util.Log.w("PCSDK", describe());
   }
}
