package app.pipeline;

import handles.Handle;

import handles.HandleFactory;

import java.util.concurrent.atomic.AtomicReference;

public final class StateHolder {
  public final AtomicReference current;

  public final Handle handle;

  public StateHolder() {
    this.current = new AtomicReference<>(null);
    this.handle = HandleFactory.create();
  }
}
