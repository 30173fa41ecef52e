/*
 * Holds the in-memory tree of a user's resources and runs the server requests that change it. Each
 * request is prepared on the caller's thread, executed on a new thread, and its result posted back
 * through a Handler, so listener completion callbacks and the loaders' replacement of rootResource
 * happen on the thread that created the singleton. loadSubjects fills the tree from the local
 * database, while loadGroups fetches the channel list, stores it through parseChannelList and
 * rebuilds the tree with buildTree. Listener sets let screens observe loads and changes; the
 * notify methods only fan events out and change no state.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.os.Handler;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.LoaderHelper;
import com.fanzhou.loader.Result;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiUrls;
import app.AppContextProvider;
import app.resource.table.ResourceDbHelper;
import json.HttpJsonClient;
import util.HttpUtils;
import common.ImageLoader;
import util.StringUtils2;

/**
 * Every request and load method returns at once for a guest account, without calling any listener.
 */
public class ResourceManager {
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    public static ResourceManager instance;
    public Set<SubjectLoadListener> subjectListeners;
    public Set<GroupLoadListener> groupListeners;
    public Set<ResourceChangeListener> changeListeners;
    public MoveCallback moveCallback;
    /**
     * Bound to the Looper of the thread that ran the constructor; all posted results run there.
     */
    public Handler handler;

    /**
     * Replaced wholesale by loadSubjects and, on success, by loadGroups; getResource creates an
     * empty root if none exists yet.
     */
    public Resource rootResource;

    /**
     * The first call fixes the Handler's thread, and Android's Handler constructor throws if that
     * thread has no Looper.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public ResourceManager() {
        handler = new Handler();
        // Sets keep one entry per listener, so adding the same listener twice still yields a
        // single callback per event.
        subjectListeners = new HashSet<>();
        groupListeners = new HashSet<>();
        changeListeners = new HashSet<>();
    }

    public void addSubjectListener(SubjectLoadListener onLoadSubjectListener) {
        subjectListeners.add(onLoadSubjectListener);
    }

    public void addGroupListener(GroupLoadListener onLoadSubjectListener) {
        groupListeners.add(onLoadSubjectListener);
    }

    public void addChangeListener(ResourceChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeSubjectListener(SubjectLoadListener listener) {
        subjectListeners.remove(listener);
    }

    public void removeGroupListener(GroupLoadListener listener) {
        groupListeners.remove(listener);
    }

    public void removeChangeListener(ResourceChangeListener listener) {
        changeListeners.remove(listener);
    }

    public Resource getRootResource() {
        return rootResource;
    }

    public void setMoveCallback(MoveCallback moveCallback) {
        this.moveCallback = moveCallback;
    }

    public MoveCallback getMoveCallback() {
        return moveCallback;
    }

    public void clearMoveCallback() {
        this.moveCallback = null;
    }

    /**
     * Follows parent links recursively and returns the argument itself when it has no parent.
     */
    public static Resource getTopmostParent(Resource resource) {
        if (resource.getParent() == null) {
            return resource;
        }
        return getTopmostParent(resource.getParent());
    }

    /**
     * Looking up before any load builds and keeps an empty root, so the result is then null for
     * every key but the root's own.
     */
    public Resource getResource(String cataid, String key) {
        if (rootResource == null) {
            rootResource = createRootResource();
        }
        return findResource(rootResource, cataid, key);
    }

