package binding;

/**
 * Used by app.pipeline.Pair only as a type; no member is called on it.
 */
public interface Binding {
}
