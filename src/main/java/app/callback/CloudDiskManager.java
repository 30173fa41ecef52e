/*
 * Declares a contract for several cloud-disk jobs. These cover uploading local files and
 * recordings, converting between cloud-disk files, Resources and Attachments, and requesting or
 * observing a user token. It also covers starting and stopping sync for an AttachmentListener. The
 * shared no-op EMPTY returns null from every list, conversion and URL method. It returns false
 * from every boolean check and 0 from countCloudFiles, and it does nothing for uploads, token
 * requests or sync. Listeners, callbacks and observers given to it are never called.
 */
package app.callback;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.bean.UploadAttachment;
import com.elnoren.mobile.attachment.model.AttCloudDiskFile;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.UserToken;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.model.Account;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.ApiResponse;

public interface CloudDiskManager {

    CloudDiskManager EMPTY = new NoOpCloudDiskManager();

    /**
     * The no-op never calls listener, so an upload flow that waits for completion will not
     * advance.
     */
    void uploadFiles(List<String> localFileList, callback.UploadCallback listener);

    List<CloudDiskFile1> filterCloudFiles(List<Attachment> attachments);

    ArrayList<CloudDiskFile1> listCloudFiles(String fromWhere, Account account);

    /**
     * width, height and quality are plain ints with no range check here. The no-op returns null
     * rather than passing the thumbnail string back.
     */
    String buildThumbnailUrl(String thumbnail, int width, int height, int quality);

    void requestToken(observer.AttachmentListener listener);

    boolean isCloudFile(Attachment attachment);

    boolean isDownloadable(AttCloudDiskFile attCloudDiskFile);

    Resource toResource(CloudDiskFile1 detail, Account account);

    void cancelRequest(observer.AttachmentListener listener);

    /**
     * Takes an ArrayList but returns a List. The no-op returns null rather than an empty list, so
     * iterating the result without a check throws.
     */
    List<Attachment> toAttachments(ArrayList<CloudDiskFile1> list);

    boolean isFolder(AttCloudDiskFile diskFile);

    Attachment toAttachment(Resource resource, Account account);

    void observeUserToken(Context context, Observer<ApiResponse<UserToken>> observer);

    void uploadAttachment(UploadAttachment attachment);

    /**
     * The no-op returns 0 for any input, null included.
     */
    int countCloudFiles(Context context, AttCloudDiskFile cloudFile);

    void uploadRecord(File audioFile, Map<String, String> configs, callback.UploadCallback listener);

    /**
     * startSync and stopSync take the same listener type. The no-op keeps no registry, so a stop
     * without a start, or a repeated call, has no effect.
     */
    void startSync(observer.AttachmentListener listener);

    void stopSync(observer.AttachmentListener listener);

    /**
     * saveAttachment and deleteAttachment share the same attachment, id and from parameters, and
     * the no-op ignores all three.
     */
    void saveAttachment(Attachment attachment, String id, int from);

    void deleteAttachment(Attachment attachment, String id, int from);

    void retryUpload(UploadAttachment req);

    /**
     * Every method either does nothing or returns null, false or 0, so callers must null-check
     * each list, Resource, Attachment and URL it gives back.
     */
    class NoOpCloudDiskManager implements CloudDiskManager {

        @Override
        public void uploadFiles(List<String> localFileList, callback.UploadCallback listener) {

        }

        @Override
        public List<CloudDiskFile1> filterCloudFiles(List<Attachment> attachments) {
            return null;
        }

        @Override
        public ArrayList<CloudDiskFile1> listCloudFiles(String fromWhere, Account account) {
            return null;
        }

        @Override
        public String buildThumbnailUrl(String thumbnail, int width, int height, int quality) {
            return null;
        }

        @Override
        public void requestToken(observer.AttachmentListener listener) {

        }

        @Override
        public boolean isCloudFile(Attachment attachment) {
            return false;
        }

        @Override
        public boolean isDownloadable(AttCloudDiskFile attCloudDiskFile) {
            return false;
        }

        @Override
        public Resource toResource(CloudDiskFile1 cloudDiskFile, Account account) {
            return null;
        }

        @Override
        public void observeUserToken(Context context, Observer<ApiResponse<UserToken>> observer) {

        }

        @Override
        public void cancelRequest(observer.AttachmentListener listener) {

        }

        @Override
        public void uploadAttachment(UploadAttachment attachment) {

        }

        @Override
        public List<Attachment> toAttachments(ArrayList<CloudDiskFile1> list) {
            return null;
        }

        @Override
        public boolean isFolder(AttCloudDiskFile diskFile) {
            return false;
        }

        @Override
        public Attachment toAttachment(Resource resource, Account account) {
            return null;
        }

        @Override
        public int countCloudFiles(Context context, AttCloudDiskFile cloudFile) {
            return 0;
        }

        @Override
        public void uploadRecord(File audioFile, Map<String, String> configs, callback.UploadCallback listener) {

        }

        @Override
        public void startSync(observer.AttachmentListener listener) {

        }

        @Override
        public void stopSync(observer.AttachmentListener listener) {

        }

        @Override
        public void saveAttachment(Attachment attachment, String id, int from) {

        }

        @Override
        public void deleteAttachment(Attachment attachment, String id, int from) {

        }

        @Override
        public void retryUpload(UploadAttachment req) {

        }
    }
}
