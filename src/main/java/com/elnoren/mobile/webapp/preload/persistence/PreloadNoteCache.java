/*
 * Stores preloaded note JSON in a local database keyed by note id and serves it back to the UI as
 * LiveData. The fetch methods read on a new thread and post a result, or null when there is no
 * usable data. loadNoteData picks between the cached JSON and the locally edited note, and turns a
 * local note into the same result JSON shape through buildResultJson. The save methods write new
 * data with its version, or, when versions match, keep the cached content fields and merge them
 * into the newer response. Database errors are caught and logged, and callers see null, false or
 * -1.
 */
package com.elnoren.mobile.webapp.preload.persistence;


import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.bean.CooperateNote;
import com.elnoren.mobile.note.bean.UserInfo;
import com.elnoren.mobile.webapp.preload.bean.PreloadData;
import com.elnoren.mobile.webapp.preload.persistence.db.PreloadCacheDatabase;
import com.elnoren.mobile.webapp.preload.persistence.db.model.PreloadNote;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;
import com.fanzhou.to.TMsg;

import appstate.AccountManager2;

import notedb.CooperateNoteDao;

import preloaddb.PreloadNoteDao;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import json.GsonHelper;
import json.HttpJsonClient;

import util.StringUtils2;

public class PreloadNoteCache {

    public static volatile PreloadNoteCache instance;

    /**
     * Double-checked locking: the volatile field ensures that a thread that sees a non-null
     * instance also sees it fully built.
     */
    public static PreloadNoteCache getInstance() {
        if (instance == null) {
            synchronized (PreloadNoteCache.class) {
                if (instance == null) {
                    instance = new PreloadNoteCache();
                }
            }
        }
        return instance;
    }

