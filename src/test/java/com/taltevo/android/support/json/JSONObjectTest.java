/*
 * Checks the app's own JSONObject. Nested objects and arrays read back as its own types, and a
 * read with a default returns that default for a missing or null value. A plain read of a missing
 * key throws JSONException.
 */
package com.taltevo.android.support.json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** The app's JSON: nested values come back as its own types, reads with a default never fail. */
@RunWith(RobolectricTestRunner.class)
public class JSONObjectTest {

    @Test
    public void nestedValuesAreTheAppsTypes() {
        JSONObject json = new JSONObject("{\"arg\":{\"url\":\"http://x\"},\"list\":[{\"id\":1}]}");

        assertEquals("http://x", json.getJSONObject("arg").getString("url"));
        assertEquals(1, json.getJSONArray("list").getJSONObject(0).getInt("id"));
        // getSecurity with a null default still returns the app's JSONObject class for a nested
        // object.
        assertEquals(JSONObject.class, json.getSecurity("arg", null).getClass());
    }

    @Test
    public void defaultsStandInForMissingValues() {
        JSONObject json = new JSONObject("{\"type\":\"item\",\"none\":null}");

        assertEquals("item", json.getString("type", "x"));
        assertEquals("x", json.getString("none", "x"));
        assertNull(json.getString("text", null));
        // A missing array read through getJSONArraySecurity comes back empty, not null.
        assertEquals(0, json.getJSONArraySecurity("template").length());
        try {
            json.getString("text");
            fail("a missing value without a default is an error");
        } catch (JSONException expected) {
            // unchecked, as callers write it
        }
    }
}
