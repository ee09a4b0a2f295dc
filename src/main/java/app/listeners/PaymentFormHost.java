package app.listeners;

/**
 * The rouble payment order form's activity: request results that come back without a view are
 * handed to its edit controller.
 */
public interface PaymentFormHost {
}
