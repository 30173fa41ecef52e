/*
 * Declares a contract with three kinds of methods: converters, launchers and one activity-result
 * handler. The converters turn domain objects such as topics, cloud files, folders, notes,
 * notebooks, groups, resources and conversations into Attachment values. The launchers open
 * screens or players for attachments, conversations, profiles and contacts. The shared no-op EMPTY
 * ignores every call. Each of its converters, copyAttachment included, returns null. Its
 * attachmentUrl returns an empty string, observeAttachment returns null instead of LiveData, and
 * handleActivityResult returns false.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.editor.bean.PlayVoiceAttachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.List;

public interface AttachmentHelper {

    AttachmentHelper EMPTY = new NoOpAttachmentHelper();

    /**
     * The no-op returns null rather than a LiveData, so calling observe on the result without a
     * check throws a NullPointerException.
     */
    LiveData<Attachment> observeAttachment(Context context, Attachment attachment);

    /**
     * The no-op returns false for every request code, result code and Intent, null included.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    Attachment topicAttachment(Topic detail);

    Attachment cloudAttachment(CloudDiskFile1 detail);

    Attachment folderAttachment(TopicFolder folder, Group group);

    /**
     * The no-op returns an empty string rather than null, so string methods on the result do not
     * throw. An empty URL still has to be treated as absent.
     */
    String attachmentUrl(Attachment attachment);

    void previewAttachment(Context context, Attachment attachment);

    Attachment noteBookAttachment(NoteBook noteBook);

    Attachment noteInfoAttachment(Context mContext, NoteInfo noteInfo);

    void openConversation(Activity activity, ConversationInfo data);

    void openUserProfile(Context context, UserProfile userProfile);

    Attachment noteAttachment(Context context, Note noteDetail, Account account);

    void playAttachments(Activity activity, List<Attachment> list, int index);

    /**
     * selectedPosition indexes into list, and voiceIndexInVideo is a two-dimensional int array.
     * The no-op checks neither, so out-of-range values pass without error.
     */
    void playVoices(Context context, List<PlayVoiceAttachment> list, int selectedPosition, int[][] voiceIndexInVideo);

    /**
     * The no-op returns null instead of a copy, so a caller that goes on to modify the copy must
     * guard against null.
     */
    Attachment copyAttachment(Attachment attachment);

    void openContactChat(Activity activity, Fragment fragment, ContactPersonInfo contactPersonInfo, Bundle data, int requestCode);

    Attachment groupAttachment(Group data);

    Attachment resourceAttachment(Resource resource, Account account);

    Attachment conversationAttachment(ConversationInfo detail);

    /**
     * Every converter returns null and every launcher does nothing, so code given EMPTY must
     * null-check each Attachment it receives.
     */
    class NoOpAttachmentHelper implements AttachmentHelper {

        @Override
        public LiveData<Attachment> observeAttachment(Context context, Attachment attachment) {
            return null;
        }

        @Override
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public Attachment topicAttachment(Topic detail) {
            return null;
        }

        @Override
        public Attachment cloudAttachment(CloudDiskFile1 detail) {
            return null;
        }

        @Override
        public String attachmentUrl(Attachment attachment) {
            return "";
        }

        @Override
        public void previewAttachment(Context context, Attachment attachment) {

        }

        @Override
        public Attachment noteBookAttachment(NoteBook noteBook) {
            return null;
        }

        @Override
        public Attachment noteInfoAttachment(Context mContext, NoteInfo noteInfo) {
            return null;
        }

        @Override
        public Attachment folderAttachment(TopicFolder folder, Group group) {
            return null;
        }

        @Override
        public void openConversation(Activity activity, ConversationInfo data) {

        }

        @Override
        public void openUserProfile(Context context, UserProfile userProfile) {

        }

        @Override
        public Attachment noteAttachment(Context context, Note noteDetail, Account account) {
            return null;
        }

        @Override
        public void playAttachments(Activity activity, List<Attachment> list, int index) {

        }

        @Override
        public void playVoices(Context context, List<PlayVoiceAttachment> list, int selectedPosition, int[][] voiceIndexInVideo) {

        }

        @Override
        public Attachment copyAttachment(Attachment attachment) {
            return null;
        }

        @Override
        public void openContactChat(Activity activity, Fragment fragment, ContactPersonInfo contactPersonInfo, Bundle data, int requestCode) {

        }

        @Override
        public Attachment groupAttachment(Group data) {
            return null;
        }

        @Override
        public Attachment resourceAttachment(Resource resource, Account account) {
            return null;
        }

        @Override
        public Attachment conversationAttachment(ConversationInfo detail) {
            return null;
        }
    }
}
