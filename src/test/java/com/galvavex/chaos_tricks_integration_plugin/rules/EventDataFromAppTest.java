/*
 * Checks how the app's event line, made of Key=Value pairs joined by "&", is parsed into the
 * public fields of EventDataFromApp.
 */
package com.galvavex.chaos_tricks_integration_plugin.rules;

import com.galvavex.chaos_tricks_integration_plugin.events_runner.data.EventDataFromApp;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EventDataFromAppTest {
    @Test
    void readsKeysInAnyCaseAndDecodesPlaceholders() {
        // The whole line is trimmed and keys match in any case. The %encode_amp% and
        // %encode_equal% placeholders are turned back into "&" and "=" after the split, so values
        // can hold those characters.
        var event = new EventDataFromApp(" eventid=sheep&USERNAME=Bob%encode_amp%Co&Cost=a%encode_equal%b&Lang=en&ExtraInfo=x ");

        assertEquals("sheep", event.EventID);
        assertEquals("Bob&Co", event.UserName);
        assertEquals("a=b", event.Cost);
        assertEquals("en", event.Lang);
        assertEquals("x", event.ExtraInfo);
    }

    @Test
    void skipsMalformedPairsAndKeepsEmptyFields() {
        // A pair with more than one "=" is skipped, so EventID stays "". An empty value and an
        // unknown key are accepted, a repeated key keeps its last value, and null input leaves the
        // fields "".
        var event = new EventDataFromApp("EventID=a=b&Cost=&Unknown=1&UserName=Bob&UserName=Ann");

        assertEquals("", event.EventID);
        assertEquals("", event.Cost);
        assertEquals("Ann", event.UserName);
        assertEquals("", new EventDataFromApp(null).EventID);
    }
}
