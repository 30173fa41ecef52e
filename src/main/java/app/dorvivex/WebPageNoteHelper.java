/*
 * Saves a web page as a note holding one web-page attachment, built from the page's title and URL
 * plus optional JSON sent by the page. handleNoteWebInfo is the entry point: it reads "extract"
 * and "webinfo", and either saves a plain page or passes to handleWebInfo, which picks the quote
 * variant when urlType is 3 and an "info" object exists. Both save paths use the same title
 * fallback and the same saveNote argument list, except for what is passed as the note's extract.
 */
package app.dorvivex;

import android.content.Context;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttWebPage;
import com.elnoren.mobile.note.util.NoteUtils;
import com.elnoren.webkit.Page;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils2;
import util.UrlUtils;

public class WebPageNoteHelper {
    /**
     * Example: webinfo {"urlType":3,"info":{...}} goes to saveWebPageWithQuote; urlType 1, or no
     * "info" object, goes to saveWebPage. If webinfo is not valid JSON, the exception is caught
     * and no note is saved at all.
     */
    public static void handleWebInfo(Context context, Page page, String note, String webinfo) {
        try {
            JSONObject object = new JSONObject(webinfo);
            int urlType = object.optInt("urlType");
            JSONObject infoObject = object.optJSONObject("info");
            if (infoObject != null) {
                if (urlType == 3) {
                    saveWebPageWithQuote(context, page, note, infoObject);
                } else {
                    saveWebPage(context, page, note);
                }
            } else {
                saveWebPage(context, page, note);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page must be non-null, since its title is read straight away; only handleNoteWebInfo
     * checks for null before calling.
     */
    public static void saveWebPage(Context context, Page page, String extract) {
        Attachment att = new Attachment();
        AttWebPage attWebPage = new AttWebPage();
        String title = page.getTitle();
        attWebPage.setTitle(StringUtils2.isEmpty(title) || title.startsWith("http://") || title.startsWith("https://") ? "无标题链接" : title);
        attWebPage.setUrl(page.getUrl());
        attWebPage.setToolbarType(2);
        att.setAttachmentType(25);
        att.setAtt_web(attWebPage);
        // The attachment keeps the page URL as given, while the note is saved under the URL
        // returned by UrlUtils.toSourceUrl.
        String url = UrlUtils.toSourceUrl(page.getUrl());

        ArrayList<Attachment> attachments = new ArrayList<>();
        attachments.add(att);
        // Here the extract text is passed to saveNote, unlike the quote path, which stores it in
        // the attachment instead.
        NoteUtils.saveNote(context, null, 11, url, attachments, false, true, true, true, true, null, false, 0,
                extract, null, null, null, null, null, 0);

    }

    /**
     * A null page or a page with an empty URL is ignored. Missing keys come back from optString as
     * empty strings, so a missing or empty extract or webinfo falls back to saveWebPage with
     * whatever extract was found.
     */
    public static void handleNoteWebInfo(Context context, Page page, String infoString) {
        if (page != null && !StringUtils2.isEmpty(page.getUrl())) {
            try {
                JSONObject infoObject = new JSONObject(infoString);
                String extract = infoObject.optString("extract");
                String webinfo = infoObject.optString("webinfo");
                // Both values are needed for the webinfo path; for example {"extract":"abc"} with
                // no webinfo saves a plain page with extract "abc".
                if (StringUtils2.isEmpty(extract) || StringUtils2.isEmpty(webinfo)) {
                    saveWebPage(context, page, extract);
                } else {
                    handleWebInfo(context, page, extract, webinfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 保存web网页附件
     */
    public static void saveWebPageWithQuote(Context context, Page page, String extract, JSONObject jinfoObject) {
        try {
            Attachment att = new Attachment();
            AttWebPage attWebPage = new AttWebPage();
            String title = page.getTitle();
            if (StringUtils2.isEmpty(title) || title.startsWith("http://") || title.startsWith("https://")) {
                title = "无标题链接";
            }
            attWebPage.setTitle(title);
            attWebPage.setUrl(page.getUrl());
            attWebPage.setToolbarType(2);
            // A null info object keeps the plain title and URL, giving the same attachment as
            // saveWebPage.
            if (jinfoObject != null) {
                JSONObject quoteInfo = jinfoObject.optJSONObject("quoteInfo");
                if (quoteInfo != null) {
                    String transferLogo = quoteInfo.optString("transferLogo");
                    String transferTitle = quoteInfo.optString("transferTitle");
                    String trasferDes = quoteInfo.optString("transferDescription");

                    // The logo and chapter are set even when empty, but the title is replaced only
                    // by a non-empty transferTitle, so the placeholder or page title survives
                    // otherwise.
                    attWebPage.setLogo(transferLogo);
                    if (!StringUtils2.isEmpty(transferTitle)) {
                        attWebPage.setTitle(transferTitle);
                    }
                    attWebPage.setChapter(trasferDes);
                    attWebPage.setExtract(extract);
                }

                JSONObject contentObject = jinfoObject.optJSONObject("content");
                if (contentObject != null) {
                    JSONObject sourceConfig = contentObject.optJSONObject("sourceConfig");
                    if (sourceConfig != null) {
                        String author = sourceConfig.optString("author");
                        attWebPage.setContent(author);

                        // showContent is 1 only when an author string is present; an empty or
                        // missing author gives 0.
                        attWebPage.setShowContent(StringUtils2.isEmpty(author) ? 0 : 1);
                    }
                }
            }

            att.setAttachmentType(25);
            att.setAtt_web(attWebPage);
            String url = UrlUtils.toSourceUrl(page.getUrl());

            ArrayList<Attachment> attachments = new ArrayList<>();
            attachments.add(att);
            // When quoteInfo exists, the extract is already in the attachment, so null is passed
            // here; otherwise the extract goes to saveNote as in saveWebPage.
            NoteUtils.saveNote(context, null, 11, url, attachments, false, true, true, true, true, null, false, 0,
                    jinfoObject != null && jinfoObject.optJSONObject("quoteInfo") != null ? null : extract,
                    null, null, null, null, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
