package tech.brisavik.sdk.core;

/**
 * The role {@link ApiRequest} plays for the SDK's background tasks: the object a task reports its
 * steps and outcome to. Nothing calls it through this type.
 */
public interface TaskListener {
}
