/*
 * Holds mutable scale state: a float buffer sized at construction, scale factors starting at 1,
 * speed 1 and state 0.
 */
package app.anim;

public final class ScaleState {
    public final float[] values;
    public boolean enabled;
    public float speed;
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public int state = 0;

    public ScaleState(int capacity, boolean enabled) {
        this.values = new float[capacity];
        this.enabled = false;
        this.speed = 1.0F;
    }
}
