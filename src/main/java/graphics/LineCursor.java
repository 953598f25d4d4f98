package graphics;

/**
 * The drawing position; advance moves it by (dx, dy).
 */
public final class LineCursor {
    public float x;
    public float y;

    public void advance(float dx, float dy) {
        x += dx;
        y += dy;
    }
}
