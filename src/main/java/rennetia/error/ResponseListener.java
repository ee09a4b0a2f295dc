package rennetia.error;

import java.util.List;

/**
 * Inherits no-op onEvent and onClose; onList receives a raw, untyped List.
 */
public interface ResponseListener extends ClientListener {
   void onItem(NetError error);

   void onList(List items);
}