    public void deleteExpired(long expiredTime) {
        try {
            Application app = AccountManager2.getInstance().getApplication();
            // The meaning of expiredTime is left to the DAO's deleteExpired query.
            PreloadCacheDatabase.getInstance(app).preloadNoteDao().deleteExpired(expiredTime);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }


    public void deleteNote(String noteId) {
        if (StringUtils2.isNotEmpty(noteId)) {
            try {
                Application app = AccountManager2.getInstance().getApplication();
                PreloadCacheDatabase.getInstance(app).preloadNoteDao().delete(noteId);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    public LiveData<PreloadData> fetchNote(String noteId) {
        MutableLiveData<PreloadData> liveData = new MutableLiveData<>();
        // An empty id gets a LiveData that posts null. postValue is used because the loading
        // threads below are not the main thread.
        if (StringUtils2.isEmpty(noteId)) {
            liveData.postValue(null);
            return liveData;
        }
        new Thread(() -> loadNoteData(noteId, liveData)).start();
        return liveData;
    }

    public LiveData<TData<NoteInfo>> fetchNoteInfo(String noteId) {
        MutableLiveData<TData<NoteInfo>> liveData = new MutableLiveData<>();
        if (StringUtils2.isEmpty(noteId)) {
            liveData.postValue(null);
            return liveData;
        }
        new Thread(() -> {
            loadNoteInfo(noteId, liveData);
        }).start();
        return liveData;
    }

    public static void loadNoteInfo(String noteId, MutableLiveData<TData<NoteInfo>> liveData) {
        try {
            Application app = AccountManager2.getInstance().getApplication();
            PreloadNote preloadNote = PreloadCacheDatabase.getInstance(app).preloadNoteDao().getNote(noteId);
            if (preloadNote != null && StringUtils2.isNotEmpty(preloadNote.getData())) {
                // The hand-built type tells the JSON parser to read a TData whose element type is
                // NoteInfo.
                ParameterizedType parameterizedType = newParameterizedType(TData.class, NoteInfo.class);
                TData<NoteInfo> preloadData = HttpJsonClient.fromJson(preloadNote.getData(), parameterizedType);
                // The raw cached JSON is attached so that consumers get both the parsed object and
                // the original text.
                preloadData.setJson(preloadNote.getData());
                liveData.postValue(preloadData);
                return;
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        liveData.postValue(null);
    }

    /**
     * The owner type is null, so this only describes top-level generic classes such as
     * TData<NoteInfo>.
     */
    public static ParameterizedType newParameterizedType(final Class<?> rawType, final Type... typeArguments) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return rawType;
            }
        };
    }


    private void loadNoteData(String noteId, MutableLiveData<PreloadData> liveData) {
        try {
            Application app = AccountManager2.getInstance().getApplication();
            PreloadNote preloadNote = PreloadCacheDatabase.getInstance(app).preloadNoteDao().getNote(noteId);
            if (preloadNote != null && StringUtils2.isNotEmpty(preloadNote.getData())) {
                PreloadData preloadData = new PreloadData();
                try {
                    // Cached data is first read as a cooperate-note message. If this parse throws,
                    // the catch below reads it as a plain TData<NoteInfo> instead.
                    TMsg<CooperateNote> cooperateNoteTMsg = GsonHelper.getInstance().fromJson(preloadNote.getData(), new TypeToken<TMsg<CooperateNote>>() {
                    }.getType()); //协作笔记数据
                    if (cooperateNoteTMsg != null && cooperateNoteTMsg.getMsg() != null) {
                        preloadData.setNoteInfo(cooperateNoteTMsg.getMsg().getNote());
                        //当前用户与笔记缓存的用户不同，不读取缓存信息，做删除处理，说明该缓存信息为上一个切换的当前用户缓存
                        if (cooperateNoteTMsg.getMsg().currentUser != null
                                && !TextUtils.equals(cooperateNoteTMsg.getMsg().currentUser.getPuid(), AccountManager.getInstance().getAccount().getPuid())) {
                            // A cache written under another account is deleted and the caller gets
                            // null rather than someone else's note.
                            getInstance().deleteNote(noteId);
                            liveData.postValue(null);
                            return;
                        }

                        /**
                         * 若当前笔记为当前登录用户创建，且本地数据库中有该笔记的编辑数据，则优先取本地数据展示。
                         */
                        if (cooperateNoteTMsg.getMsg().getNote() != null
                                && TextUtils.equals(cooperateNoteTMsg.getMsg().getNote().getCreaterPuid(), AccountManager.getInstance().getAccount().getPuid())) {
                            NoteInfo noteInfo = cooperateNoteTMsg.getMsg().getNote();
                            Note dbNote = CooperateNoteDao.getInstance(app).getNote(noteId);
                            // Local data wins only when the current user created the note and the
                            // local copy has a non-zero edit status. Otherwise the code falls
                            // through and returns the cached JSON unchanged.
                            if (dbNote != null && (noteInfo == null || dbNote.getEditStatus() != 0)) {
                                noteInfo = NoteInfo.convertFromNote(dbNote);
                                //协作资源优先取编辑数据中的，其次取笔记本身的，都没有则不返回数据
                                if (dbNote.getEditorData() != null && !TextUtils.isEmpty(dbNote.getEditorData().getCoopResource())) {
                                    // The cooperation resource comes from the editor data first,
                                    // then from the note itself. With neither, the result is null,
                                    // since buildResultJson would produce an empty string.
                                    noteInfo.setCoopResource(dbNote.getEditorData().getCoopResource());
                                } else if (!TextUtils.isEmpty(dbNote.getCoopResource())) {
                                    noteInfo.setCoopResource(dbNote.getCoopResource());
                                } else {
                                    liveData.postValue(null);
                                    return;
                                }
                                noteInfo.setExtension(dbNote.getExtension());
                                // Creator fields come from the signed-in account, and the read
                                // counts are fixed at 1.
                                noteInfo.setCreaterId(AccountManager.getInstance().getAccount().getUid());
                                noteInfo.setCreaterPuid(AccountManager.getInstance().getAccount().getPuid());
                                noteInfo.setCreaterName(AccountManager.getInstance().getAccount().getName());
                                noteInfo.setCreaterPic(AccountManager.getInstance().getAccount().getPic());
                                noteInfo.setReadCount(1);
                                noteInfo.setReadPersonCount(1);
                                String result = buildResultJson(noteInfo);
                                preloadData = new PreloadData();
                                preloadData.setResult(result);
                                preloadData.setNoteInfo(noteInfo);
                                liveData.postValue(preloadData);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown by this fallback parse reaches the outer catch, and the
                    // caller gets null.
                    TData<NoteInfo> noteInfoTData = GsonHelper.getInstance().fromJson(preloadNote.getData(), new TypeToken<TData<NoteInfo>>() {
                    }.getType()); //笔记数据
                    if (noteInfoTData != null && noteInfoTData.getData() != null) {
                        preloadData.setNoteInfo(noteInfoTData.getData());
                    }
                }
                // This path returns the cached JSON text as is, with noteInfo filled in only when
                // one of the parses found a note.
                preloadData.setResult(preloadNote.getData());
                liveData.postValue(preloadData);
                return;
            } else {
                // With no cached row, a note in the local edit database is converted the same way
                // as in the branch above.
                Note editorNote = CooperateNoteDao.getInstance(app).getNote(noteId);
                if (editorNote != null) {
                    NoteInfo noteInfo = NoteInfo.convertFromNote(editorNote);
                    //协作资源优先取编辑数据中的，其次取笔记本身的，都没有则不返回数据
                    if (editorNote.getEditorData() != null && !TextUtils.isEmpty(editorNote.getEditorData().getCoopResource())) {
                        noteInfo.setCoopResource(editorNote.getEditorData().getCoopResource());
                    } else if (!TextUtils.isEmpty(editorNote.getCoopResource())) {
                        noteInfo.setCoopResource(editorNote.getCoopResource());
                    } else {
                        liveData.postValue(null);
                        return;
                    }
                    noteInfo.setExtension(editorNote.getExtension());
                    noteInfo.setCreaterId(AccountManager.getInstance().getAccount().getUid());
                    noteInfo.setCreaterPuid(AccountManager.getInstance().getAccount().getPuid());
                    noteInfo.setCreaterName(AccountManager.getInstance().getAccount().getName());
                    noteInfo.setCreaterPic(AccountManager.getInstance().getAccount().getPic());
                    noteInfo.setReadCount(1);
                    noteInfo.setReadPersonCount(1);
                    String result = buildResultJson(noteInfo);
                    PreloadData preloadData = new PreloadData();
                    preloadData.setResult(result);
                    preloadData.setNoteInfo(noteInfo);
                    liveData.postValue(preloadData);
                    return;
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        liveData.postValue(null);
    }

    public PreloadNote getPreloadNote(String noteId) {
        if (StringUtils2.isNotEmpty(noteId)) {
            try {
                Application app = AccountManager2.getInstance().getApplication();
                return PreloadCacheDatabase.getInstance(app).preloadNoteDao().getNote(noteId);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public int getNoteVersion(String noteId) {
        if (StringUtils2.isNotEmpty(noteId)) {
            try {
                Application app = AccountManager2.getInstance().getApplication();
                // Returns -1 for an empty id or a database error; otherwise it returns the DAO's
                // stored version.
                return PreloadCacheDatabase.getInstance(app).preloadNoteDao().getVersion(noteId);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }


    public final String buildResultJson(NoteInfo noteInfo) {
        // Returns an empty string, not JSON, when there is no note or no cooperation resource.
        if (noteInfo == null)
            return "";
        if (TextUtils.isEmpty(noteInfo.getCoopResource()))
            return "";
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("result", 1);
            {
                JSONObject msgObj = new JSONObject();
                {
                    // These setters change the caller's NoteInfo object, not a copy.
                    noteInfo.setIsNewNote(1);//新笔记
                    noteInfo.setIsRtf(1);//Rtf
                    String noteInfoJson = GsonHelper.getInstance().toJson(noteInfo);
                    // The result has the shape
                    // {"result":1,"msg":{"note":{...,"cooperate":false},"currentUser":{...}}}.
                    // This matches the cooperate-note message that loadNoteData parses from the
                    // cache.
                    UserInfo userInfo = new UserInfo(AccountManager.getInstance().getAccount().getPuid(), AccountManager.getInstance().getAccount().getName(), AccountManager.getInstance().getAccount().getPic());
                    String userInfoJson = GsonHelper.getInstance().toJson(userInfo);
                    JSONObject noteObj = new JSONObject(noteInfoJson);
                    JSONObject currentUserObj = new JSONObject(userInfoJson);
                    noteObj.put("cooperate", false);//保存为个人笔记
                    msgObj.put("note", noteObj);
                    msgObj.put("currentUser", currentUserObj);
                }
                {
                    mainObj.put("msg", msgObj);
                }
            }
        } catch (JSONException e) {
            // After a JSONException, whatever was already put into mainObj is still returned.
            e.printStackTrace();
        }
        return mainObj.toString();
    }


    /**
     * 保存缓存数据，若版本相同，则与已落库的数据合并
     *
     * @param noteId         笔记唯一标识
     * @param preloadVersion 预加载版本号
     * @param currentData    当前数据
     * @param currentVersion 当前数据版本号
     */
    public boolean saveOrMergeNote(String noteId, int preloadVersion, String currentData, int currentVersion) {
        if (StringUtils2.isEmpty(noteId) || StringUtils2.isEmpty(currentData))
            return false;
        //当前版本比预加载版本要高，可以看作数据重置，不用合并重置为当前数据
        if (currentVersion > preloadVersion) {
            return saveNote(noteId, currentData, currentVersion);
        } else if (currentVersion == preloadVersion) {
            Application app = AccountManager2.getInstance().getApplication();
            PreloadNote preloadNote = PreloadCacheDatabase.getInstance(app).preloadNoteDao().getNote(noteId);
            if (preloadNote == null || preloadNote.getData() == null) {  //未更新，直接返回
                return false;
            }
            String merge = mergeNoteContent(currentData, preloadNote);
            if (StringUtils2.isNotEmpty(merge)) {
                saveNote(noteId, merge, currentVersion);
            }
        }
        // The equal-version path returns false even when the merged data was saved.
        return false;
    }

    /**
     * 保存缓存数据
     *
     * @param noteId         笔记唯一标识
     * @param currentData    当前数据
     * @param currentVersion 当前数据版本号
     */
    public boolean saveNote(String noteId, String currentData, int currentVersion) {
        if (!StringUtils2.isNotEmpty(noteId) || !StringUtils2.isNotEmpty(currentData))
            return false;
        try {
            Application app = AccountManager2.getInstance().getApplication();
            PreloadNoteDao dao = PreloadCacheDatabase.getInstance(app).preloadNoteDao();
            PreloadNote preloadNote = new PreloadNote();
            preloadNote.setNoteId(noteId);
            preloadNote.setData(currentData);
            preloadNote.setVersion(currentVersion);
            // createTime is set to the time of the write.
            preloadNote.setCreateTime(System.currentTimeMillis());
            dao.insert(preloadNote);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 用已缓存数据中的content和rtf_content字段替换当前数据中的对应字段
    public final String mergeNoteContent(String currentData, PreloadNote preloadNote) {
        try {
            JSONObject mainObjCurrent = new JSONObject(currentData);
            int resultCurrent = mainObjCurrent.optInt("result");
            JSONObject msgObjCurrent = mainObjCurrent.optJSONObject("data");

            // The merge is refused unless the current response succeeded (result 1) and its
            // data.version equals the version stored with the cached row.
            if (resultCurrent != 1 || msgObjCurrent == null || msgObjCurrent.optInt("version") != preloadNote.getVersion())
                return null;

            JSONObject mainObjPreload = new JSONObject(preloadNote.getData());
            int resultPreload = mainObjPreload.optInt("result");
            JSONObject msgObjPreload = mainObjPreload.optJSONObject("data");
            if (resultPreload == 1 && msgObjPreload != null) {
                // optString gives "" for a missing field, so a cached message without content
                // still overwrites the current content with an empty string.
                msgObjCurrent.putOpt("content", msgObjPreload.optString("content"));
                msgObjCurrent.putOpt("rtf_content", msgObjPreload.optString("rtf_content"));
                mainObjCurrent.put("data", msgObjCurrent);
                return mainObjCurrent.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
