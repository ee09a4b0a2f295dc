/*
 * Abstract base holding a Transaction and an ActionResult error as public mutable fields.
 */
package tech.brisavik.sdk.core;

import rennetia.error.ActionResult;

abstract public class OperationState {
    public Transaction transaction;
    public ActionResult error;
}
