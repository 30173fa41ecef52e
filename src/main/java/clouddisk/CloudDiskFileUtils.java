/*
 * Converts cloud-disk files between three shapes: the AttCloudDiskFile an attachment holds, the
 * CloudDiskFile1 list item, and a library Resource whose content is the file's JSON. toAttFile is
 * the bridge from list items and copies only the object id into resid, so resid is what the checks
 * and conversions key on. The predicates treat a null file or an empty resid as not a cloud file.
 * listCloudFiles does a blocking HTTP read and has to run off the main thread.
 */
package clouddisk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttCloudDiskFile;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.study.account.model.Account;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import json.HttpJsonClient;

/**
 * Cloud-disk files as attachments and as library resources.
 */
public class CloudDiskFileUtils {

    public static AttCloudDiskFile getFile(Attachment attachment) {
        return attachment.getAtt_clouddisk();
    }

    /**
     * The file as a resource of the cloud-disk category, owned by the account.
     */
    public static Resource toResource(AttCloudDiskFile file, Account account) {
        Resource resource = new Resource();
        resource.setCataid(ResourceUtils.CTA_ID_DISK);
        resource.setKey(file.getResid());
        resource.setOwner(account.getPuid());
        // Only category, key, owner and content are set; the file itself travels as its JSON.
        resource.setContent(HttpJsonClient.toJson(file));
        return resource;
    }

    public static boolean isHiddenFile(AttCloudDiskFile file) {
        // Only a hidden value of exactly 1 counts as hidden; 0 or any other value is visible.
        return file.hidden == 1;
    }

    public static String getThumbnailUrl(AttCloudDiskFile file) {
        return file.getThumbnail();
    }

    public static boolean isCloudFile(AttCloudDiskFile file) {
        // A file with no resid fails this check, for example a new AttCloudDiskFile that never had
        // resid set.
        return file != null && !TextUtils.isEmpty(file.getResid());
    }

    public static boolean isFolder(AttCloudDiskFile file) {
        return file != null && file.folder;
    }

    /**
     * Only a file that is not hidden can be downloaded.
     */
    public static boolean isDownloadable(AttCloudDiskFile file) {
        // isCloudFile runs first, so a null file returns false before its fields are read.
        return isCloudFile(file) && !file.folder && !isHiddenFile(file);
    }

    /**
     * The files a folder holds; a file counts as one.
     */
    public static int countCloudFiles(Context context, AttCloudDiskFile file) {
        // A folder reports its filenum field. Anything else counts as 1, null included, since
        // isFolder is false for null.
        return isFolder(file) ? file.filenum : 1;
    }

    /**
     * The cloud-disk files among the attachments, folders left out.
     */
    public static List<CloudDiskFile1> filterCloudFiles(List<Attachment> attachments) {
        List<CloudDiskFile1> files = new ArrayList<>();
        for (Attachment attachment : attachments) {
            AttCloudDiskFile file = getFile(attachment);
            // Folders and attachments that are not cloud files are skipped; only the resid is
            // copied, into objectId.
            if (isCloudFile(file) && !file.folder) {
                CloudDiskFile1 cloudFile = new CloudDiskFile1();
                cloudFile.objectId = file.getResid();
                files.add(cloudFile);
            }
        }
        return files;
    }

    /**
     * Reads the account's file list (a JSON array) from the url, on the calling thread; empty on
     * failure.
     */
    public static ArrayList<CloudDiskFile1> listCloudFiles(String url, Account account) {
        try {
            // The account's puid is appended as a query parameter, keeping any parameters the url
            // already has.
            String listUrl = Uri.parse(url).buildUpon().appendQueryParameter("puid", account.getPuid()).toString();
            // The anonymous TypeToken subclass keeps the generic type, so the JSON array parses
            // into CloudDiskFile1 items.
            return HttpJsonClient.getJson(listUrl, new TypeToken<ArrayList<CloudDiskFile1>>() {
            }.getType());
        } catch (IOException | RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public static String buildThumbnailUrl(String thumbnail, int width, int height, int quality) {
        // A null or empty thumbnail comes back unchanged rather than becoming a url made only of
        // parameters.
        if (TextUtils.isEmpty(thumbnail)) {
            return thumbnail;
        }
        // For example, width 200, height 150 and quality 80 append w=200&h=150&q=80 to the
        // thumbnail's query.
        return Uri.parse(thumbnail).buildUpon().appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height)).appendQueryParameter("q", String.valueOf(quality)).toString();
    }

    public static Resource toResource(CloudDiskFile1 cloudFile, Account account) {
        // Goes through toAttFile, so the resource's JSON content holds only the list item's resid.
        return toResource(toAttFile(cloudFile), account);
    }

    /**
     * Each file as a cloud-disk attachment (type 18).
     */
    public static List<Attachment> toAttachments(ArrayList<CloudDiskFile1> cloudFiles) {
        List<Attachment> attachments = new ArrayList<>();
        for (CloudDiskFile1 cloudFile : cloudFiles) {
            Attachment attachment = new Attachment();
            attachment.setAttachmentType(18);
            // Each attachment wraps a new AttCloudDiskFile from toAttFile, holding only the resid.
            attachment.att_clouddisk = toAttFile(cloudFile);
            attachments.add(attachment);
        }
        return attachments;
    }

    /**
     * Copies only the object id; every other field of the list item is dropped.
     */
    static AttCloudDiskFile toAttFile(CloudDiskFile1 cloudFile) {
        AttCloudDiskFile file = new AttCloudDiskFile();
        file.resid = cloudFile.getObjectId();
        return file;
    }
}
