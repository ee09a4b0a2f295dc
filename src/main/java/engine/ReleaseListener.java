package engine;

/**
 * Told when an image load job finishes or is cancelled, so the engine can drop the job and keep
 * its result.
 */
public interface ReleaseListener {
}
