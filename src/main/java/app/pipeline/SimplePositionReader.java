package app.pipeline;

import io.Sink;

/**
 * Declares readAt, which takes a Sink, an offset and a length.
 */
public interface SimplePositionReader {
  int readAt(Sink sink, long offset, int length);
}
