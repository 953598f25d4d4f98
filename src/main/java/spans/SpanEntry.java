package spans;

/**
 * One child of a SpanGroup: the node that draws it.
 */
public final class SpanEntry {
    public final SpanNode node;

    public SpanEntry(SpanNode node) {
        this.node = node;
    }
}
