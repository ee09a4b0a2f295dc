/*
 * Looks up a Transaction by string key; implementers decide what a miss returns.
 */
package tech.brisavik.sdk.core;

public interface ItemResolver {
    Transaction resolve(String key);
}
