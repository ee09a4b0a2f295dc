package rennetia.error;

import java.util.List;

/**
 * Inherits no-op onEvent and onClose; onNetError gets the server error; onList receives a raw, untyped List.
 */
public interface ResponseListener extends ClientListener {
   void onNetError(RenneTiaError error);

   void onList(List items);
}
