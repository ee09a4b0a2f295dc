/*
 * Four push kinds; PushConfirmCallback and QueuedPushConnection branch on them.
 */
package app.push;

public enum PushType {
	INFO, CODE, PC, FRAUD
}
