/*
 * Opens an attachment's notice share URL through the router's web service; when getAtt_notice
 * returns null, the call throws NullPointerException.
 */
package attachment;

import android.content.Context;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.webkit.WebLink;

import router.Router;

/**
 * Opens an attached notice at its page.
 */
public class AttachmentOpener {

    public static void open(Context context, Attachment attachment) {
        Router.getInstance().getWebService().open(context, new WebLink().setUrl(attachment.getAtt_notice().getShareUrl()));
    }
}
