package app.queue;

import sources.QueueSource;

import java.util.AbstractQueue;
import java.util.Iterator;

public final class DelegatingQueue extends AbstractQueue {
  public final QueueSource delegate;

  public DelegatingQueue(QueueSource delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Iterator iterator() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final int size() {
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
    return delegate.peekNext();
  }
}
