/*
 * One screen serves four modes, chosen by the "mode" extra: creating, cloning, restarting and
 * editing a course. onCreate reads the extras and initView shapes the form for the mode. The
 * toolbar's right action then starts the matching submit flow: it validates the name, uploads any
 * picked cover through loadCoverData, and sends a request. A Request callback parses the response
 * body, and an Observer handles its states by calling back into a handle...ResultData method here.
 * Those helper classes reach the activity's public fields directly, so the views, mode, course and
 * semesterJson are state shared with them. On success, most paths update local tables, reload
 * subjects and finish; on failure, they re-enable the right action and toast the server message.
 */
package com.elnoren.mobile.resource.ui;

import app.resource.table.ResourceDbHelper;
import resourcedb.ScheduleSyncHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.message.ClickUtils;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.gallery.AlbumResult;
import com.elnoren.gallery.AlbumSelector;
import com.elnoren.gallery.CropConfig;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.library.async2.CallData;
import com.elnoren.library.data.DataModel;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.bean.CourseCloneJson;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.course.ui.CourseUnitListActivity;
import com.elnoren.mobile.fanya.ui.EditCourseIntroduceActivity;
import com.elnoren.mobile.group.bean.JCameraConfig;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.group.ui.JCameraActivity;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceSyncManager;
import com.elnoren.mobile.resource.bean.CourseUnitDataList;
import com.elnoren.mobile.resource.home.HomeResource;
import com.elnoren.mobile.resource.viewmodel.CreateCourseViewModel;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;

import api.ApiUrls;


import task.BackgroundTask;
import task.TaskRunner;

import dialog.PrioritySelectDialog;

import popup.OptionPopup;

import keyboard.KeyboardUtils;

import bus.LiveEventBus;

import common.ImageLoader;
import util.StringUtils2;

import api.ApiRequest;

import hosts.ApiHosts;

import json.HttpJsonClient;
import core.UriPathResolver;

import request.ApiRequestBuilder;

import event.CourseInfoEvent;
import event.ResourceUpdateEvent;

import courseapi.CourseApi;
import courseapi.WebUrlBuilder;

import tracker.TrackerHelper;

