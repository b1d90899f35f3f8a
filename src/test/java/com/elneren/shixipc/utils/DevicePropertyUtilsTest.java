/*
 * Checks DevicePropertyUtils' JSON helpers. parm2JsonStr builds a one-key property object from a
 * name and a string, boolean or number. propertyResult2JSONObject returns a reply's data object,
 * or an empty object when the reply has none or is null.
 */
package com.elneren.shixipc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevicePropertyUtilsTest {
    @Test
    public void aPropertyHoldingJsonTextReadsBackAsThatText() throws Exception {
        // the callers escape the quotes of a nested value themselves (SettingActivity's HslCruis)
        String value = "{\\\"PtzCruisModel\\\":1,\\\"PtzCruisTime\\\":30}";
        JSONObject set = new JSONObject(DevicePropertyUtils.parm2JsonStr("HslCruis", value));
        assertEquals(30, new JSONObject(set.getString("HslCruis")).getInt("PtzCruisTime"));
        assertTrue(new JSONObject(DevicePropertyUtils.parm2JsonStr("Switch", false)).has("Switch"));
        assertEquals(2, new JSONObject(DevicePropertyUtils.parm2JsonStr("ClarityMode", 2)).getInt("ClarityMode"));
    }

    @Test
    public void aReplyWithoutPropertiesGivesAnEmptySet() throws Exception {
        JSONObject props = DevicePropertyUtils.propertyResult2JSONObject("{\"code\":0,\"data\":{\"Switch\":true}}");
        assertTrue(props.getBoolean("Switch"));
        // Both a reply with only a code and a null reply must give an object with no keys rather
        // than throw.
        assertFalse(DevicePropertyUtils.propertyResult2JSONObject("{\"code\":102002}").keys().hasNext());
        assertFalse(DevicePropertyUtils.propertyResult2JSONObject(null).keys().hasNext());
    }
}
