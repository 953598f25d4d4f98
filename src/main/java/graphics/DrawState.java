package graphics;

/**
 * Part of the drawing context that app.textstyle.SpanDrawing hands on to each span node; no member
 * is called on it.
 */
public interface DrawState {
}