import common.AsyncTask2;
import tools.ImageUrlUtils;
import common.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateCourseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Cover picker request codes: 256 * 119 + 1 = 30465 and 30466. These differ from each other
     * and from the 30721 to 30727 values below, so onActivityResult can tell the results apart.
     */
    public static final int REQUEST_CODE_CAMERA = 256 * 119 + 1; //相机
    public static final int REQUEST_CODE_ALBUM = 256 * 119 + 2; //相册
    /**
     * Intent extra read into funTag in onCreate. A value of 1 stops the new course from being
     * opened and switches the resource library page to its embedded URL.
     */
    public static final String FUN_TAG_EXTRA = "funTag";
    //创建
    public static final int MODE_CREATE = 256 * 120 + 1;
    //编辑
    public static final int MODE_EDIT = 256 * 120 + 2;
    //复制
    public static final int MODE_CLONE = 256 * 120 + 3;
    //重开
    public static final int MODE_RESTART = 256 * 120 + 4;
    // 编辑课程简介
    public static final int REQUEST_CODE_INTRODUCE = 256 * 120 + 5;
    //编辑课程资源库
    public static final int REQUEST_CODE_RESOURCE_LIB = 256 * 120 + 6;
    //选择单位
    public static final int REQUEST_CODE_UNIT = 256 * 120 + 7;
    /**
     * Same text as the literal "create_course_success" key that onReceiveMessage and
     * handleCloneResultData use to post new Resources on LiveEventBus.
     */
    public static final String COURSE_CREATED_EVENT = "create_course_success";
    // 课程封面裁剪宽高比
    public static int cropAspectRatioX = 5;
    /**
     * Together with cropAspectRatioX this gives the 5:3 crop that openAlbumForCover passes to the
     * album picker. Being static and non-final, a change here affects every later crop in the
     * process.
     */
    public static int cropAspectRatioY = 3;
    //view
    public CToolbar toolbar;
    public EditText courseNameEdit;
    public EditText teacherEdit;
    public View coverView;
    public ImageView coverImageView;
    /**
     * Overlay shown while a request is loading. The Observer classes toggle it directly.
     */
    public View loadingLayout;
    public TextView loadingText;
    public View teacherLayout;
    public TextView uploadCoverText;
    public ImageView clearNameButton;
    public ImageView clearTeacherButton;
    public View descriptionLayout;
    public EditText descriptionEdit;
    public View resourceLibLayout;
    public TextView semesterText;
    public TextView unitText;
    //data
    public Uri coverUri;
    /**
     * Target folder from the "folderId" extra, 0 when absent. requestCreateCourse sends it as
     * catalogId only when it is above 0, and openResourceLibrary puts it in the page URL.
     */
    public long folderId;
    /**
     * One of the MODE_ constants, MODE_CREATE by default. initView, refreshSubmitButton,
     * toolbarListener, CreateCourseRequest.parseBody and handleCloneResultData all branch on it.
     * Any value other than create, clone or restart is handled as editing.
     */
    public int mode;
    /**
     * Course being cloned, restarted or edited. initView dereferences it in those modes, so those
     * launches must carry a "course" extra. It is replaced by the edited copy when the
     * introduction editor returns OK.
     */
    public Course course;
    public Clazz clazz;
    /**
     * Supplies the request URL that requestCloneCourse calls.
     */
    public CourseCloneJson cloneData;
    public CreateCourseViewModel viewModel;
    /**
     * Unit whose fid and personId go into the create request. It is set from the loaded unit list,
     * built by hand when there is no list, or replaced by the unit picker's result.
     */
    public CourseUnitDataList.CourseUnit selectedUnit;
    /**
     * Created on the thread that constructs the activity. So the 500 ms delayed finish() calls run
     * on that thread.
     */
    public Handler mainHandler = new Handler();
    public int funTag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_course);
        viewModel = new ViewModelProvider(this).get(CreateCourseViewModel.class);
        // The extras must be read before initView, which branches on mode and reads course.
        folderId = getIntent().getLongExtra("folderId", 0);
        mode = getIntent().getIntExtra("mode", MODE_CREATE);
        course = getIntent().getParcelableExtra("course");
        clazz = getIntent().getParcelableExtra("clazz");
        cloneData = getIntent().getParcelableExtra("cloneData");
        this.funTag = getIntent().getIntExtra(FUN_TAG_EXTRA, 0);
        initView();
        // initData starts the unit load only in create mode. The observer registered next still
        // receives a value set before it became active, because LiveData delivers its latest value
        // to new active observers.
        initData();
        observeCourseUnits();
    }

    @Override
    public boolean onReceiveMessage(int type, Bundle bundle) {
        if (bundle != null) {
            // The bundle's "value" holds a JSON object whose "typeflag" picks the handling.
            // Malformed or missing JSON is caught below, and the message falls through to super.
            String jsonData = bundle.getString("value");
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                String typeFlag = jsonObject.optString("typeflag");
                if ("CXWEB_DATA_CREAT_COURSE".equals(typeFlag)) {
                    JSONObject infoObj = jsonObject.optJSONObject("info");
                    if (infoObj != null) {
                        Resource newResource = HttpJsonClient.fromJson(infoObj.toString(), Resource.class);
                        //通知资源库有新创建的课程
                        LiveEventBus.get("create_course_success", Resource.class).postValue(newResource);
                        if (this.funTag != 1) {
                            new ResourceOpener().open(this, this, newResource);
                        }
                    }
                    // Finishes even when "info" is absent. Returning true keeps super from seeing
                    // the create message.
                    finish();
                    return true;
                } else if ("CXWEB_COURSE_SEMESTER_MANAGE".equals(typeFlag)) {
                    JSONObject infoObj = jsonObject.optJSONObject("info");
                    if (infoObj != null) {
                        String semesterName = infoObj.optString("semesterName");
                        if (StringUtils2.isNotEmpty(semesterName)) {
                            semesterText.setText(semesterName);
                        }
                        // The whole info object is kept as text. The create, restart and semester
                        // page requests send it unchanged as semesterJson. This branch does not
                        // return, so super still receives the message.
                        semesterJson = infoObj.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onReceiveMessage(type, bundle);
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the previous one are dropped, so a double tap cannot open two
        // pickers or pages.
        if (ClickUtils.isFastClick(500)) {
            return;
        }
        int resId = v.getId();
        if (resId == R.id.cover) {
            hideKeyboardNow();
            showCoverPicker();
            TrackerHelper.onCoverClick();
        } else if (resId == R.id.iv_cover) {
            hideKeyboardNow();
            showCoverPicker();
            TrackerHelper.onCoverClick();
        } else if (resId == R.id.iv_delete) {
            courseNameEdit.setText("");
        } else if (resId == R.id.iv_delete_teacher) {
            teacherEdit.setText("");
        } else if (resId == R.id.rl_resource_lib) {
            openResourceLibrary();
            TrackerHelper.onResourceLibClick();
        } else if (resId == R.id.tv_semester) {
            openSemesterManage();
        } else if (resId == R.id.tv_unit) {
            // tv_unit only gets this listener from applyUnitDataModel, and only when there are two
            // or more units to pick from.
            openUnitSelector();
        } else if (resId == R.id.rl_description) {
            openEditIntroduce();
        }
    }

    public final void observeCourseUnits() {
        viewModel.getCourseUnits().observe(this, new Observer<DataModel<CourseUnitDataList>>() {
            @Override
            public void onChanged(DataModel<CourseUnitDataList> courseUnitDataListDataModel) {
                // Only a result code of 1 is applied. Any other result leaves the unit row
                // unchanged.
                if (courseUnitDataListDataModel != null && courseUnitDataListDataModel.getResult() == 1) {
                    applyUnitDataModel(courseUnitDataListDataModel);
                }
            }
        });
    }

    public final void saveResourceForOwner(Resource resource) {
        ResourceDbHelper dao = ResourceDbHelper.getInstance(this);
        Object contents = resource.getContents();
        // cpi comes from whichever of Course, Clazz or FolderInfo the contents are. Any other
        // contents keep the initial value.
        String cpi = "";
        if (contents instanceof Course) {
            cpi = ((Course) contents).cpi;
        } else if (contents instanceof Clazz) {
            cpi = ((Clazz) contents).cpi;
        } else if (contents instanceof FolderInfo) {
            cpi = ((FolderInfo) contents).getCpi();
        }
        // Inserts only when no row exists for this account, cataid, key and cpi, so repeating the
        // save does not duplicate the row. The owner is stamped just before the insert.
        if (!dao.exists(AccountManager.getInstance().getAccount().getPuid(), resource.getCataid(), resource.getKey(), cpi)) {
            resource.setOwner(AccountManager.getInstance().getAccount().getPuid());
            // 资源保存到资源表
            dao.insert(resource);
        }
    }

    public String semesterJson;

    /**
     * 上传封面
     */
    public final LiveData<String> loadCoverData(Context context, Uri coverUri) {
        MediatorLiveData<String> showData = new MediatorLiveData<>();
        // With no cover picked, the LiveData gets null. Every caller reads null as no new cover:
        // restart and create omit the key, clone omits imageData, and save sends "noChange".
        if (coverUri == null) {
            showData.postValue(null);
            return showData;
        }
        Context appContext = context.getApplicationContext();
        BackgroundTask<String> loadDataTask = new BackgroundTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // 上传
                String path = UriPathResolver.getPath(appContext, CreateCourseActivity.this.coverUri);
                if (StringUtils2.isNotEmpty(path)) {
                    // The returned string becomes the cover value the callers send. An unresolved
                    // path yields null, as if no cover was picked.
                    return PrioritySelectDialog.uploadImage(path);
                }
                return null;
            }
        };
        showData.addSource(TaskRunner.of(loadDataTask).execute(), new Observer<CallData<String>>() {
            @Override
            public void onChanged(@Nullable CallData<String> callData) {
                // Forwards the task's data to the returned LiveData, or null when the call data is
                // null.
                showData.postValue(callData != null ? callData.getData() : null);
            }
        });
        return showData;
    }

    /**
     * 拍照作为课程封面
     */
    public final void openCameraForCover() {
        JCameraConfig.Builder builder = new JCameraConfig.Builder();
        // Opt mode 1 is the only mode for which onActivityResult reads image URIs. The features
        // value is passed through as given.
        builder.setOptMode(1);
        builder.setFeatures(257);
        JCameraActivity.start(this, builder.build(), REQUEST_CODE_CAMERA);
    }

    public final void openUnitSelector() {
        // Does nothing until the unit list has loaded with a non-null select list. The list is
        // copied into a fresh ArrayList for the picker.
        if (viewModel.getCourseUnits().getValue() != null && viewModel.getCourseUnits().getValue().getData() != null && viewModel.getCourseUnits().getValue().getData().getSelectlist() != null) {
            ArrayList<CourseUnitDataList.CourseUnit> courseUnits = new ArrayList<>();
            courseUnits.addAll(viewModel.getCourseUnits().getValue().getData().getSelectlist());
            CourseUnitListActivity.start(courseUnits, this, REQUEST_CODE_UNIT);
        }
    }

    public final void refreshUnitSelection() {
        if (selectedUnit != null) {
            // Requires the unit LiveData to hold a value; both callers run after one has arrived.
            // Each unit whose fid equals the selected fid is checked and every other unit
            // unchecked. Objects.equals makes two null fids match as well.
            if (viewModel.getCourseUnits().getValue().getData() != null && viewModel.getCourseUnits().getValue().getData().getSelectlist() != null) {
                for (CourseUnitDataList.CourseUnit unit : viewModel.getCourseUnits().getValue().getData().getSelectlist()) {
                    if (Objects.equals(selectedUnit.getFid(), unit.getFid())) {
                        unit.setChecked(true);
                    } else {
                        unit.setChecked(false);
                    }
                }
            }
            unitText.setText(selectedUnit.getSchoolName());
        }
    }

    public final void openSemesterManage() {
        //学期管理
        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(ApiUrls.getSemesterManageUrl());
        webViewerParams.setToolbarType(2);
        HashMap<String, String> params = new HashMap<>();
        if (StringUtils2.isNotEmpty(semesterJson)) {
            params.put("semesterJson", semesterJson);
        }
        // Sends "0" as courseId when there is no course, as in create mode. The page is opened
        // without a result. onReceiveMessage handles the semester message type that updates
        // semesterText and semesterJson.
        params.put("courseId", course != null ? course.id : "0");
        webViewerParams.setPostFields(params);

        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivity(intent);
    }

    public final void openResourceLibrary() {
        WebViewerParams webViewerParams = new WebViewerParams();
        // funTag 1 uses the embedded URL with toolbar type 2; any other value uses the normal URL
        // with toolbar type 0. Both URLs get "1385", funTag and folderId. An OK result is
        // forwarded by onActivityResult and ends this screen.
        if (this.funTag == 1) {
            webViewerParams.setUrl(WebUrlBuilder.buildEmbeddedUrl("1385", this.funTag, folderId + ""));
            webViewerParams.setToolbarType(2);
        } else {
            webViewerParams.setToolbarType(0);
            webViewerParams.setUrl(WebUrlBuilder.buildUrl("1385", this.funTag, folderId + ""));
        }
        webViewerParams.setUseClientTool(0);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_CODE_RESOURCE_LIB);
    }

    /**
     * Parser for the create request when mode is not MODE_CREATE. Empty input returns a Result
     * holding only the raw text. Success is "result" == 1 and keeps "msg". Otherwise the status
     * and "errorMsg" are kept. On success, the data's content yields a Clazz with its Course
     * attached. A JSON error keeps whatever was set before it.
     */
    public final Result parseCreateCourseJson(String response) {
        Result result = new Result();
        result.setRawData(response);
        if (StringUtils2.isEmpty(response)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.optInt("result");
            String message = jsonObject.optString("msg");
            String dataStr = jsonObject.optString("data");
            if (status == 1) {
                result.setStatus(status);
                result.setMessage(message);
                Clazz clazzWithCourse = parseClazz(dataStr);
                clazzWithCourse.course = parseCourse(dataStr);
                result.setData(clazzWithCourse);
            } else {
                String errorMsg = jsonObject.optString("errorMsg");
                result.setStatus(status);
                result.setMessage(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final Clazz parseClazz(String source) {
        Clazz clazz = new Clazz();
        try {
            JSONObject object = new JSONObject(source);
            // content is read as a string and parsed again. This accepts it either as a nested
            // object, since optString returns that object's JSON text, or as a JSON-encoded
            // string. A missing content gives "", which throws and leaves the Clazz empty.
            JSONObject contentObj = new JSONObject(object.optString("content"));
            clazz.id = contentObj.optString("clazzId");
            clazz.name = contentObj.optString("clazzName");
            clazz.bbsid = contentObj.optString("bbsid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    public final Course parseCourse(String source) {
        Course course = new Course();
        try {
            JSONObject object = new JSONObject(source);
            // Same content handling as parseClazz. Keys missing from content become empty strings
            // through optString.
            JSONObject contentObj = new JSONObject(object.optString("content"));
            course.id = contentObj.optString("id");
            course.imageurl = contentObj.optString("imageurl");
            course.name = contentObj.optString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return course;
    }

    public final Result parseCloneJson(String response) {
        Result result = new Result();
        result.setRawData(response);
        if (StringUtils2.isEmpty(response)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The clone response uses "status", not "result", and keeps "msg" whatever the status.
            // data becomes a Resource only when status is 1. For example, {"status":0,"msg":"x"}
            // gives status 0, message x and no data.
            int status = jsonObject.optInt("status");
            String message = jsonObject.optString("msg");
            result.setStatus(status);
            result.setMessage(message);

            String dataStr = jsonObject.optString("data");
            if (status == 1) {
                Resource resource = HttpJsonClient.fromJson(dataStr, Resource.class);
                result.setData(resource);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void updateCourse() {
        // Restart-mode submit. The loading text is set before validation. An empty name stops with
        // a toast and sends nothing.
        loadingText.setText(getResources().getString(R.string.loading_data_please_wait));
        hideKeyboardNow();
        String courseName = courseNameEdit.getText().toString();
        if (StringUtils2.isEmpty(courseName)) {
            ToastUtils.make(this, getString(R.string.course_name_empty)).show();
            return;
        }
        // The request waits for the cover upload, and the upload's result, or null, becomes the
        // image URL.
        loadCoverData(this, coverUri).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                requestUpdateCourse(courseName, s);
            }
        });
    }

    /**
     * Passed as the retry callback, so a retry re-reads the name and uploads the cover again.
     */
    private void retryUpdateCourse() {
        updateCourse();
    }

    private void requestUpdateCourse(String courseName, String imageUrl) {
        try {
            // The right action stays disabled until one of three things happens:
            // UpdateCourseObserver reports an error, handleUpdateResultData sees a failure status,
            // or building the call throws below.
            toolbar.getRightAction().setEnabled(false);
            Map<String, String> params = new HashMap<>();
            // 课程封面以图片链接的形式上传
            if (!StringUtils2.isEmpty(imageUrl)) {
                params.put("destImgUrl", imageUrl);
            }
            if (!StringUtils2.isEmpty(courseName)) {
                params.put("courseName", courseName);
            }
            // Restart mode needs a course. A null course throws inside this try, which re-enables
            // the action.
            if (!StringUtils2.isEmpty(course.id)) {
                params.put("courseId", course.id);
            }
            if (StringUtils2.isNotEmpty(semesterJson)) {
                params.put("semesterJson", semesterJson);
            }
            new ApiRequestBuilder().callback(new UpdateCourseRequest(CreateCourseActivity.this, CreateCourseActivity.this,
                    () -> retryUpdateCourse()))
                    .host(ApiRequest.Config.DEFAULT, ApiHosts.COURSE)
                    .create(CourseApi.class)
                    .updateCourse(params)
                    .observe(CreateCourseActivity.this, new UpdateCourseObserver(CreateCourseActivity.this));
        } catch (Exception e) {
            toolbar.getRightAction().setEnabled(true);
            e.printStackTrace();
        }
    }

    public final void saveCourseInfo() {
        loadingText.setText(getResources().getString(R.string.loading_data_please_wait));
        hideKeyboardNow();
        String courseName = courseNameEdit.getText().toString();
        String teacherName = teacherEdit.getText().toString();
        String description = descriptionEdit.getText().toString();
        // Edit-mode submit. The course name and the teacher must both be non-empty before the
        // cover upload starts.
        if (StringUtils2.isEmpty(courseName)) {
            ToastUtils.make(this, getString(R.string.create_course_tips_noname)).show();
            return;
        }
        if (StringUtils2.isEmpty(teacherName)) {
            ToastUtils.make(this, getString(R.string.create_course_tips_no_teacher)).show();
            return;
        }
        // 上传封面
        loadCoverData(this, coverUri).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                requestSaveCourseInfo(courseName, description, teacherName, s);
            }
        });
    }

    /**
     * 保存编辑的信息
     */
    private void retrySaveCourseInfo() {
        saveCourseInfo();
    }

    private void requestSaveCourseInfo(String courseName, String description, String teacherName, String coverUrl) {
        try {
            toolbar.getRightAction().setEnabled(false);
            Map<String, String> params = new HashMap<>();
            // 课程封面以图片链接的形式上传
            if (!StringUtils2.isEmpty(coverUrl)) {
                // "noChange" is sent in place of a URL when no cover was uploaded. The "schools"
                // key carries the description text, or an empty string when it is blank.
                params.put("coverLandUrl", coverUrl);
            } else {
                params.put("coverLandUrl", "noChange");
            }
            if (!StringUtils2.isEmpty(courseName)) {
                params.put("name", courseName);
            }
            params.put("schools", StringUtils2.isEmpty(description) ? "" : description);
            //老师不能为空
            params.put("teachers", teacherName);
            // course.id is sent without a check, so edit mode needs a course.
            params.put("courseId", course.id);
            //提交保存
            new ApiRequestBuilder().callback(new SaveCourseInfoRequest(CreateCourseActivity.this, CreateCourseActivity.this,
                    () -> retrySaveCourseInfo()))
                    .host(ApiRequest.Config.DEFAULT, ApiHosts.COURSE)
                    .create(CourseApi.class)
                    .saveCourseInfo(params)
                    .observe(CreateCourseActivity.this, new SaveCourseInfoObserver(CreateCourseActivity.this));
        } catch (Exception e) {
            toolbar.getRightAction().setEnabled(true);
            e.printStackTrace();
        }
    }

    /**
     * 从相册选择课程封面
     */
    public final void openAlbumForCover() {
        // Picks one image and crops it to cropAspectRatioX:cropAspectRatioY. The result arrives
        // under REQUEST_CODE_ALBUM.
        AlbumSelector.builder()
                // 相册模式
                .mode(0)
                // 图片数量
                .maxCount(1)
                // 配置裁剪
                .crop(CropConfig.create(true)
                        // 去掉固定尺寸选择
                        .setSupportSettingSize(false)
                        // 封面的裁剪比例
                        .setAspectRatioX(cropAspectRatioX)
                        .setAspectRatioY(cropAspectRatioY))
                // 媒体内容
                .uriMode(AlbumSelector.UriMode.MEDIA)
                // 启动
                .start(this, REQUEST_CODE_ALBUM);

    }

    public final void createCourse() {
        // Create-mode submit. Unlike the other flows, nothing here or in requestCreateCourse
        // disables the right action. CreateCourseObserver disables it once the request reports
        // loading.
        loadingText.setText("正在创建课程");
        hideKeyboardNow();
        String courseName = courseNameEdit.getText().toString();
        String teacherName = teacherEdit.getText().toString();
        // The map is made here and filled by requestCreateCourse after the cover upload.
        Map<String, String> params = new HashMap<>();
        if (StringUtils2.isEmpty(courseName)) {
            ToastUtils.make(this, getString(R.string.course_name_empty)).show();
            return;
        }
        // 上传封面
        loadCoverData(this, coverUri).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                requestCreateCourse(params, courseName, teacherName, s);
            }
        });
    }

    private void retryCreateCourse() {
        createCourse();
    }

    private void requestCreateCourse(Map<String, String> params, String courseName, String teacherName, String coverUrl) {
        try {
            if (folderId > 0) {
                // For example, folderId 42 sends catalogId "42", while the default 0 sends no
                // catalogId.
                params.put("catalogId", folderId + "");
            }
            if (!StringUtils2.isEmpty(coverUrl)) {
                params.put("coverLandUrl", coverUrl + "");
            }
            if (!StringUtils2.isEmpty(courseName)) {
                params.put("name", courseName);
            }
            // The teacher key depends on the account having a user name, and its value is that
            // name.
            if (!StringUtils2.isEmpty(AccountManager.getInstance().getAccount().getName())) {
                params.put("teacher", AccountManager.getInstance().getAccount().getName());
            }
            if (StringUtils2.isNotEmpty(semesterJson)) {
                params.put("semesterJson", semesterJson);
            }
            if (selectedUnit != null) {
                // When a unit is chosen, both keys are sent, with empty strings standing in for
                // missing values.
                params.put("fid", StringUtils2.isEmpty(selectedUnit.getFid()) ? "" : selectedUnit.getFid());
                params.put("personId", StringUtils2.isEmpty(selectedUnit.getPersonId()) ? "" : selectedUnit.getPersonId());
            }
            params.put("isInterface", "true");
            params.put("opertaion", "createCourse");
            // CreateCourseRequest.parseBody parses the response, picking parseCreateJson in create
            // mode. CreateCourseObserver then passes the Result to handleCloneResultData.
            new ApiRequestBuilder()
                    .callback(new CreateCourseRequest(CreateCourseActivity.this, CreateCourseActivity.this, () -> retryCreateCourse()))
                    .host(ApiRequest.Config.DEFAULT, ApiHosts.COURSE)
                    .create(CourseApi.class)
                    .createCourse(params)
                    .observe(CreateCourseActivity.this, new CreateCourseObserver(CreateCourseActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
            toolbar.getRightAction().setEnabled(true);
        }
    }

    public final void submitCloneCourse() {
        // Clone-mode submit. It uses the same name check and cover upload as createCourse, then
        // calls requestCloneCourse.
        loadingText.setText(getResources().getString(R.string.loading_data_please_wait));
        hideKeyboardNow();
        String courseName = courseNameEdit.getText().toString();
        if (StringUtils2.isEmpty(courseName)) {
            ToastUtils.make(this, getString(R.string.course_name_empty)).show();
            return;
        }
        // 上传封面
        loadCoverData(this, coverUri).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                requestCloneCourse(courseName, s);
            }
        });
    }

    private void retryClone() {
        submitCloneCourse();
    }

    private void requestCloneCourse(String courseName, String coverUrl) {
        try {
            toolbar.getRightAction().setEnabled(false);
            Map<String, String> params = new HashMap<>();
            // 课程封面以图片链接的形式上传
            if (!StringUtils2.isEmpty(coverUrl)) {
                // In this request the uploaded cover URL goes under "imageData".
                params.put("imageData", coverUrl);
            }
            if (!StringUtils2.isEmpty(courseName)) {
                params.put("courseName", courseName);
            }
            // The request URL comes from cloneData, so a clone launch needs a "cloneData" extra;
            // without one the call throws inside this try and the action is re-enabled.
            // parseCloneJson parses the response, and CloneCourseObserver then passes it to
            // handleCreateResultData.
            new ApiRequestBuilder().callback(new CloneCourseRequest(CreateCourseActivity.this, CreateCourseActivity.this,
                    () -> retryClone()))
                    .host(ApiRequest.Config.DEFAULT, ApiHosts.COURSE)
                    .create(CourseApi.class)
                    .cloneCourse(cloneData.getCloneCourseUrl(), params)
                    .observe(CreateCourseActivity.this, new CloneCourseObserver(CreateCourseActivity.this));
        } catch (Exception e) {
            toolbar.getRightAction().setEnabled(true);
            e.printStackTrace();
        }
    }

    public final void saveResourceLocally(Resource resource) {
        // Writes the resource as a home-shelf row keyed by account, cataid and key. The row also
        // holds the current time and the whole resource as JSON. It then notifies the sync manager
        // of the change.
        ScheduleSyncHelper syncHelper = new ScheduleSyncHelper(CreateCourseActivity.this);
        HomeResource homeResource = new HomeResource();
        homeResource.setUserId(AccountManager.getInstance().getAccount().getPuid());
        homeResource.setUpdateTime(System.currentTimeMillis());
        homeResource.setCataid(resource.getCataid());
        homeResource.setKey(resource.getKey());
        homeResource.setResourceJson(HttpJsonClient.toJson(resource));
        syncHelper.insert(homeResource);
        ResourceSyncManager.getInstance().notifyChanged();
    }

    public final void handleUpdateResultData(Result result) {
        // Success reloads subjects and finishes after 500 ms. Failure re-enables the right action
        // and toasts the server message.
        if (result.getStatus() == 1) {
            ResourceManager.getInstance().loadSubjects(this, true);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        } else {
            toolbar.getRightAction().setEnabled(Boolean.TRUE);
            ToastUtils.make(CreateCourseActivity.this, result.getMessage()).show();
        }
    }

    public final void handleSaveResultData(Result result) {
        if (result.getStatus() == 1) {
            //修改课程
            course.teacherfactor = teacherEdit.getText().toString();
            course.name = courseNameEdit.getText().toString();
            if (result.getData() != null) {
                Resource resource = (Resource) result.getData();
                if (resource != null) {
                    if (resource.getContents() instanceof Course) {
                        Course courseTmp = (Course) resource.getContents();
                        //课程头像有变化才更新
                        if (!StringUtils2.isEmpty(courseTmp.imageurl)) {
                            course.imageurl = courseTmp.imageurl;
                        }
                        // schools is copied even when empty, so the server's introduction replaces
                        // the local one.
                        course.schools = courseTmp.schools;
                        //更新到本地会话
                        ChatManager.getInstance(this).refreshCourseConversation(courseTmp.getId());
                        //通知课程名称已更新
                        EventBus.getDefault().post(new CourseInfoEvent(courseTmp.id, course.name));
                    }
                    // The owner is set before dao.save, so the saved row belongs to the current
                    // account.
                    resource.setOwner(AccountManager.getInstance().getAccount().getPuid());
                    ResourceDbHelper dao = ResourceDbHelper.getInstance(CreateCourseActivity.this);
                    dao.save(resource);
                }
                //通知资源库刷新资源
                ResourceManager.getInstance().loadSubjects(this, true);
            }
            // The caller gets the updated course as an OK result, plus the clazz when one was
            // passed in.
            Intent intent = new Intent();
            intent.putExtra("course", (Parcelable) course);
            if (clazz != null) {
                intent.putExtra("clazz", (Parcelable) clazz);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.make(CreateCourseActivity.this, result.getMessage()).show();
            toolbar.getRightAction().setEnabled(true);
        }
    }

    public final void handleCloneResultData(Result result) {
        if (result.getStatus() == 1) {
            // Only create mode stores, opens and announces the new resource; any other mode just
            // finishes. CreateCourseObserver routes create-request results here.
            if (mode == MODE_CREATE) {
                Resource resource = (Resource) result.getData();
                // 资源保存到资源表
                saveResourceForOwner(resource);
                // 资源保存到书架表
                saveResourceLocally(resource);
                //通知资源库刷新资源
                ResourceManager.getInstance().loadSubjects(this, true);
                //打开资料
                if (this.funTag != 1) {
                    new ResourceOpener().open(this, this, resource);
                }
                // Posted under the same key as COURSE_CREATED_EVENT. A ResourceUpdateEvent also
                // goes out on the default EventBus.
                LiveEventBus.get("create_course_success", Resource.class).postValue(resource);
                EventBus.getDefault().post(new ResourceUpdateEvent(resource));
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        } else {
            toolbar.getRightAction().setEnabled(Boolean.TRUE);
            ToastUtils.make(CreateCourseActivity.this, result.getMessage()).show();
        }
    }

    public final void handleCreateResultData(Result result) {
        if (result.getStatus() == 1) {
            // CloneCourseObserver routes clone results here. The resource is stored only in the
            // shelf table, not the resource table. The QR code screen opens before this screen
            // finishes 500 ms later.
            Resource resource = (Resource) result.getData();
            //本地存储自己创建的资源
            saveResourceLocally(resource);
            ResourceManager.getInstance().loadSubjects(this, true);
            Intent intent = new Intent(CreateCourseActivity.this, CourseQrCodeActivity.class);
            intent.putExtra("resource", resource);
            startActivity(intent);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        } else {
            toolbar.getRightAction().setEnabled(Boolean.TRUE);
            ToastUtils.make(CreateCourseActivity.this, result.getMessage()).show();
        }
    }

    public final Result parseSaveJson(String jsonStr) {
        Result result = new Result();
        result.setRawData(jsonStr);
        if (StringUtils2.isEmpty(jsonStr)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int retCode = jsonObject.optInt("result");
            // data is parsed before the code is checked. When the JSON parses, status is set to 1
            // or 0. For example, {"result":2,"errorMsg":"x"} gives status 0 and message x.
            Resource resource = HttpJsonClient.fromJson(jsonObject.optString("data"), Resource.class);
            if (retCode == 1) {
                result.setStatus(1);
                result.setData(resource);
            } else {
                result.setStatus(0);
                result.setMessage(jsonObject.optString("errorMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final Result parseUpdateJson(String jsonStr) {
        Result result = new Result();
        result.setRawData(jsonStr);
        if (StringUtils2.isEmpty(jsonStr)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The update response is read only for "status" and "msg". No data is parsed, so
            // handleUpdateResultData sees just the status and message.
            int status = jsonObject.optInt("status");
            String message = jsonObject.optString("msg");
            result.setStatus(status);
            result.setMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final Result parseCreateJson(String jsonStr) {
        Result result = new Result();
        result.setRawData(jsonStr);
        if (StringUtils2.isEmpty(jsonStr)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Like parseCreateCourseJson, except that data becomes a Resource, which
            // handleCloneResultData casts. Used only in create mode.
            int status = jsonObject.optInt("result");
            String message = jsonObject.optString("msg");
            String dataStr = jsonObject.optString("data");
            if (status == 1) {
                result.setStatus(status);
                result.setMessage(message);
                Resource resource = HttpJsonClient.fromJson(dataStr, Resource.class);
                result.setData(resource);
            } else {
                String errorMsg = jsonObject.optString("errorMsg");
                result.setStatus(status);
                result.setMessage(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 隐藏当前软键盘
     */
    public final void hideKeyboardNow() {
        KeyboardUtils.hideSoftInput(getCurrentFocus());
    }

    public final void initView() {
        toolbar = findViewById(R.id.viewTitleBar);
        toolbar.setOnActionClickListener(toolbarListener);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        courseNameEdit = (EditText) findViewById(R.id.et_course_name);
        courseNameEdit.requestFocus();
        teacherEdit = findViewById(R.id.et_teacher);
        // Both watchers are attached before the mode branch below fills in text. So prefilled
        // names and teachers show their clear buttons and refresh the submit button.
        teacherEdit.addTextChangedListener(teacherWatcher);
        courseNameEdit.addTextChangedListener(courseNameWatcher);
        coverView = findViewById(R.id.cover);
        coverView.setOnClickListener(this);
        coverImageView = findViewById(R.id.iv_cover);
        loadingLayout = findViewById(R.id.loading_transparent);
        // Hidden until an observer reports loading.
        loadingLayout.setVisibility(View.GONE);
        loadingText = findViewById(R.id.tvLoading);
        teacherLayout = findViewById(R.id.ll_teacher);
        uploadCoverText = findViewById(R.id.tv_upload_pic);
        clearNameButton = findViewById(R.id.iv_delete);
        clearTeacherButton = findViewById(R.id.iv_delete_teacher);
        clearTeacherButton.setOnClickListener(this);
        clearTeacherButton.setVisibility(View.GONE);
        clearNameButton.setVisibility(View.GONE);
        clearNameButton.setOnClickListener(this);
        descriptionLayout = findViewById(R.id.rl_description);
        descriptionEdit = findViewById(R.id.tv_description);
        descriptionLayout.setOnClickListener(this::onClick);
        resourceLibLayout = findViewById(R.id.rl_resource_lib);
        resourceLibLayout.setOnClickListener(this);
        semesterText = findViewById(R.id.tv_semester);
        semesterText.setOnClickListener(this::onClick);
        unitText = findViewById(R.id.tv_unit);
        //根据不同的发起方式refreshView
        if (mode == MODE_CREATE) {
            toolbar.getTitleView().setText(getString(R.string.create_course));
            teacherLayout.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.GONE);
            descriptionEdit.setVisibility(View.GONE);
            resourceLibLayout.setVisibility(View.VISIBLE);
            semesterText.setVisibility(View.VISIBLE);
        } else if (mode == MODE_CLONE) {
            toolbar.getTitleView().setText(R.string.create_course);
            // Clone and restart prefill the name with the cursor at its end. The course cover is
            // shown resized to 120, with the placeholder drawable.
            courseNameEdit.setText(course.name);
            courseNameEdit.setSelection(courseNameEdit.getText().length());
            teacherLayout.setVisibility(View.GONE);
            ImageLoader.displayImage(this, ImageUrlUtils.resize(course.imageurl, 120), coverImageView, R.drawable.ic_course_cover_select);
            descriptionLayout.setVisibility(View.GONE);
            descriptionEdit.setVisibility(View.GONE);
            resourceLibLayout.setVisibility(View.GONE);
            semesterText.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
        } else if (mode == MODE_RESTART) {
            toolbar.getTitleView().setText(R.string.course_restart);
            courseNameEdit.setText(course.name);
            courseNameEdit.setSelection(courseNameEdit.getText().length());
            teacherLayout.setVisibility(View.GONE);
            ImageLoader.displayImage(this, ImageUrlUtils.resize(course.imageurl, 120), coverImageView, R.drawable.ic_course_cover_select);
            descriptionLayout.setVisibility(View.GONE);
            descriptionEdit.setVisibility(View.GONE);
            resourceLibLayout.setVisibility(View.GONE);
            semesterText.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.GONE);
        } else {
            // Edit mode, and any mode value not matched above.
            resourceLibLayout.setVisibility(View.GONE);
            semesterText.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
            //编辑信息
            toolbar.getTitleView().setText(R.string.fanya_course_info);
            teacherLayout.setVisibility(View.VISIBLE);
            courseNameEdit.setText(course.name);
            courseNameEdit.setSelection(courseNameEdit.getText().length());
            teacherEdit.setText(course.teacherfactor);
            teacherEdit.setSelection(teacherEdit.getText().length());
            uploadCoverText.setText(getResources().getString(R.string.edit_course_cover));
            ImageLoader.displayImage(this, ImageUrlUtils.resize(course.imageurl, 120), coverImageView, R.drawable.ic_course_cover_select);
            // Shows the description row and fills it from course.schools.
            setIntroductionVisible(true);
        }
        // Sets the action's text for the mode and its color for the prefilled name.
        refreshSubmitButton();
    }

    public final void initData() {
        // Units are used only by the create request, so only create mode loads them.
        if (mode == MODE_CREATE) {
            viewModel.loadCourseUnits(this);
        }
    }

    public final String buildCourseJson(Clazz clazz, Course course) {
        // A blank course.id returns "" and builds nothing.
        if (StringUtils2.isBlank(course.id)) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();

        // Builds {"id","bbsid","name","course":{"data":[{id,name,imageurl,isMirror}]}}. The
        // top-level fields come from the clazz argument and the course fields from the activity's
        // course field. The course argument is read only for the blank-id check.
        ThreadUtils.runSafely(new AsyncTask2() {
            @Override
            public void run() throws Throwable {
                jsonObject.put("id", clazz.id);
                jsonObject.put("bbsid", clazz.bbsid);
                jsonObject.put("name", clazz.name);
                // 附带课程信息
                JSONArray jsonArray = new JSONArray();
                JSONObject courseobject = new JSONObject();
                courseobject.put("id", CreateCourseActivity.this.course.id);
                courseobject.put("name", CreateCourseActivity.this.course.name);
                courseobject.put("imageurl", CreateCourseActivity.this.course.imageurl);
                courseobject.put("isMirror", CreateCourseActivity.this.course.isMirror);
                jsonArray.put(courseobject);
                JSONObject jsonObjectcourse = new JSONObject();
                jsonObjectcourse.put("data", jsonArray);
                jsonObject.put("course", jsonObjectcourse);
            }
        });
        return jsonObject.toString();
    }

    public final void showCoverPicker() {
        OptionPopup popup = new OptionPopup();
        popup.setItems(this, buildPickerOptions());
        popup.setListener(new OptionPopup.Listener() {
            @Override
            public void onItemSelected(String value) {
                // The choice is matched by its label against the same string resources that
                // buildPickerOptions shows. Cancelling does nothing.
                if (StringUtils2.isEqual(value, getResources().getString(R.string.choose_camera))) {
                    //相机
                    openCameraForCover();
                } else if (StringUtils2.isEqual(value, getResources().getString(R.string.choose_pick))) {
                    //相册
                    openAlbumForCover();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        popup.show(toolbar);
    }

    public final List<String> buildPickerOptions() {
        // Camera first, album second.
        List<String> options = new ArrayList<>();
        options.add(getResources().getString(R.string.choose_camera));
        options.add(getResources().getString(R.string.choose_pick));
        return options;
    }

    public final void refreshSubmitButton() {
        if (mode == MODE_EDIT) {
            toolbar.getRightAction().setText(R.string.course_edit_save);
        } else {
            toolbar.getRightAction().setText(R.string.oprate_ok);
        }
        // The action stays visible and clickable either way; an empty name only turns it grey. For
        // example, typing one character turns it blue. Each submit flow rejects an empty name with
        // a toast.
        if (courseNameEdit.getText().length() > 0) {
            toolbar.getRightAction().setTextColor(Color.parseColor("#0099FF"));
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        } else {
            toolbar.getRightAction().setTextColor(Color.parseColor("#999999"));
            toolbar.getRightAction().setVisibility(View.VISIBLE);
        }
    }

    public final void setIntroductionVisible(boolean visible) {
        if (visible) {
            descriptionLayout.setVisibility(View.VISIBLE);
            descriptionEdit.setVisibility(View.VISIBLE);
        } else {
            descriptionLayout.setVisibility(View.GONE);
            descriptionEdit.setVisibility(View.GONE);
        }
        // Whatever visible is, descriptionEdit ends up VISIBLE, because both branches below show
        // it. A non-blank course.schools fills the field with the cursor at its end; otherwise the
        // field shows the grey hint.
        if (course != null && !StringUtils2.isBlank(course.schools)) {
            descriptionEdit.setText(course.schools);
            descriptionEdit.setVisibility(View.VISIBLE);
            descriptionEdit.setTextColor(getResources().getColor(R.color.color_333333));
            int length = StringUtils2.isNotEmpty(descriptionEdit.getText()) ? descriptionEdit.getText().length() : 0;
            descriptionEdit.setSelection(length);
        } else {
            descriptionEdit.setHintTextColor(getResources().getColor(R.color.color_cccccc));
            descriptionEdit.setHint(getResources().getString(R.string.course_introduce));
            descriptionEdit.setVisibility(View.VISIBLE);
        }
    }

    public final void openEditIntroduce() {
        Intent intent = new Intent(this, EditCourseIntroduceActivity.class);
        // The editor returns the changed course under REQUEST_CODE_INTRODUCE, which replaces the
        // course field.
        intent.putExtra("course", (Parcelable) course);
        startActivityForResult(intent, REQUEST_CODE_INTRODUCE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) { // 相机
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            JCameraResult cameraResult = data.getParcelableExtra("data");
            if (cameraResult == null) {
                return;
            }
            // Only opt mode 1 carries image URIs. The first one becomes the cover and any others
            // are ignored.
            if (cameraResult.getOptMode() == 1) {
                List<Uri> resultList = cameraResult.getImageUris();
                if (resultList == null) {
                    return;
                }
                if (resultList.isEmpty()) {
                    return;
                }
                Uri result = resultList.get(0);
                showCoverImage(result);
            }
        } else if (requestCode == REQUEST_CODE_ALBUM) { // 照片
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            AlbumResult albumResult = AlbumSelector.parseResult(data);
            // The first selected album item becomes the cover. An empty selection changes nothing.
            if (albumResult.getSelectedList().isEmpty()) {
                return;
            }
            Uri result = albumResult.getSelectedList().get(0);
            showCoverImage(result);
        } else if (requestCode == REQUEST_CODE_INTRODUCE) {
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            // Replaces course with the editor's copy, then redraws the description from it.
            course = data.getParcelableExtra("course");
            setIntroductionVisible(true);
        } else if (requestCode == REQUEST_CODE_RESOURCE_LIB) {
            if (resultCode == RESULT_OK) {
                // An OK result from the resource library is passed straight back to this screen's
                // caller, which ends this screen.
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_UNIT) {
            if (resultCode == RESULT_OK && data != null) {
                // The picked unit replaces selectedUnit, and the list's checked flags and label
                // follow it.
                selectedUnit = data.getParcelableExtra("unitData");
                refreshUnitSelection();
            }
        }
    }

    public final void showCoverImage(Uri uri) {
        // The cover is only stored and displayed here. The upload waits until a submit flow calls
        // loadCoverData.
        this.coverUri = uri;
        com.bumptech.glide.Glide.with(this)
                .asDrawable()
                .load(uri)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.ic_course_cover_select))
                .into(coverImageView);
    }

    public final void applyUnitDataModel(DataModel<CourseUnitDataList> dataModel) {
        // Units are shown only when showunit is 1. Otherwise the row is hidden and selectedUnit
        // stays as it was.
        if (dataModel.getData() != null && dataModel.getData().getShowunit() == 1) {
            if (dataModel.getData().getSelectlist() != null) {
                for (CourseUnitDataList.CourseUnit unit : dataModel.getData().getSelectlist()) {
                    // Each unit whose fid matches the top-level fid becomes selectedUnit in turn,
                    // so with duplicates the last one wins. No match leaves selectedUnit
                    // unchanged.
                    if (Objects.equals(dataModel.getData().getFid(), unit.getFid())) {
                        selectedUnit = unit;
                        refreshUnitSelection();
                    }
                }
            } else {
                //手动构建单位数据
                selectedUnit = new CourseUnitDataList.CourseUnit();
                // With no list, the top-level fid, personid and school name become a single
                // checked unit.
                selectedUnit.setChecked(true);
                selectedUnit.setFid(dataModel.getData().getFid());
                selectedUnit.setPersonId(dataModel.getData().getPersonid());
                selectedUnit.setSchoolName(dataModel.getData().getSchoolName());
            }
            // The row becomes a clickable picker with an arrow only when there are two or more
            // units, for example 3. With 0 or 1 units there is nothing to choose.
            if (dataModel.getData().getSelectlist() != null && dataModel.getData().getSelectlist().size() > 1) {
                unitText.setOnClickListener(this::onClick);
                unitText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, com.fanzhou.R.drawable.arrow_right, 0);
            } else {
                unitText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The label uses the top-level school name, which overwrites any text
            // refreshUnitSelection set. An empty name hides the row.
            if (StringUtils2.isEmpty(dataModel.getData().getSchoolName())) {
                unitText.setVisibility(View.GONE);
            } else {
                unitText.setVisibility(View.VISIBLE);
                unitText.setText(dataModel.getData().getSchoolName());
            }
        } else {
            unitText.setVisibility(View.GONE);
        }
    }

    public CToolbar.OnActionClickListener toolbarListener = new CToolbar.OnActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View action) {
            // The left action closes the screen. The right action dispatches by mode; edit mode,
            // and any unmatched mode, saves course info.
            if (action == CreateCourseActivity.this.toolbar.getLeftAction()) {
                finish();
            } else if (action == CreateCourseActivity.this.toolbar.getRightAction()) {
                hideKeyboardNow();
                if (mode == MODE_CREATE) {
                    createCourse();
                } else if (mode == MODE_CLONE) {
                    submitCloneCourse();
                } else if (mode == MODE_RESTART) {
                    updateCourse();
                } else {
                    saveCourseInfo();
                }
            }
        }
    };

    public TextWatcher teacherWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on each edit, including text set by initView, so the clear button and submit
            // button always match the field.
            if (StringUtils2.isEmpty(s.toString())) {
                clearTeacherButton.setVisibility(View.GONE);
            } else {
                clearTeacherButton.setVisibility(View.VISIBLE);
            }
            refreshSubmitButton();
        }
    };

    public TextWatcher courseNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same for the course name. Its length also decides the submit action's color in
            // refreshSubmitButton.
            if (StringUtils2.isEmpty(s.toString())) {
                clearNameButton.setVisibility(View.GONE);
            } else {
                clearNameButton.setVisibility(View.VISIBLE);
            }
            refreshSubmitButton();
        }
    };
}
