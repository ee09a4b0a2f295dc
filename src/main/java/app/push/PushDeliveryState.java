/*
 * Five delivery states; PushReceiver builds each incoming push as RECEIVED.
 */
package app.push;

public enum PushDeliveryState {
	NOTIFICATION_READ, USER_READ, AUTH_REQUIRED, DELAYED, RECEIVED
}
