/*
 * Checks that a ContentBody serialises to JSON with type 4 and its option as opt, carrying urls
 * but not time for a START command and time but not urls for a DRAG command.
 */
package com.elnoren.study.screencast.controllerpanel.been;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ContentBodyTest {

    @Test
    public void audioCommandsCarryUrlsOnStartAndTimeOnDrag() throws Exception {
        // The constructor takes the enum ordinal, and the assertion below expects opt 1, so this
        // test fixes where START sits in OptType.
        ContentBody start = new ContentBody(ContentBody.OptType.START.ordinal());
        start.setUrls(Collections.singletonList("u"));
        start.setTime(5);
        JSONObject json = start.toJson();
        assertEquals(4, json.getInt("type"));
        assertEquals(1, json.getInt("opt"));
        assertEquals("u", json.getJSONArray("urls").getString(0));
        assertFalse(json.has("time"));

        ContentBody drag = new ContentBody(ContentBody.OptType.DRAG.ordinal());
        drag.setTime(30);
        assertEquals(30, drag.toJson().getLong("time"));
        assertFalse(drag.toJson().has("urls"));
    }
}
