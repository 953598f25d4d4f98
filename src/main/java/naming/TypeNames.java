package naming;

import org.snakeyaml.engine.v2.comments.CommentType;

/**
 * Names a comment kind, stored as CommentType ordinal + 1 (1 BLANK_LINE, 2 BLOCK, 3 IN_LINE).
 */
public final class TypeNames {
    private TypeNames() {}

    public static String describe(int kind) {
        return CommentType.values()[kind - 1].name();
    }
}
