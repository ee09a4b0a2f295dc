/*
 * Callback that receives an array of `KeyInfo` results.
 */
package errors;

import app.keyvault.KeyInfo;

public interface KeyConsumer {

     void onResults(KeyInfo[] result);
}
