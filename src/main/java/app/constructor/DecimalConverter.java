package app.constructor;

import org.snakeyaml.engine.v2.nodes.Node;
import org.snakeyaml.engine.v2.nodes.ScalarNode;

import org.snakeyaml.engine.v2.constructor.ConstructScalar;

public final class DecimalConverter extends ConstructScalar {
    /**
     * Parses a string representation of a floating-point number and converts it to a Number (Double).
     *
     * Handles special cases such as positive and negative infinity (".inf", "-.inf") and not-a-number (".nan").
     * Strips any leading '+' or '-' sign before parsing the value.
     *
     * @param node The YAML Node containing the raw scalar string (the floating-point number).
     * @return A Double object representing the parsed value, potentially including Infinity or NaN.
     */
    @Override
    public final Object construct(Node node) {
        double result;
        String text = ((ScalarNode) node).getValue();

        // Only exact lowercase forms match; ".Inf", "+.inf" or ".NaN" fall through to the numeric
        // parse below.
        boolean isPositiveInfinity = ".inf".equals(text);
        if (isPositiveInfinity) {
            result = Double.POSITIVE_INFINITY;
        } else {
            boolean isNegativeInfinity = "-.inf".equals(text);
            if (isNegativeInfinity) {
                result = Double.NEGATIVE_INFINITY;
            } else {
                boolean isNaN = ".nan".equals(text);
                if (isNaN) {
                    result = Double.NaN;
                } else {
                    // Empty text throws StringIndexOutOfBoundsException here.
                    int first = text.charAt(0);
                    byte sign;
                    String digits;
                    if (first == '-') {
                        sign = -1;
                        digits = text.substring(1);
                    } else {
                        if (first == '+') {
                            digits = text.substring(1);
                            sign = 1;
                        } else {
                            digits = text;
                            sign = 1;
                        }
                    }
                    double parsed = Double.valueOf(digits);
                    // The sign is reapplied by multiplication: "-1.5" parses "1.5" and gives -1.5,
                    // and "-0" gives -0.0.
                    result = parsed * sign;
                }
            }
        }
        return Double.valueOf(result);
    }
}
