/*
 * Lists a group's topic folders so the user can pick one as a transfer target. On creation the
 * fragment reads the group, the moved-folder list and the class item from its arguments; without a
 * group it closes the host activity. It then asks TopicManager to load folders. Each successful
 * load, opened row or back step goes through showFolder, which sets currentFolder and refills the
 * shared folders list that the adapter displays. Picking a row hands the folder to
 * GroupBranchManager's select listener and closes the activity, while back steps up through parent
 * folders until the top level.
 */
package com.elnoren.mobile.group.forward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.android.app.BackInterceptable;
import com.elnoren.android.app.BaseFragment;
import com.elnoren.android.util.DisplayUtil;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.branch.GroupBranchManager;
import com.elnoren.mobile.group.topic.TopicFolderAdapter;
import com.elnoren.mobile.group.topic.TopicManager;
import com.elnoren.mobile.group.topic.TopicUrlBuilder;
import com.elnoren.mobile.group.ui.TopicCreateFolderActivity;

import java.util.ArrayList;
import java.util.List;

public class FowordTopicFolderListFragment extends BaseFragment implements BackInterceptable, View.OnClickListener {
    /**
     * Request code that onActivityResult checks to recognise the result of the create-folder
     * screen.
     */
    public static final int REQUEST_CREATE_FOLDER = 240;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SELECT = 1;
    public static final int MODE_MOVE = 2;
    public static final String OPTION_KEY = "option";
    public static final String FOLDER_KEY = "folder";
    public static final String MOVED_FOLDER_LIST_KEY = "movedFolderList";
    public Activity activity;
    public Group group;

    //所在群组的班级信息
    public CourseGroupClassItem classItem;
    /**
     * The folder whose contents are listed. It stays null until the first load succeeds, and only
     * showFolder assigns it.
     */
    public TopicFolder currentFolder;
    public ArrayList<TopicFolder> movedFolders;

    public Button leftButton;
    public Button rightButton;
    public TextView titleView;
    public RecyclerView folderListView;
    public View loadView;

    public TextView emptyTagView;
    public TopicFolderAdapter adapter;
    public TopicManager topicManager;
    /**
     * This list is passed to the adapter in initViews. showFolder clears and refills this same
     * list and then notifies the adapter, so it is changed in place rather than replaced.
     */
    public java.util.List<TopicFolder> folders = new ArrayList<>();

