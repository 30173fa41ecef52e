/*
 * Uploads voice attachments (type 26) for notes and cooperate notes and keeps listeners informed.
 * Callers queue work through submitVoices, enqueueUpload, addVoiceUpload or uploadWithListener,
 * each matching entries by local path, source and id before uploadVoices sends the file through
 * UploadManager. onResult either reports an error or stores the returned object id in the voice;
 * for a saved note, updateNoteVoice first rewrites the stored attachment, and listeners hear
 * onUploadSuccess afterwards. All state is static: the upload queue, the listener set, the
 * executor, the main-thread handler and the application context, which only the constructor sets.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.bean.UploadAttachment;
import com.elnoren.mobile.attachment.model.AttVoice;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteCacheManager;
import com.elnoren.mobile.note.manager.NoteManager;
import com.elnoren.mobile.note.ui.CreateCooperateNoteEditorFragment;
import com.elnoren.mobile.note.ui.CreateNoteEditorFragment;
import com.fanzhou.loader.Result;

import observer.AttachmentListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

import attachment.AttachmentSource;
import common.ExecutorFactory;

import org.greenrobot.eventbus.EventBus;

import common.ImageLoader;
import util.StringUtils2;
import callback.UploadCallback;
import upload.UploadManager;
import dao.NoteDao;
import dao.CooperateNoteDao;
import editor.EditorDataManager;
import event.VoiceUploadEvent;

public class VoiceUploadManager {

    /**
     * Queue shared by all instances. An entry leaves it on a successful result, a missing file or
     * a replacement in enqueueUpload or addVoiceUpload; after a failed result it stays, with
     * isUploaded set to 1.
     */
    public static ArrayList<UploadAttachment> uploadAttachments = new ArrayList<>();
    /**
     * A copy-on-write set lets the wrapper listeners from uploadWithListener remove themselves
     * while setVoiceOnAttachment or onResult is still looping, since each loop walks a snapshot.
     */
    public static Set<AttachmentListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Runs the database reads and writes of updateNoteVoice off the caller's thread.
     */
    public static Executor executor = ExecutorFactory.getExecutor(99);
    /**
     * Main-looper handler; note cache invalidation, note refresh and the success callbacks posted
     * from updateNoteVoice run on it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by the constructor, so getContext() returns null until an instance has been
     * created.
     */
    public static Context appContext;
    public static VoiceUploadManager instance;

    /**
     * Creates the instance lazily from the application context, so the static field does not keep
     * the passed Activity or other component.
     */
    public static VoiceUploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceUploadManager(context.getApplicationContext());
        }
        return instance;
    }

    public VoiceUploadManager(Context context) {
        // Each construction overwrites the context shared by all static methods.
        appContext = context;
    }

    public static Context getContext() {
        return appContext;
    }

    public static ArrayList getUploadList() {
        return uploadAttachments;
    }

    public static Set getListeners() {
        return listeners;
    }


    public static Handler getHandler() {
        return mainHandler;
    }


    /**
     * Rewrites the stored note that owns this voice, on the executor. The NOTE source uses
     * NoteDao, updateAttachment and a NoteCacheManager invalidation, while every other source uses
     * CooperateNoteDao, updateCooperateAttachment and NoteManager.refreshNote. With isRemove, the
     * matching stored voice is marked failed (status 2) and no listener is called. Without it, the
     * uploaded objectId2 and type are copied in, and listeners then get onUploadSuccess on the
     * main thread. A stored attachment matches when it is type 26 and its voice's local path
     * equals attVoice's.
     */
    public static void updateNoteVoice(final AttVoice attVoice, final UploadAttachment uploadAttachment, final boolean isRemove) {
        if (attVoice == null || uploadAttachment == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any source other than NOTE, COOPERATE_NOTE included, takes the cooperate branch
                // further down.
                if (uploadAttachment.getFrom() == AttachmentSource.NOTE) {
                    if (isRemove) {
                        // A missing note or a null attachment list ends the removal with nothing
                        // written and no callback.
                        Note note = NoteDao.getInstance(getContext()).findById(uploadAttachment.getId());
                        if (note != null) {
                            ArrayList<Attachment> attachments = note.getAttachment();
                            if (attachments == null) {
                                return;
                            }
                            for (Attachment attachment : attachments) {
                                // 26: voice attachment
                                if (attachment.getAttachmentType() == 26 && attachment.getAtt_voice() != null && TextUtils.equals(attachment.getAtt_voice().getLocal_Path(), attVoice.getLocal_Path())) {
                                    AttVoice attVoice = attachment.getAtt_voice();
                                    // 失败
                                    attVoice.setStatus(2);
                                    // The same list, now holding the changed voice, is set back so
                                    // that update(note) writes it.
                                    note.setAttachment(attachments);
                                    if (note.getEditorData() != null) {
                                        // The upload's own attachment is marked failed as well,
                                        // because the editor data is updated from it, not from the
                                        // stored attachment.
                                        Attachment uploadingAttachment = uploadAttachment.getAttachment();
                                        uploadingAttachment.getAtt_voice().setStatus(2);
                                        // A null result from updateAttachment is still stored on
                                        // the note, replacing its editor data.
                                        EditorData editorData = EditorDataManager.getInstance(getContext()).updateAttachment(note.getEditorData().getId(), uploadingAttachment);
                                        if (editorData != null) {
                                            editorData.setAttachmentList(attachments);
                                        }
                                        note.setEditorData(editorData);
                                    }
                                    NoteDao.getInstance(getContext()).update(note);

                                    // Invalidation is posted to the main thread and so runs only
                                    // after the database update has returned.
                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            NoteCacheManager.getInstance(getContext()).invalidate(note.getCid());
                                        }
                                    });
                                    // Only the first matching attachment is marked failed.
                                    break;

                                }
                            }
                        }

                    } else {
                        Note note = NoteDao.getInstance(getContext()).findById(uploadAttachment.getId());
                        String id = uploadAttachment.getId();
                        if (note != null) {
                            ArrayList<Attachment> attachments = note.getAttachment();
                            // A stored note with no attachments ends here, and like a missing
                            // note, the result is handed to listeners.
                            if (attachments == null || attachments.isEmpty()) {
                                postAttachVoice(attVoice, uploadAttachment);
                                return;
                            }
                            // Only the first type-26 attachment with a matching local path is
                            // rewritten, after which the method returns.
                            for (Attachment attachment : attachments) {
                                // 相同文件，覆盖object2,type字段
                                if (attachment.getAttachmentType() == 26) {
                                    AttVoice attVoice1 = attachment.getAtt_voice();
                                    if (attVoice1 != null && TextUtils.equals(attachment.getAtt_voice().getLocal_Path(), attVoice.getLocal_Path())) {
                                        // The stored voice keeps only the object id and type from
                                        // the upload; url, objectId and local path are cleared, so
                                        // a later call with the same local path no longer matches
                                        // it.
                                        attVoice1.setUrl(null);
                                        attVoice1.setObjectId(null);
                                        attVoice1.setObjectId2(attVoice.getObjectId2());
                                        attVoice1.setType(attVoice.getType());
                                        attVoice1.setLocal_Path(null);
                                        attachment.setAtt_voice(attVoice1);
                                        note.setAttachment(attachments);
                                        if (note.getEditorData() != null) {
                                            // Editor data is updated from the upload's attachment,
                                            // whose voice onResult has already given the new
                                            // objectId2 and type.
                                            EditorData editorData = EditorDataManager.getInstance(getContext()).updateAttachment(note.getEditorData().getId(), uploadAttachment.getAttachment());
                                            if (editorData != null) {
                                                editorData.setAttachmentList(attachments);
                                            }
                                            note.setEditorData(editorData);
                                        }
                                        NoteDao.getInstance(getContext()).update(note);

                                        // The note is written before this is posted, so listeners
                                        // hear onUploadSuccess only after the stored note holds
                                        // the uploaded id.
                                        getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                NoteCacheManager.getInstance(getContext()).invalidate(note.getCid());
                                                attachVoice(attVoice, uploadAttachment);
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                            // No stored voice matched, yet the upload is still reported as a
                            // success.
                            postAttachVoice(attVoice, uploadAttachment);

                        } else {
                            // No stored note: success is reported without writing anything.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    attachVoice(attVoice, uploadAttachment);
                                }
                            });

                        }
                    }
                } else {
                    if (isRemove) {
                        // Cooperate-note removal repeats the NOTE steps with the cooperate DAO and
                        // editor update, and refreshes the note instead of invalidating the cache.
                        Note note = CooperateNoteDao.getInstance(getContext()).findById(uploadAttachment.getId());
                        if (note != null) {
                            ArrayList<Attachment> attachments = note.getAttachment();
                            if (attachments == null) {
                                return;
                            }
                            for (Attachment attachment : attachments) {
                                if (attachment.getAttachmentType() == 26 && attachment.getAtt_voice() != null && TextUtils.equals(attachment.getAtt_voice().getLocal_Path(), attVoice.getLocal_Path())) {
                                    AttVoice attVoice = attachment.getAtt_voice();
                                    // 失败
                                    attVoice.setStatus(2);
                                    note.setAttachment(attachments);
                                    if (note.getEditorData() != null) {
                                        Attachment uploadingAttachment = uploadAttachment.getAttachment();
                                        uploadingAttachment.getAtt_voice().setStatus(2);
                                        EditorData editorData = EditorDataManager.getInstance(getContext()).updateCooperateAttachment(note.getEditorData().getId(), uploadingAttachment);
                                        if (editorData != null) {
                                            editorData.setAttachmentList(attachments);
                                        }
                                        note.setEditorData(editorData);
                                    }
                                    CooperateNoteDao.getInstance(getContext()).update(note);

                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            NoteManager.getInstance(getContext()).refreshNote(note.getCid(), null);
                                        }
                                    });

                                    // Only the first match is marked failed.
                                    break;

                                }
                            }
                        }

                    } else {
                        // Cooperate-note success path, mirroring the NOTE branch: rewrite the
                        // first matching voice, write the note, then refresh and report on the
                        // main thread.
                        Note note = CooperateNoteDao.getInstance(getContext()).findById(uploadAttachment.getId());
                        String id = uploadAttachment.getId();
                        if (note != null) {
                            ArrayList<Attachment> attachments = note.getAttachment();
                            // A null or empty attachment list reports success without a write.
                            if (attachments == null || attachments.isEmpty()) {
                                postAttachVoice(attVoice, uploadAttachment);
                                return;
                            }
                            for (Attachment attachment : attachments) {
                                // 相同文件，覆盖object2,type字段
                                if (attachment.getAttachmentType() == 26) {
                                    AttVoice attVoice1 = attachment.getAtt_voice();
                                    if (attVoice1 != null && TextUtils.equals(attachment.getAtt_voice().getLocal_Path(), attVoice.getLocal_Path())) {
                                        attVoice1.setUrl(null);
                                        attVoice1.setObjectId(null);
                                        attVoice1.setObjectId2(attVoice.getObjectId2());
                                        attVoice1.setType(attVoice.getType());
                                        attVoice1.setLocal_Path(null);
                                        attachment.setAtt_voice(attVoice1);
                                        note.setAttachment(attachments);
                                        if (note.getEditorData() != null) {
                                            EditorData editorData = EditorDataManager.getInstance(getContext()).updateCooperateAttachment(note.getEditorData().getId(), uploadAttachment.getAttachment());
                                            if (editorData != null) {
                                                editorData.setAttachmentList(attachments);
                                            }
                                            note.setEditorData(editorData);
                                        }
                                        CooperateNoteDao.getInstance(getContext()).update(note);

                                        getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                NoteManager.getInstance(getContext()).refreshNote(note.getCid(), null);
                                                attachVoice(attVoice, uploadAttachment);
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                            // Nothing matched: success is still reported.
                            postAttachVoice(attVoice, uploadAttachment);

                        } else {
                            // No stored cooperate note: success is reported directly.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    attachVoice(attVoice, uploadAttachment);
                                }
                            });

                        }
                    }
                }
            }
        });
    }

    /**
     * Reports a finished voice by delegating to setVoiceOnAttachment on the calling thread.
     */
    public static void attachVoice(AttVoice attVoice, UploadAttachment uploadAttachment) {
        setVoiceOnAttachment(attVoice, uploadAttachment);
    }

    /**
     * Moves attachVoice onto the main handler for the executor code in updateNoteVoice.
     */
    private static void postAttachVoice(final AttVoice attVoice, final UploadAttachment uploadAttachment) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                attachVoice(attVoice, uploadAttachment);
            }
        });
    }

    /**
     * Puts the uploaded voice on the upload's attachment and tells every listener onUploadSuccess;
     * a null voice, upload or attachment returns before any listener is called.
     */
    public static void setVoiceOnAttachment(AttVoice attVoice, UploadAttachment uploadAttachment) {
        if (attVoice == null || uploadAttachment == null) {
            return;
        }
        Attachment uploadingAttachment = uploadAttachment.getAttachment();
        if (uploadingAttachment == null) {
            return;
        }
        uploadingAttachment.setAtt_voice(attVoice);
        Set<AttachmentListener> listeners = getListeners();
        for (AttachmentListener listener : listeners) {
            if (listener != null) {
                listener.onUploadSuccess(uploadAttachment);
            }
        }
        // The local path is cleared only after the listeners ran. isSameUpload in the
        // uploadWithListener wrappers compares local paths, so clearing it first would make a
        // wrapper miss an equal upload held in another object.
        uploadingAttachment.getAtt_voice().setLocal_Path(null);
    }

    /**
     * Same as updateNoteVoice; onResult and the missing-file path call it.
     */
    public static void updateVoice(final AttVoice attVoice, final UploadAttachment uploadAttachment, final boolean isRemove) {
        updateNoteVoice(attVoice, uploadAttachment, isRemove);
    }

    /**
     * 上传语音文件
     */
    public static void uploadVoices(ArrayList<UploadAttachment> attachments) {
        // A null or empty list starts nothing.
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        for (int i = 0; i < attachments.size(); i++) {
            UploadAttachment uploadAttachment = attachments.get(i);
            // Entries that are null or not type 26 are skipped.
            if (uploadAttachment == null || uploadAttachment.getAttachmentType() != 26) {
                continue;
            }
            Attachment attachment = uploadAttachment.getAttachment();
            final AttVoice voiceInfo = attachment.getAtt_voice();
            // A missing voice is skipped, and so is a voice that already has objectId2, which
            // counts as uploaded.
            if (voiceInfo == null || !TextUtils.isEmpty(voiceInfo.getObjectId2())) {
                continue;
            }
            String local_path = voiceInfo.getLocal_Path();
            // An empty local path is skipped with no listener event, leaving the entry queued as
            // it was.
            if (!TextUtils.isEmpty(local_path)) {
                //附件文件已准备好，上传附件
                final File file = new File(local_path);
                if (file.exists()) {
                    // Listeners hear onUploadStart on the caller's thread, before the upload call
                    // is made.
                    final Set<AttachmentListener> listeners = getListeners();
                    for (AttachmentListener listener : listeners) {
                        if (listener != null) {
                            listener.onUploadStart(uploadAttachment);
                        }
                    }
                    // The callback closes over this entry, its voice and its file, so each entry
                    // in the loop gets its own upload.
                    UploadManager.getInstance().upload(Uri.fromFile(file), new UploadCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int upload, int total) {
                            Set<AttachmentListener> listeners = getListeners();
                            for (AttachmentListener listener : listeners) {
                                if (listener != null) {
                                    listener.onUploadProgress(uploadAttachment, upload, total);
                                }
                            }
                        }

                        @Override
                        public void onResult(Result result) {
                            Context context = getContext();
                            // When ImageLoader reports the context destroyed, the result is
                            // dropped before isUploaded is set, so the entry keeps its old value
                            // in the queue and no listener is told.
                            if (ImageLoader.isActivityDestroyed(context)) {
                                return;
                            }
                            // Success needs status 1 and a returned CloudDiskFile1 with a
                            // non-empty object id; status 1 without one gets the same error
                            // handling as any other status.
                            if (result.getStatus() == 1) {
                                CloudDiskFile1 obj = (CloudDiskFile1) result.getData();
                                if (obj == null || StringUtils2.isEmpty(obj.getObjectId())) {
                                    // Error steps: for a non-empty id, ChatCache marks that id
                                    // with status 2, its current id is reset and a
                                    // VoiceUploadEvent with status 2 is posted. Then every
                                    // listener gets onUploadError, and the entry is not removed.
                                    final String idError = uploadAttachment.getId();
                                    if (!TextUtils.isEmpty(idError)) {
                                        //更新语音发送状态
                                        ChatCache.getInstance().updateStatus(idError, 2);
                                        ChatCache.getInstance().setCurrentId("");
                                        EventBus.getDefault().post(new VoiceUploadEvent(idError, 2));
                                    }
                                    Set<AttachmentListener> listeners = getListeners();
                                    for (AttachmentListener listener : listeners) {
                                        if (listener != null) {
                                            listener.onUploadError(uploadAttachment);
                                        }
                                    }
                                } else {
                                    String path = file.getPath();
                                    // The type is the text after the last dot of the file name:
                                    // "/rec/v12.amr" gives fileName "v12.amr" and type "amr". A
                                    // name with no dot yields the whole name, because lastIndexOf
                                    // returns -1 and the substring starts at 0.
                                    String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                                    String type = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                                    // The upload's own voice now points at the new object id, and
                                    // the old url and objectId are dropped.
                                    voiceInfo.setUrl(null);
                                    voiceInfo.setObjectId(null);
                                    voiceInfo.setObjectId2(obj.getObjectId());
                                    voiceInfo.setType(type);
                                    // An empty id, or either editor's NEW_NOTE_ID, means there is
                                    // no stored note to rewrite, so listeners are told directly.
                                    // Any other id goes through updateVoice, which writes the note
                                    // first and reports success later from the main thread.
                                    if (!TextUtils.isEmpty(uploadAttachment.getId())) {
                                        if (TextUtils.equals(uploadAttachment.getId(), CreateCooperateNoteEditorFragment.NEW_NOTE_ID)) {
                                            attachVoice(voiceInfo, uploadAttachment);
                                        } else if (TextUtils.equals(uploadAttachment.getId(), CreateNoteEditorFragment.NEW_NOTE_ID)) {
                                            attachVoice(voiceInfo, uploadAttachment);
                                        } else {
                                            updateVoice(voiceInfo, uploadAttachment, false);
                                        }
                                    } else {
                                        attachVoice(voiceInfo, uploadAttachment);
                                    }
                                    // Only a success removes the entry. Error entries stay with
                                    // isUploaded 1, which getPendingCount does not count and
                                    // enqueueUpload replaces on retry.
                                    VoiceUploadManager.getUploadList().remove(uploadAttachment);
                                }
                            } else {
                                final String idError = uploadAttachment.getId();
                                if (!TextUtils.isEmpty(idError)) {
                                    //更新语音发送状态
                                    ChatCache.getInstance().updateStatus(idError, 2);
                                    ChatCache.getInstance().setCurrentId("");
                                    EventBus.getDefault().post(new VoiceUploadEvent(idError, 2));
                                }
                                Set<AttachmentListener> listeners = getListeners();
                                for (AttachmentListener listener : listeners) {
                                    if (listener != null) {
                                        listener.onUploadError(uploadAttachment);
                                    }
                                }
                            }
                            // Set to 1 after both success and error, so 1 means that a result
                            // arrived.
                            uploadAttachment.setIsUploaded(1);
                        }
                    });

                } else {
                    // File gone: listeners get onFileMissing, and a note or cooperate note with an
                    // id has its stored voice marked failed through updateVoice with isRemove. The
                    // entry then leaves the queue.
                    final Set<AttachmentListener> listeners = getListeners();
                    for (AttachmentListener listener : listeners) {
                        if (listener != null) {
                            listener.onFileMissing(uploadAttachment);
                        }
                    }
                    if (!TextUtils.isEmpty(uploadAttachment.getId()) && (uploadAttachment.getFrom() == AttachmentSource.COOPERATE_NOTE || uploadAttachment.getFrom() == AttachmentSource.NOTE)) {
                        updateVoice(voiceInfo, uploadAttachment, true);
                    }
                    uploadAttachments.remove(uploadAttachment);
                }
            }
        }
    }

    /**
     * Filters the caller's list in place and uploads what is left. An entry is dropped when its
     * voice already has objectId2, when its local path is empty, or when a queued entry has the
     * same type, local path, source and id, whatever that entry's isUploaded value. The survivors
     * are appended to the queue and passed to uploadVoices.
     */
    public void submitVoices(ArrayList<UploadAttachment> attachments) {
        final ArrayList<UploadAttachment> list = attachments;
        if (list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            UploadAttachment uploadAttachment = list.get(i);
            if (TextUtils.isEmpty(uploadAttachment.getAttachment().getAtt_voice().getObjectId2()) && !TextUtils.isEmpty(uploadAttachment.getAttachment().getAtt_voice().getLocal_Path())) {
                boolean addMark = true;
                for (UploadAttachment filterAttachment : VoiceUploadManager.uploadAttachments) {
                    if (filterAttachment.getAttachmentType() == uploadAttachment.getAttachmentType()) {
                        String path1 = uploadAttachment.getAttachment().getAtt_voice().getLocal_Path();
                        String path2 = filterAttachment.getAttachment().getAtt_voice().getLocal_Path();
                        if (TextUtils.equals(path1, path2) && uploadAttachment.getFrom() == filterAttachment.getFrom() && TextUtils.equals(filterAttachment.getId(), uploadAttachment.getId())) {
                            addMark = false;
                            break;
                        }
                    }
                }
                if (addMark) {
                } else {
                    // Stepping i back after a removal keeps the next element from being skipped:
                    // removing index 0 of [A, B] moves B to 0, and i goes to -1, then back to 0.
                    list.remove(i);
                    i--;
                }
            } else {
                list.remove(i);
                i--;
            }
        }
        if (!list.isEmpty()) {
            VoiceUploadManager.uploadAttachments.addAll(list);
            VoiceUploadManager.uploadVoices(list);
        }
    }

    /**
     * Queues one upload unless its voice is missing or already has objectId2. A queued entry with
     * the same type, local path, source and id blocks it while that entry's isUploaded is 0. An
     * entry with any other value, such as 1 after a failed result, is removed, and the new one is
     * queued and started in its place.
     */
    public void enqueueUpload(UploadAttachment attachment) {
        if (attachment.getAttachment().getAtt_voice() == null || !TextUtils.isEmpty(attachment.getAttachment().getAtt_voice().getObjectId2())) {
            return;
        }
        boolean addMark = true;
        for (UploadAttachment uploadAttachment : VoiceUploadManager.uploadAttachments) {
            if (uploadAttachment.getAttachmentType() == attachment.getAttachmentType()) {
                String path1 = attachment.getAttachment().getAtt_voice().getLocal_Path();
                String path2 = uploadAttachment.getAttachment().getAtt_voice().getLocal_Path();
                if (TextUtils.equals(path1, path2) && attachment.getFrom() == uploadAttachment.getFrom() && TextUtils.equals(uploadAttachment.getId(), attachment.getId())) {
                    if (uploadAttachment.getIsUploaded() == 0) {
                        addMark = false;
                    } else {
                        // The break right after this removal stops the for-each before its
                        // iterator would step over the changed list.
                        uploadAttachments.remove(uploadAttachment);
                    }
                    break;
                }
            }
        }
        if (addMark) {
            uploadAttachments.add(attachment);
            ArrayList<UploadAttachment> list = new ArrayList<>();
            list.add(attachment);
            // uploadVoices gets a one-item list, so only this entry starts.
            uploadVoices(list);
        }
    }

    /**
     * The listener set is static, so every instance adds to and removes from the same set.
     */
    public void addListener(AttachmentListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AttachmentListener listener) {
        listeners.remove(listener);
    }

    /**
     * The wrapper forwards only events of this upload: this same object, or the queued entry with
     * the same local path, source and id that it joins when one is still pending. Start and
     * progress events are forwarded without any removal. A voice that is already uploaded is
     * reported as a success at once.
     */
    public void uploadWithListener(UploadAttachment uploadAttachment, AttachmentListener listener) {
        AttVoice voice = uploadAttachment.getAttachment().getAtt_voice();
        // Already uploaded: the listener hears success at once and nothing is queued.
        if (listener != null && voice != null && !TextUtils.isEmpty(voice.getObjectId2())) {
            listener.onUploadSuccess(uploadAttachment);
            return;
        }
        if (listener != null) {
            // The wrapper is registered before enqueueUpload because uploadVoices calls
            // onUploadStart synchronously; registered afterwards, it would miss that event.
            addListener(new AttachmentListener() {
                @Override
                public void onUploadSuccess(UploadAttachment attachment) {
                    if (isSameUpload(uploadAttachment, attachment)) {
                        listener.onUploadSuccess(attachment);
                        removeListener(this);
                    }
                }

                @Override
                public void onUploadError(UploadAttachment attachment) {
                    if (isSameUpload(uploadAttachment, attachment)) {
                        listener.onUploadError(attachment);
                        removeListener(this);
                    }
                }

                @Override
                public void onFileMissing(UploadAttachment attachment) {
                    if (isSameUpload(uploadAttachment, attachment)) {
                        listener.onFileMissing(attachment);
                        removeListener(this);
                    }
                }

                @Override
                public void onUploadStart(UploadAttachment attachment) {
                    if (isSameUpload(uploadAttachment, attachment)) {
                        listener.onUploadStart(attachment);
                    }
                }

                @Override
                public void onUploadProgress(UploadAttachment attachment, int upload, int total) {
                    if (isSameUpload(uploadAttachment, attachment)) {
                        listener.onUploadProgress(attachment, upload, total);
                    }
                }
            });
        }
        enqueueUpload(uploadAttachment);
    }

    /**
     * The same voice upload: the same object, or one with the same local path, source and id.
     */
    private static boolean isSameUpload(UploadAttachment upload, UploadAttachment other) {
        // && binds tighter than ||, so the check is identity, or else equal source, equal id, both
        // voices present and equal local paths. Two separate entries with source NOTE, id "n1" and
        // path "/v.amr" match; changing either id alone breaks the match.
        return upload == other || upload.getFrom() == other.getFrom() && TextUtils.equals(upload.getId(), other.getId())
                && upload.getAttachment().getAtt_voice() != null && other.getAttachment().getAtt_voice() != null
                && TextUtils.equals(upload.getAttachment().getAtt_voice().getLocal_Path(), other.getAttachment().getAtt_voice().getLocal_Path());
    }

    /**
     * Returns the isUploaded value of the first queued entry with the same local path, source and
     * id. It returns -1 for a null or non-voice attachment, or when nothing matches; the queued
     * entry's own type is not compared.
     */
    public int getUploadStatus(Attachment attachment, int from, String id) {
        if (attachment == null || attachment.getAttachmentType() != 26) {
            return -1;
        }
        for (int i = 0; i < VoiceUploadManager.uploadAttachments.size(); i++) {
            UploadAttachment uploadAttachment = VoiceUploadManager.uploadAttachments.get(i);
            String path1 = attachment.getAtt_voice().getLocal_Path();
            String path2 = uploadAttachment.getAttachment().getAtt_voice().getLocal_Path();
            if (TextUtils.equals(path1, path2) && uploadAttachment.getFrom() == from && TextUtils.equals(id, uploadAttachment.getId())) {
                return uploadAttachment.getIsUploaded();
            }
        }
        return -1;
    }

    public void addVoiceUpload(Attachment attachment, String id, int from) {
        // Only a type-26 attachment with a non-empty id and no objectId2 is started or restarted.
        if (attachment == null || attachment.getAttachmentType() != 26 || TextUtils.isEmpty(id)) {
            return;
        }
        if (!TextUtils.isEmpty(attachment.getAtt_voice().getObjectId2())) {
            return;
        }
        boolean addMark = true;
        for (int i = 0; i < VoiceUploadManager.uploadAttachments.size(); i++) {
            UploadAttachment uploadAttachment = VoiceUploadManager.uploadAttachments.get(i);
            String path1 = attachment.getAtt_voice().getLocal_Path();
            String path2 = uploadAttachment.getAttachment().getAtt_voice().getLocal_Path();
            if (TextUtils.equals(path1, path2) && from == uploadAttachment.getFrom() && TextUtils.equals(id, uploadAttachment.getId())) {
                addMark = false;
                // A matching entry is removed before enqueueUpload, so the scan there cannot find
                // it and refuse it as pending. The old entry object, reset to 0, is queued again
                // in place of one built from the given attachment.
                VoiceUploadManager.uploadAttachments.remove(i);
                uploadAttachment.setIsUploaded(0);
                enqueueUpload(uploadAttachment);
                break;
            }
        }
        if (addMark) {
            // With no match, a fresh entry is built with isUploaded 0 and queued.
            UploadAttachment uploadAttachment = new UploadAttachment();
            uploadAttachment.setAttachment(attachment);
            uploadAttachment.setId(id);
            uploadAttachment.setFrom(from);
            uploadAttachment.setAttachmentType(26);
            uploadAttachment.setIsUploaded(0);
            enqueueUpload(uploadAttachment);
        }
    }

    /**
     * Counts queued entries whose isUploaded is not 1. Waiting and in-flight entries count,
     * entries whose result came back as an error do not, and null entries are skipped.
     */
    public int getPendingCount() {
        boolean empty = uploadAttachments.isEmpty();
        if (empty) {
            return 0;
        }
        int count = 0;
        for (UploadAttachment uploadingAttachment : uploadAttachments) {
            if (uploadingAttachment != null && uploadingAttachment.getIsUploaded() != 1) {
                //未成功上传的
                count++;
            }
        }
        return count;
    }

    /**
     * Clears only the queue; uploads already started still deliver their callbacks to listeners.
     */
    public void clearUploads() {
        uploadAttachments.clear();
    }
}
