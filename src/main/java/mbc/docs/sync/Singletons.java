/*
 * Holds one DocumentExecutorFactory for the app; its get still builds a new executor on each call.
 */
package mbc.docs.sync;

public abstract class Singletons {
    public static final DocumentExecutorFactory EXECUTOR = new DocumentExecutorFactory();
}
