/*
 * Declares a session as a source of its scheduler, a FlowSource.
 */
package session;

import flow.FlowSource;

public interface Session {
    FlowSource getScheduler();
}