    /**
     * Receives the callbacks of loadTopicFolders. Success and failure check isAdded because they
     * may arrive after the fragment has left its activity.
     */
    public TopicManager.FolderLoadListener loadListener = new TopicManager.FolderLoadListener() {

        @Override
        public void onLoadStart() {
            loadView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadSuccess(TopicFolder folder) {
            if (isAdded()) {
                loadView.setVisibility(View.GONE);
                // The loaded folder becomes the current folder and its rows are built.
                showFolder(folder);
            }

        }

        @Override
        public void onLoadFailure(TopicFolder folder, String desc) {
            if (isAdded()) {
                loadView.setVisibility(View.GONE);
                ToastUtils.makeText(activity, desc).show();
            }
        }
    };

    /**
     * Both the failure and completion outcomes hide the loading view and show the message text.
     */
    public TopicManager.FolderOperationListener operationListener = new TopicManager.FolderOperationListener() {
        @Override
        public void onFailure(String desc) {
            if (isAdded()) {
                loadView.setVisibility(View.GONE);
                ToastUtils.makeText(activity, desc).show();
            }
        }

        @Override
        public void onComplete(TopicFolder folder, String desc) {
            if (isAdded()) {
                loadView.setVisibility(View.GONE);
                ToastUtils.makeText(activity, desc).show();
            }
        }

        @Override
        public void onStart() {
            loadView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Answers the adapter's per-row questions and user actions. Because isDisabled and isEditable
     * return false, no row here is disabled or editable.
     */
    public class FolderAdapterCallback implements TopicFolderAdapter.TopicFolderAdapterCallback {


        @Override
        public void onSelectFolder(TopicFolder folder) {
            // The selection goes to the listener registered on GroupBranchManager together with
            // the group, not through returnSelectedFolder's activity result.
            GroupBranchManager.getInstance().getFolderSelectListener().onFolderSelected(group, folder);
            getActivity().finish();
        }

        @Override
        public boolean hasSubFolders(TopicFolder folder) {
            // A folder counts as having subfolders only when its child list is non-null and
            // non-empty.
            return folder.getFolders() != null && !folder.getFolders().isEmpty();
        }

        @Override
        public void onOpenFolder(final TopicFolder folder) {
            showFolder(folder);

        }

        @Override
        public boolean isDisabled(TopicFolder folder) {
            return false;
        }


        @Override
        public boolean isCurrentFolder(TopicFolder folder) {
            // Folders are matched by id, not by reference. This needs currentFolder to be set,
            // which holds once showFolder has run.
            if (currentFolder.getId() == folder.getId()) {
                return true;
            }
            return false;
        }

        @Override
        public boolean isEditable(TopicFolder folder) {
            return false;
        }

    }

    public static FowordTopicFolderListFragment newInstance(Bundle bundle) {
        FowordTopicFolderListFragment fragment = new FowordTopicFolderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public boolean hasPrevious() {
        // No folder shown yet (still loading or load failed): nothing to go back to
        return currentFolder != null && currentFolder.getId() != 0;
    }


    /**
     * Passes the current folder's id as rootFolderId so the new folder is created under the folder
     * being shown. The result returns to onActivityResult under REQUEST_CREATE_FOLDER, and
     * currentFolder must already be loaded.
     */
    public final void startCreateFolderActivity() {
        Intent intent = new Intent(getActivity(), TopicCreateFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCreate", true);
        bundle.putInt("from", 61217);
        bundle.putParcelable("courseGroupClassInfo", classItem);
        bundle.putInt("rootFolderId", currentFolder.getId());
        bundle.putParcelable("groupInfo", group);
        bundle.putBoolean("isResFolder", false);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CREATE_FOLDER);
    }

    /**
     * Returns false when there are no arguments or no "group". The moved-folder list and the class
     * item may be left null.
     */
    public final boolean readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        group = arguments.getParcelable("group");
        movedFolders = arguments.getParcelableArrayList(MOVED_FOLDER_LIST_KEY);
        classItem = arguments.getParcelable("courseGroupClassInfo");
        return group != null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topicfolder_list, null);
        // Without a group there is nothing to list, so the host activity closes and no view is
        // returned.
        if (!readArguments()) {
            getActivity().finish();
            return null;
        }
        initViews(rootView);
        // Loading starts only after initViews, because the load callbacks use loadView and the
        // adapter.
        loadFolders();
        return rootView;
    }

    public final void initViews(View rootView) {
        leftButton = rootView.findViewById(R.id.btnLeft);
        rightButton = rootView.findViewById(R.id.btnRight);
        titleView = rootView.findViewById(R.id.tvTitle);
        folderListView = rootView.findViewById(R.id.rvTopicFolderList);
        loadView = rootView.findViewById(R.id.loadView);
        adapter = new TopicFolderAdapter(folders);
        adapter.setCallback(new FolderAdapterCallback());
        // Uses the activity stored in onAttach, which runs before onCreateView.
        folderListView.setLayoutManager(new LinearLayoutManager(activity));
        folderListView.setAdapter(adapter);
        setTitleText(getString(R.string.menu_group_list_transfer_to));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setBackgroundResource(R.drawable.note_create_folder);
        ((RelativeLayout.LayoutParams) rightButton.getLayoutParams())
                .setMargins(0, 0, (int) DisplayUtil.dp2px(getContext(), 15.0F), 0);
        // Converts the 15 dp right margin to pixels for the current screen density.
        rightButton.setVisibility(View.GONE);//暂时不显示“新建文件夹”按钮
        emptyTagView = rootView.findViewById(R.id.tvEmptyTag);
        // The empty hint stays hidden here; only showCreateFolderLink makes it visible.
        emptyTagView.setVisibility(View.GONE);
    }

    /**
     * Compares folders by id against every entry of movedFolders, so the moved-folder argument
     * must have been supplied.
     */
    public final boolean isMovedFolder(TopicFolder folder) {
        for (TopicFolder temp : movedFolders) {
            if (folder.getId() == temp.getId()) {
                return true;
            }
        }
        return false;
    }

    public final void loadFolders() {
        // The fetched folders are reported through loadListener, which shows them via showFolder.
        topicManager.loadTopicFolders(activity.getApplicationContext(), group, TopicUrlBuilder.buildFolderListUrl(classItem, 1), loadListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other requests are ignored, and so is a create-folder result that carries
        // no data.
        if (requestCode == REQUEST_CREATE_FOLDER && data != null) {
            Bundle result = data.getExtras();
            int folderType = result.getInt("folderType");
            // Only folder type 1 is inserted into the list; any other type is ignored.
            if (folderType == 1) {
                TopicFolder folder = result.getParcelable("topicFolder");
                if (folder != null) {
                    // The group id is stored as a string and parsed to an int here; a non-numeric
                    // id would throw NumberFormatException.
                    folder.setCircleId(Integer.parseInt(group.getId()));
                    folder.setParentFolder(currentFolder);
                    folder.setPid(currentFolder.getId());
                    // Index 0 puts the new folder first among the children. showFolder then
                    // rebuilds the rows from the updated child list.
                    currentFolder.getFolders().add(0, folder);
                    showFolder(currentFolder);
                    // The changed folder is saved and others are notified only after the local
                    // tree has been updated.
                    TopicManager.getInstance().saveFolder(currentFolder);
                    TopicManager.getInstance().notifyFolderChanged(currentFolder);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The manager is obtained here so it exists before onCreateView calls loadFolders.
        topicManager = TopicManager.getInstance();
    }

    @Override
    public boolean onBackPressed() {
        if (hasPrevious()) {
            // Steps up one level. Returning true tells the host activity that the back key was
            // handled.
            showFolder(currentFolder.getParentFolder());
            return true;
        } else {
            // At the top level, or before any folder has loaded, the picker closes.
            getActivity().finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            onBackPressed();
        } else if (id == R.id.btnRight) {
            startCreateFolderActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager when the fragment is destroyed.
        topicManager.release();
    }

    public final void returnSelectedFolder(TopicFolder folder) {
        // The parent and child links are cleared before the folder goes into the intent, so the
        // result carries only the folder itself without its tree.
        folder.setParentFolder(null);
        folder.setFolders(null);
        Intent result = new Intent();
        result.putExtra("selectFolder", folder);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    public final void showCreateFolderLink() {
        String topic = getString(R.string.topiclist_createfolder);
        String tag = getString(R.string.topiclist_createfolder_tag);
        // The span covers the tag wherever it occurs in the sentence. For example, if the tag
        // "Create" began at index 11, the clickable range would be 11 to 17.
        int i = topic.indexOf(tag);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startCreateFolderActivity();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0099ff"));
                ds.setUnderlineText(false);
            }
        };

        SpannableString string = new SpannableString(topic);
        string.setSpan(clickableSpan, i, i + tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyTagView.setText(string);
        // Without LinkMovementMethod, taps on the text would never reach the ClickableSpan.
        emptyTagView.setMovementMethod(LinkMovementMethod.getInstance());
        emptyTagView.setVisibility(View.VISIBLE);
    }

    public final void showFolder(TopicFolder folder) {
        currentFolder = folder;
        java.util.List<TopicFolder> childFolders = folder.getFolders();
        // A folder with no child list is treated as having no children.
        if (childFolders == null) {
            childFolders = new ArrayList<>();
        }

        this.folders.clear();
        // Id 0 marks the top level. Its first row is the manager's root folder rather than the
        // passed object, and an empty list is stored so later getFolders calls on it return a list
        // instead of null.
        if (currentFolder.getId() == 0) {
            this.folders.add(topicManager.getRootFolder());
            if (childFolders.isEmpty()) {
                currentFolder.setFolders(childFolders);
            }
        } else {
            // Below the top level, the shown folder itself is the first row, which isCurrentFolder
            // lets the adapter recognise.
            this.folders.add(currentFolder);
        }

        // Having children hides the empty hint, but an empty folder does not show it here.
        if (!childFolders.isEmpty()) {
            emptyTagView.setVisibility(View.GONE);
        }


        // For example, folder 5 with two children gives three rows: folder 5, then child A, then
        // child B.
        this.folders.addAll(childFolders);

        adapter.notifyDataSetChanged();
    }
}
