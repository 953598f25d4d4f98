/*
 * Presents a SnakeYAML engine Parser as a Queue. poll advances the parser and returns its next
 * event, and peek returns the upcoming event without advancing.
 */
package app.queue;

import org.snakeyaml.engine.v2.parser.Parser;

import java.util.AbstractQueue;
import java.util.Iterator;

public final class DelegatingQueue extends AbstractQueue {
  public final Parser delegate;

  public DelegatingQueue(Parser delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Iterator iterator() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final int size() {
    // Inherited isEmpty calls size, so it throws too. Inherited add and addAll end in offer, which
    // also throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean offer(Object object) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Object poll() {
    return delegate.next();
  }

  @Override
  public final Object peek() {
    return delegate.peekEvent();
  }
}
