package app.smslogin;

/** The code-entry screen, which offers to send the code again once its timer runs out. */
public interface RetryView {
}
