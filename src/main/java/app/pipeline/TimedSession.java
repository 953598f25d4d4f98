package app.pipeline;

import flow.FlowSource;

import app.util.MixedHolder;

import session.Context2;

import session.Session;

import java.util.LinkedHashMap;

/**
 * Implements Session with a fixed timeout, an insertion-ordered map that starts empty, and a
 * MixedHolder that getScheduler returns as a FlowSource. The holder is built from the context's
 * scope and receives this session before its constructor finishes.
 */
public final class TimedSession implements Session {
  public final long timeout;

  public final LinkedHashMap entries;

  public final MixedHolder scheduler;

  public TimedSession(Context2 context, long timeout) {
    super();
    this.timeout = timeout;
    this.entries = new LinkedHashMap();
    this.scheduler = new MixedHolder(context.scope, 5, this);
  }

  @Override
  public final FlowSource getScheduler() {
    return this.scheduler;
  }
}
