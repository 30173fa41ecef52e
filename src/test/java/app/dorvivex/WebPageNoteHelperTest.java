/*
 * Saves web pages through WebPageNoteHelper and then reads back what was written to the drafts
 * list in the app's shared preferences. savedNote parses that stored JSON array and returns one
 * entry. savedWebPage checks that the entry is note type 11 with a first attachment of type 25,
 * then returns its att_web object. Each call in a test appends one note, so the index passed to
 * the helpers is that call's position within the test. handleNoteWebInfo takes one reply that
 * wraps both the extract and the web info, while handleWebInfo takes those two parts separately.
 */
package app.dorvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnoren.mobile.note.util.NoteUtils;
import com.elnoren.webkit.Page;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Saving a web page as a note with a web-link attachment.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageNoteHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private JsonObject savedNote(int index) {
        // Falls back to an empty array when nothing was saved, so asking for a missing note makes
        // drafts.get throw an index error rather than failing on parse.
        JsonArray drafts = JsonParser.parseString(app.getSharedPreferences(NoteUtils.PREFS_NAME, 0)
                .getString(NoteUtils.KEY_DRAFTS, "[]")).getAsJsonArray();
        return drafts.get(index).getAsJsonObject();
    }

    private JsonObject savedWebPage(int index) {
        JsonObject note = savedNote(index);
        // Every caller checks the note's shape here before reading attachment fields, and only the
        // first attachment is ever looked at.
        assertEquals(11, note.get("type").getAsInt());
        JsonObject attachment = note.getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals(25, attachment.get("attachmentType").getAsInt());
        return attachment.getAsJsonObject("att_web");
    }

    @Test
    public void pageBecomesAWebLinkNoteKeepingEveryValue() {
        // The webinfo value is itself a JSON string inside the outer reply, hence the double
        // escaping of its quotes.
        WebPageNoteHelper.handleNoteWebInfo(app, new Page("T", "https://x.example/p#top"),
                "{\"extract\":\"e\",\"webinfo\":\"{\\\"urlType\\\":1,\\\"info\\\":{}}\"}");
        JsonObject web = savedWebPage(0);
        assertEquals("T", web.get("title").getAsString());
        assertEquals(2, web.get("toolbarType").getAsInt());
        JsonObject note = savedNote(0);
        // Nineteen keys pins the note's whole field set, so adding or dropping a field fails here;
        // the note's own title is stored as JSON null while the page title lives in the
        // attachment.
        assertEquals(19, note.size());
        assertEquals("e", note.get("extract").getAsString());
        assertFalse(note.get("isPublic").getAsBoolean());
        assertTrue(note.get("allowComment").getAsBoolean());
        assertTrue(note.get("title").isJsonNull());

        // Here the page's title is just its URL and the reply carries no webinfo, and the
        // attachment gets the fixed placeholder title instead.
        WebPageNoteHelper.handleNoteWebInfo(app, new Page("https://x.example", "https://x.example"), "{}");
        assertEquals("无标题链接", savedWebPage(1).get("title").getAsString());
    }

    @Test
    public void quotedPageKeepsItsSourceAndAuthor() {
        String info = "{\"quoteInfo\":{\"transferLogo\":\"L\",\"transferTitle\":\"Q\",\"transferDescription\":\"D\"},"
                + "\"content\":{\"sourceConfig\":{\"author\":\"A\"}}}";
        // Under urlType 3, the quote block supplies the attachment's fields instead of the page:
        // transferTitle becomes title, transferLogo becomes logo, transferDescription becomes
        // chapter, the source author becomes content, and showContent is 1.
        WebPageNoteHelper.handleWebInfo(app, new Page("T", "https://x.example"), "e",
                "{\"urlType\":3,\"info\":" + info + "}");
        JsonObject web = savedWebPage(0);
        assertEquals("Q", web.get("title").getAsString());
        assertEquals("L", web.get("logo").getAsString());
        assertEquals("D", web.get("chapter").getAsString());
        assertEquals("A", web.get("content").getAsString());
        assertEquals(1, web.get("showContent").getAsInt());

        // An empty quote block has no transferTitle, so the title falls back to the page's own
        // title "T".
        WebPageNoteHelper.handleWebInfo(app, new Page("T", "https://x.example"), "e",
                "{\"urlType\":3,\"info\":{\"quoteInfo\":{}}}");
        assertEquals("T", savedWebPage(1).get("title").getAsString());

        // With no quote block at all, a third note is still saved, and its extract is kept at
        // index 2.
        WebPageNoteHelper.handleWebInfo(app, new Page("T", "https://x.example"), "e", "{\"urlType\":3,\"info\":{}}");
        assertEquals("e", savedNote(2).get("extract").getAsString());
    }
}
