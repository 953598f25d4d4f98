package flow;

/**
 * What session.Session.getScheduler gives; no member is called on it.
 */
public interface FlowSource {
}
