/*
 * Lists the five push authentication steps; no behaviour is attached here.
 */
package app.push;

public enum PushAuthStep {
	RECEIVE_AUTH_CODE, ENTER_AUTH_CODE, CONFIRM_PC_TRANSACTION, CONFIRM_PC_OPERATION, CONFIRM_FRAUD_DOC
}
