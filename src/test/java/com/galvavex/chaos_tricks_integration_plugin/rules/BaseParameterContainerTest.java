/*
 * Checks how a BaseParameterContainer subclass fills its parameter fields from arguments split by
 * CommandArgsReader.parseNamedArgs. Unnamed arguments go to parameters by their orderIndex, and
 * named ones go to the field with that name. Params declares four parameters with indexes 0 to 3,
 * out of field order, and one plain String field.
 */
package com.galvavex.chaos_tricks_integration_plugin.rules;

import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BaseParameterContainer;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.BooleanParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.FloatParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.SpacedStringParam;
import com.galvavex.chaos_tricks_integration_plugin.bft_commands.data.StringParam;
import com.galvavex.chaos_tricks_integration_plugin.util.CommandArgsReader;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BaseParameterContainerTest {
    /**
     * The orderIndex values are id 0, amount 1, text 2 and silent 3; notAParameter is a plain
     * String and shows that named arguments do not reach fields that are not parameters.
     */
    private static class Params extends BaseParameterContainer {
        // Declared out of order: positions follow orderIndex, not the field order.
        public FloatParam amount = new FloatParam(1, 1f);
        public StringParam id = new StringParam(0, "");
        public BooleanParam silent = new BooleanParam(3, true);
        public SpacedStringParam text = new SpacedStringParam(2, "default text");
        public String notAParameter = "kept";
    }

    private static Params parse(String... args) {
        var params = new Params();
        params.parseParameters(CommandArgsReader.parseNamedArgs(args));
        return params;
    }

    @Test
    void positionalValuesFollowOrderIndex() {
        // "Sheep" goes to index 0 (id). "oops" goes to index 1 (amount), fails to parse as a float
        // and leaves 1f. "a_b" goes to index 2 (text), with the underscore read as a space. No
        // argument is left for index 3, so silent keeps true.
        var params = parse("Sheep", "oops", "a_b");

        assertEquals("Sheep", params.id.value);
        // An unparsable value keeps the default but still takes its slot.
        assertEquals(1f, params.amount.value);
        assertEquals("a b", params.text.value);
        assertTrue(params.silent.value);
    }

    @Test
    void namedValuesOverwritePositionalOnesAndUnknownNamesAreIgnored() {
        // "5" first fills amount by position, then amount=7 replaces it. silent=false sets a
        // parameter that got no positional value. "nope" and "notAParameter" match no parameter
        // field and change nothing.
        var params = parse("Sheep", "5", "amount=7", "silent=false", "nope=1", "notAParameter=x");

        assertEquals("Sheep", params.id.value);
        assertEquals(7f, params.amount.value);
        assertEquals(false, params.silent.value);
        assertEquals("kept", params.notAParameter);
    }
}
