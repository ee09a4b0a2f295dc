/*
 * Bundle keys; PushConfirmCallback stores each extra under the constant's name() string.
 */
package app.push;

public enum PushExtraKey {
	TEXT, AUTH_CODE, PC_KEY_ID, PC_TRANSACTION_ID, PC_OPERATION_ID, FRAUD_DOC_ID, FRAUD_DOC_TYPE
}
