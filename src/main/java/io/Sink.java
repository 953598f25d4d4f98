package io;

/**
 * Used by the pipeline readers only as a type; no member is called on it.
 */
public interface Sink {
}
