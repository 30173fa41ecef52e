/*
 * Declares a navigation contract and a shared no-op implementation exposed as EMPTY. Most methods
 * take the calling Activity and Fragment, optional course and class ids, a Bundle of options and
 * an int request code. The only bodies given are the no-op ones: every void method does nothing,
 * and buildShareIntent returns null. Code holding EMPTY therefore gets no screen, no callback and
 * no observer update. Such code must tolerate a null Intent and must not wait on any callback or
 * observer it passes in.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.elnoren.mobile.group.bean.JCameraConfig;

import java.util.ArrayList;
import java.util.List;

public interface ActionLauncher {

    /**
     * Interface fields are implicitly public static final, so EMPTY is one NoOpActionLauncher
     * instance shared by every caller. It has no fields, so sharing it carries no state between
     * callers.
     */
    ActionLauncher EMPTY = new NoOpActionLauncher();

    /**
     * This method and the three below take a callback object instead of relying only on a request
     * code; openFragmentSelector takes a request code as well. The no-op never invokes any of
     * these callbacks, so a flow that waits on one will not continue.
     */
    void openSelector(Activity activity, zf.ActivitySelectorCallback selectorCallback);

    void openFragmentSelector(Activity activity, Fragment fragment, int requestCode, zf.FragmentSelectorCallback selectorCallback);

    void openTopicWithSelector(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle data, zf.FragmentSelectorCallback topicCallback);

    void openCourseWithCallback(Activity activity, Fragment fragment, String courseId, String classId, Bundle args, app.common.callback.ResultCallback callback);

    void openNoteBook(Activity mContext, Fragment mFragment, Bundle data, int request_code_option_notebook);

    void openVoiceRecorder(Activity mContext, Fragment mFragment, Bundle data, int request_code_record_voice);

    /**
     * The only method with two separate request codes, a list of already-selected Parcelable
     * items, a from value and a maximum selection count. The no-op ignores all of them, including
     * a null list or a zero count.
     */
    void openMultiSelect(Activity mContext, Fragment mFragment, int note_request_code, int noteBook_request_code, ArrayList<Parcelable> listSelected, int from, int selMaxCount);

    void openNoteEditor(Activity mContext, Fragment mFragment, Bundle data, int request_code_option_note);

    void openTopicEditor(Activity mContext, Fragment mFragment, Bundle data, int request_code_option_topic);

    /**
     * The only method given an anchor View, and it also carries two distinct request codes. The
     * no-op uses none of them and shows nothing.
     */
    void showSdcardPicker(Activity mContext, Fragment mFragment, View anchorView, int request_code_select_sdcard_file, int request_code_yun_pan_pc);

    /**
     * The only method in this interface with a return value. The no-op returns null, so a caller
     * must check the result before handing it to startActivity or adding extras.
     */
    Intent buildShareIntent(Context mContext, ArrayList<Uri> uris);

    void openGroupPicker(Activity mContext, Fragment mFragment, Bundle data, int Request_code_option_groups);

    void openClassPicker(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_classes);

    void openTopicFile(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_file);

    void openGroupFile(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_file);

    /**
     * Unlike its neighbours, this method takes a FragmentActivity rather than a plain Activity and
     * has no Bundle or request code.
     */
    void openGroupChat(FragmentActivity mContext, Fragment mFragment, String courseId, String classId);

    void openCloudDisk(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_files);

    void openCamera(Activity mContext, Fragment mFragment, JCameraConfig cameraConfig, int request_code_option_camera);

    void openCourseFolder(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_folder);

    void openCourseGallery(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_gallery);

    void openClassFolder(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_folder);

    void startCourseActivity(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int requestCode);

    /**
     * Ties an Observer of untyped Objects to a Fragment. The no-op never registers it, so the
     * observer's onChanged is never called.
     */
    void observeFiles(Fragment fragment, Observer<List<Object>> observer);

    /**
     * Every method body is empty, which lets callers hold a non-null ActionLauncher and call it
     * without null checks.
     */
    class NoOpActionLauncher implements ActionLauncher {

        @Override
        public void openSelector(Activity activity, zf.ActivitySelectorCallback selectorCallback) {

        }

        @Override
        public void openFragmentSelector(Activity activity, Fragment fragment, int requestCode, zf.FragmentSelectorCallback selectorCallback) {

        }

        @Override
        public void openTopicWithSelector(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle data, zf.FragmentSelectorCallback topicCallback) {

        }

        @Override
        public void openCourseWithCallback(Activity activity, Fragment fragment, String courseId, String classId, Bundle args, app.common.callback.ResultCallback callback) {

        }

        @Override
        public void openNoteBook(Activity mContext, Fragment mFragment, Bundle data, int request_code_option_notebook) {

        }

        @Override
        public void openVoiceRecorder(Activity mContext, Fragment mFragment, Bundle data, int request_code_record_voice) {

        }

        @Override
        public void openMultiSelect(Activity mContext, Fragment mFragment, int note_request_code, int noteBook_request_code, ArrayList<Parcelable> listSelected, int from, int selMaxCount) {

        }

        @Override
        public void openNoteEditor(Activity mContext, Fragment mFragment, Bundle data, int request_code_option_note) {

        }

        @Override
        public void openTopicEditor(Activity mContext, Fragment mFragment, Bundle data, int request_code_option_topic) {

        }

        @Override
        public void showSdcardPicker(Activity mContext, Fragment mFragment, View anchorView, int request_code_select_sdcard_file, int request_code_yun_pan_pc) {

        }

        @Override
        public Intent buildShareIntent(Context mContext, ArrayList<Uri> uris) {
            // Returns null, not an empty Intent, so callers must null-check before using the
            // result.
            return null;
        }

        @Override
        public void openGroupPicker(Activity mContext, Fragment mFragment, Bundle data, int Request_code_option_groups) {

        }

        @Override
        public void openClassPicker(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_classes) {

        }

        @Override
        public void openTopicFile(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_file) {

        }

        @Override
        public void openGroupFile(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_file) {

        }

        @Override
        public void openGroupChat(FragmentActivity mContext, Fragment mFragment, String courseId, String classId) {

        }

        @Override
        public void openCloudDisk(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_files) {

        }

        @Override
        public void openCamera(Activity mContext, Fragment mFragment, JCameraConfig cameraConfig, int request_code_option_camera) {

        }

        @Override
        public void openCourseFolder(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_folder) {

        }

        @Override
        public void openCourseGallery(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_gallery) {

        }

        @Override
        public void openClassFolder(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int request_code_option_folder) {

        }

        @Override
        public void startCourseActivity(Activity mContext, Fragment mFragment, String courseId, String classId, Bundle options, int requestCode) {

        }

        @Override
        public void observeFiles(Fragment fragment, Observer<List<Object>> observer) {

        }
    }
}