    /**
     * Breadth-first search matching both cataid and key. Children are tested when their parent is
     * dequeued, so a direct child is found before deeper levels are searched.
     */
    public static Resource findResource(Resource parent, String cataid, String key) {
        ArrayDeque<Resource> deque = new ArrayDeque<>();
        deque.add(parent);
        while (deque.size() != 0) {
            Resource r = deque.poll();
            if (StringUtils2.isEqual(r.getCataid(), cataid) && StringUtils2.isEqual(r.getKey(), key)) {
                return r;
            }
            if (r.getSubResource() == null) {
                continue;
            }
            for (Resource subR : r.getSubResource()) {
                if (StringUtils2.isEqual(subR.getCataid(), cataid) && StringUtils2.isEqual(subR.getKey(), key)) {
                    return subR;
                }
                // Only folders are queued; sub-resources of other kinds are never searched.
                if (StringUtils2.isEqual(subR.getCataid(), ResourceUtils.CTA_ID_FOLDER)) {
                    deque.add(subR);
                }
            }
        }
        // Null when no node in the reachable tree matches.
        return null;
    }

    public void loadResource(Context context, final Resource resource, final RequestListener listener) {
        if (AccountManager.getInstance().isGuest() == true) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        String link = ApiUrls.getResourceUrl(resource.getKey());
        // onRequestStarted runs synchronously on the caller's thread, before the worker thread
        // starts.
        if (listener != null) {
            listener.onRequestStarted(resource);
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Blocking network load, allowed here because it runs on the worker thread.
                final Result result = new LoaderHelper().load(appContext, link);
                // Status is parsed only when there is raw data; otherwise the listener gets the
                // result as the loader left it.
                if (!StringUtils2.isEmpty(result.getRawData())) {
                    DataParser.parseResultStatus(appContext, result);
                }

                // Posting to the handler moves the completion callback back to the singleton's
                // thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRequestCompleted(resource, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the creator puid, the containing folder's cfid and the item key to the delete
     * endpoint.
     */
    public void deleteItem(Context context, final Resource folder, final Resource resource, final RequestListener listener) {
        if (AccountManager.getInstance().isGuest() == true) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String deleteApiPath = ApiUrls.getDeleteItemUrl();
        // An exception while building the form is only printed; as it comes before
        // onRequestStarted, the listener then gets no callback at all.
        try {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("creatorId", AccountManager.getInstance().getAccount().getPuid());
            // The cfid is taken from the folder's FolderInfo, not from the resource's own cfid
            // field.
            builder.add("cfid", "" + ResourceUtils.getFolderInfo(folder).getCfid());
            builder.add("id", "" + resource.getKey());
            final FormBody fb = builder.build();
            if (listener != null) {
                listener.onRequestStarted(resource);
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final Result result = new LoaderHelper().load(appContext, deleteApiPath, fb);

                    if (!StringUtils2.isEmpty(result.getRawData())) {
                        DataParser.parseResultStatus(appContext, result);
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRequestCompleted(resource, result);
                            }
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteItems(Context context, List<Resource> resources, final RequestListener listener) {
        if (AccountManager.getInstance().isGuest() == true) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String deleteApiPath = ApiUrls.getDeleteItemsUrl();
        try {
            // 以逗号拼接所有资源的key
            int size = resources.size();
            String ids = "";
            // Keys "a", "b" and "c" give "a,b,c"; an empty list posts an empty string.
            for (int i = 0; i < size; i++) {
                Resource item = resources.get(i);
                if (i == size - 1) {
                    ids = ids + item.getKey();
                } else {
                    ids = ids + item.getKey() + ",";
                }
            }

            FormBody fb = new FormBody.Builder().add("ids", ids).build();

            if (listener != null) {
                // A batch has no single resource, so the listener receives null on start and on
                // completion.
                listener.onRequestStarted(null);
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final Result result = new LoaderHelper().load(appContext, deleteApiPath, fb);

                    if (!StringUtils2.isEmpty(result.getRawData())) {
                        DataParser.parseResultStatus(appContext, result);
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRequestCompleted(null, result);
                            }
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动资源
     */
    public void moveItems(Context context, final Resource targetFolder, List<Resource> resources, final RequestListener listener) {
        if (AccountManager.getInstance().isGuest() == true) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String moveApiPath = ApiUrls.getMoveItemsUrl();
        try {
            int size = resources.size();
            String ids = "";
            for (int i = 0; i < size; i++) {
                Resource resource = resources.get(i);
                if (i == size - 1) {
                    ids = ids + resource.getKey();
                } else {
                    ids = ids + resource.getKey() + ",";
                }
            }

            // Unlike deleteItems, the move form also carries the target folder's cfid and the
            // creator puid.
            FormBody fb = new FormBody.Builder()
                    .add("cfid", "" + ResourceUtils.getFolderInfo(targetFolder).getCfid())
                    .add("ids", ids)
                    .add("creatorId", AccountManager.getInstance().getAccount().getPuid())
                    .build();
            if (listener != null) {
                // The listener receives the target folder, not the moved items.
                listener.onRequestStarted(targetFolder);
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final Result result = new LoaderHelper().load(appContext, moveApiPath, fb);

                    if (!StringUtils2.isEmpty(result.getRawData())) {
                        DataParser.parseResultStatus(appContext, result);
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRequestCompleted(targetFolder, result);
                            }
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void copyItems(Context context, List<Resource> resources, final RequestListener listener) {
        if (AccountManager.getInstance().isGuest() == true) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String copyApiPath = ApiUrls.getCopyItemsUrl();
        try {
            int size = resources.size();
            String ids = "";
            for (int i = 0; i < size; i++) {
                Resource resource = resources.get(i);
                if (i == size - 1) {
                    ids = ids + resource.getKey();
                } else {
                    ids = ids + resource.getKey() + ",";
                }
            }

            // Only the joined ids are posted; no target folder or creator is sent.
            FormBody fb = new FormBody.Builder().add("ids", ids).build();
            if (listener != null) {
                listener.onRequestStarted(null);
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final Result result = new LoaderHelper().load(appContext, copyApiPath, fb);

                    if (!StringUtils2.isEmpty(result.getRawData())) {
                        DataParser.parseResultStatus(appContext, result);
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRequestCompleted(null, result);
                            }
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same form and flow as deleteItem, sent to the recover endpoint.
     */
    public void recoverItem(Context context, final Resource folder, final Resource resource, final RequestListener listener) {
        if (AccountManager.getInstance().isGuest() == true) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String recoverApiPath = ApiUrls.getRecoverItemUrl();
        try {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("creatorId", AccountManager.getInstance().getAccount().getPuid());
            builder.add("cfid", "" + ResourceUtils.getFolderInfo(folder).getCfid());
            builder.add("id", "" + resource.getKey());
            final FormBody fb = builder.build();
            if (listener != null) {
                listener.onRequestStarted(resource);
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final Result result = new LoaderHelper().load(appContext, recoverApiPath, fb);

                    if (!StringUtils2.isEmpty(result.getRawData())) {
                        DataParser.parseResultStatus(appContext, result);
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onRequestCompleted(resource, result);
                            }
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载课程列表
     */
    public void loadSubjects(Context context, final boolean refresh) {
        // Null context or guest returns before any listener's onStart.
        if (context == null || AccountManager.getInstance().isGuest() == true) {
            return;
        }
        // onStart runs on the caller's thread before the load begins.
        for (SubjectLoadListener listener : subjectListeners) {
            if (listener != null) {
                listener.onStart();
            }
        }
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Reads the current account's stored resources from the local database; no network
                // call is made.
                List<Resource> resources = ResourceDbHelper.getInstance(appContext).getResources(AccountManager.getInstance().getAccount().getPuid());
                // The tree is built on a fresh root off the main path, so the existing
                // rootResource stays intact until the swap.
                final Resource firstFolder = createRootResource();

                buildTree(firstFolder, resources);

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The swap happens on the handler thread, after the whole tree is built.
                        rootResource = firstFolder;
                        for (SubjectLoadListener listener : subjectListeners) {
                            if (listener != null) {
                                listener.onSubjectsLoaded(refresh);
                            }
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * 加载分组列表
     */
    public void loadGroups(Context context) {
        if (context == null || AccountManager.getInstance().isGuest() == true) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        for (GroupLoadListener listener : groupListeners) {
            if (listener != null) {
                listener.onStart();
            }
        }
        final String apiUrl = ApiUrls.getChannelListUrl(AccountManager.getInstance().getAccount().getPuid());
        // One Result is filled by the worker and then read by the posted runnable, which runs only
        // after all writes are done.
        final Result result = new Result();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String rawData = HttpUtils.get(apiUrl);
                    // An empty body is turned into an error result with a localized message.
                    if (StringUtils2.isEmpty(rawData)) {
                        DataParser.processError(appContext,
                                result, null, appContext.getString(com.fanzhou.R.string.exception_data_get_error));
                    } else {
                        result.setRawData(rawData);
                        parseChannelList(appContext, AccountManager.getInstance().getAccount(), result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the request or parsing becomes an error result, so
                    // listeners are still told.
                    DataParser.processError(appContext, result, e, null);
                }
                Resource temp = null;
                // The tree is rebuilt only on status 1; on failure temp stays null.
                if (result.getStatus() == 1) {
                    List<Resource> list = (List<Resource>) result.getData();
                    final Resource firstFolder = createRootResource();
                    buildTree(firstFolder, list);
                    temp = firstFolder;
                }
                final Resource firstFolder = temp;

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A failed load leaves the previous tree in place.
                        if (firstFolder != null) {
                            rootResource = firstFolder;
                        }
                        for (GroupLoadListener listener : groupListeners) {
                            if (listener != null) {
                                // Each listener receives exactly one of onSuccess or
                                // onGroupsLoadFailed, with the result's message.
                                if (result.getStatus() == 1) {
                                    listener.onSuccess(result.getMessage());
                                } else {
                                    listener.onGroupsLoadFailed(result.getMessage());
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 获取频道列表
     *
     * @param context 上线文
     * @param result  从服务器获取的json结果
     */
    public final void parseChannelList(Context context, Account user, Result result) {
        // Fills the given Result in place instead of returning a value.
        String json = result.getRawData();
        try {
            JSONObject rootJson = new JSONObject(json);
            int rst = rootJson.optInt("result");
            // Any server result other than 1 is a failure carrying errorMsg.
            if (rst != 1) {
                result.setStatus(0);
                result.setMessage(rootJson.optString("errorMsg"));
            } else {
                List<Resource> resourceList = new ArrayList<>();
                JSONArray array = rootJson.optJSONArray("channelList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject channelJson = array.optJSONObject(i);
                        // A null from parseResource or a missing array entry throws on the next
                        // call; the catch below turns the whole parse into status 0.
                        Resource r = ResourceUtils.parseResource(channelJson.toString());
                        r.setOwner(user.getPuid());
                        resourceList.add(r);
                    }
                }
                // With a context the list is saved, then replaced by what the helper reads back
                // for this puid; with a null context the parsed list is returned as is.
                if (context != null) {
                    ResourceDbHelper helper = ResourceDbHelper.getInstance(context);
                    helper.saveResources(user.getPuid(), resourceList);
                    List<Resource> resourceList1 = helper.getResources(user.getPuid());
                    resourceList.clear();
                    resourceList.addAll(resourceList1);
                }
                result.setStatus(1);
                result.setMessage(rootJson.optString("msg"));
                result.setData(resourceList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
            // The message comes from ImageLoader.getErrorMessage for the caught exception.
            result.setMessage(ImageLoader.getErrorMessage(context, e));
        }
    }


    /**
     * The root's own cfid is -2 while its FolderInfo cfid is -1, so buildTree attaches top-level
     * items whose cfid is -1.
     */
    public static Resource createRootResource() {
        Resource folder = new Resource();
        folder.setCataid(ResourceUtils.CTA_ID_FOLDER);
        folder.setCfid(-2L);
        FolderInfo info = new FolderInfo();
        info.setCfid(-1L);
        info.setFolderName(AppContextProvider.getString(R.string.note_root));
        folder.setContent(HttpJsonClient.toJson(info));
        return folder;
    }

    public void notifyCleared() {
        for (ResourceChangeListener listener : changeListeners) {
            if (listener != null) {
                listener.onCleared();
            }
        }
    }

    public void notifyItemCopied(Resource targetFolder, Resource item) {
        for (ResourceChangeListener listener : changeListeners) {
            if (listener != null) {
                listener.onItemCopied(targetFolder, item);
            }
        }
    }

    public void notifyItemAdded(Resource item) {
        for (ResourceChangeListener listener : changeListeners) {
            if (listener != null) {
                listener.onItemAdded(item);
            }
        }
    }

    public void notifyItemRemoved(Resource item) {
        for (ResourceChangeListener listener : changeListeners) {
            if (listener != null) {
                listener.onItemRemoved(item);
            }
        }
    }

    public void notifyItemsDeleted(List<Resource> items) {
        for (ResourceChangeListener listener : changeListeners) {
            if (listener != null) {
                listener.onItemsDeleted(items);
            }
        }
    }

    public void notifyItemsMovedTo(Resource targetFolder, List<Resource> items) {
        for (ResourceChangeListener listener : changeListeners) {
            if (listener != null) {
                listener.onItemsMovedTo(targetFolder, items);
            }
        }
    }

    /**
     * 构建以根课程为根节点的树
     */
    public static void buildTree(Resource parent, List<Resource> children) {
        // Example: root info cfid -1, folder A with cfid -1 and info cfid 7, item B with cfid 7; A
        // goes under the root, then recursion puts B under A.
        List<Resource> childrenParent = new ArrayList<>();
        for (Resource sub : children) {
            // A child belongs to a parent when its cfid equals the parent folder's FolderInfo
            // cfid.
            if (sub.getCfid() == ResourceUtils.getFolderInfo(parent).getCfid()) {
// 先加到子列表，后面从列表中移除
// 不然修改源list并继续遍历将导致奇怪的错误
                sub.setParent(parent);
                childrenParent.add(sub);
            }
        }
        parent.setSubResource(childrenParent);
        // Removes attached items from the caller's list, so deeper calls scan fewer entries; items
        // whose cfid matches no folder stay in the list and are left out of the tree.
        children.removeAll(childrenParent);
        for (Resource sub : childrenParent) {
            // Only folders are recursed into.
            if (StringUtils2.isEqual(sub.getCataid(), ResourceUtils.CTA_ID_FOLDER)) {
                buildTree(sub, children);
            }
        }
    }

    /**
     * 加载各类列表的监听器
     */
    public interface SubjectLoadListener {
        void onStart();

        void onSubjectsLoaded(boolean refresh);
    }

    /**
     * Each successful start of loadGroups triggers onStart and then one of onSuccess or
     * onGroupsLoadFailed.
     */
    public interface GroupLoadListener {
        void onStart();

        void onSuccess(String message);

        void onGroupsLoadFailed(String message);
    }

    /**
     * The resource passed is null for deleteItems and copyItems, the target folder for moveItems,
     * and the item itself otherwise.
     */
    public interface RequestListener {
        void onRequestStarted(Resource resource);

        void onRequestCompleted(Resource resource, Result result);
    }

    /**
     * Fired only through the manager's notify methods, which callers invoke themselves.
     */
    public interface ResourceChangeListener {
        void onItemCopied(Resource targetFolder, Resource item);

        void onItemAdded(Resource item);

        void onItemRemoved(Resource item);

        void onItemsDeleted(List<Resource> items);

        void onItemsMovedTo(Resource targetFolder, List<Resource> items);

        void onCleared();
    }

    /**
     * 移动资源的接口
     */
    public interface MoveCallback {

        /**
         * @return 需要移动的资源列表
         */
        List<Resource> getMovedItems();

        /**
         * @return 目标文件夹
         */
        Resource getTargetFolder();
    }
}
