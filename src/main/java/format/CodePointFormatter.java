package format;

import org.snakeyaml.engine.v2.common.CharConstants;

import java.util.function.IntFunction;

/**
 * Maps a code point to text. Kind 3, the one ScalarValueEvent uses, escapes it for the YAML
 * test-suite event notation (a line break as \n, a tab as \t, a backslash as \\, ...).
 */
public final class CodePointFormatter implements IntFunction<String> {
    public final int kind;

    public CodePointFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public String apply(int codePoint) {
        return CharConstants.escapeChar(String.valueOf(Character.toChars(codePoint)));
    }
}
