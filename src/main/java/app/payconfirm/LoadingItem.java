package app.payconfirm;

import app.migration.KeyItem;
import app.elbetor.OperationInfo;
import tech.brisavik.sdk.core.PcUser;

/**
 * Immutable view of one user's loading state; the interface's getter names do not match what they
 * return.
 */
public final class LoadingItem implements OperationInfo {
   public final KeyItem item;
   public final LoadingState status;
   public final String message;

   public LoadingItem(KeyItem item, LoadingState status, String message) {
      this.item = item;
      this.status = status;
      this.message = message;
   }

   @Override
   public final String getDescription() {
      return this.item.name;
   }

   @Override
   public final LoadingState getPaymentDetails() {
      return this.status;
   }

   @Override
   public final String getTitle() {
      // The status message: the list shows its icon and joins the messages of both loads.
      return this.message;
   }

   @Override
   public final Object getKey() {
      return (PcUser) this.item.key;
   }

   @Override
   public final String getType() {
      // The key's password, like every other entry of the list.
      return this.item.value;
   }
}
