/*
 * Checks that a TopicReplyMe parsed from JSON through HttpJsonClient keeps its reply fields, its
 * image list and its attachment list through a Parcel round trip. Circle and topic come back null
 * even though the JSON gives both as empty objects.
 */
package com.elnoren.mobile.group.participate.replyme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import json.HttpJsonClient;

@RunWith(RobolectricTestRunner.class)
public class TopicReplyMeTest {

    @Test
    public void aReplyCrossesScreensWithoutItsCircleAndTopic() {
        TopicReplyMe reply = HttpJsonClient.fromJson("{\"create_time\":5,\"logo\":\"l\",\"replyCon\":\"c\","
                + "\"replyId\":6,\"replyName\":\"n\",\"replyUid\":7,\"uuid\":\"u\","
                + "\"img_data\":[{\"imgUrl\":\"i\"}],\"attachment\":[{\"attachmentType\":25}],"
                + "\"circle\":{},\"topic\":{}}", TopicReplyMe.class);
        Parcel parcel = Parcel.obtain();
        reply.writeToParcel(parcel, 0);
        // the parcel is rewound to 0 before reading; otherwise createFromParcel would start at the
        // end of the written data.
        parcel.setDataPosition(0);
        TopicReplyMe copy = TopicReplyMe.CREATOR.createFromParcel(parcel);
        // the parcel is recycled only after the copy is read, returning it to the pool.
        parcel.recycle();
        assertEquals(5, copy.getCreate_time());
        assertEquals("l", copy.getLogo());
        assertEquals("c", copy.getReplyCon());
        assertEquals(6, copy.getReplyId());
        assertEquals("n", copy.getReplyName());
        assertEquals(7, copy.getReplyUid());
        assertEquals("u", copy.getUuid());
        assertEquals("i", copy.getImg_data().get(0).imgUrl);
        assertEquals(25, copy.getAttachment().get(0).attachmentType);
        assertNull(copy.getCircle());
        assertNull(copy.getTopic());
    }
}
