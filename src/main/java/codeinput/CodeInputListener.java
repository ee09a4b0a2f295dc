package codeinput;

/**
 * A screen that takes a confirmation code typed by the user or delivered by push; the push side
 * is PushAwareContext. This type only marks the screen that plays the role.
 */
public interface CodeInputListener {
}
