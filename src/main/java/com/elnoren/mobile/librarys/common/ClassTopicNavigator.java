/*
 * Opens class topic screens, either from a bundle of ids or by starting a class picker for a
 * result. openViewer reads courseId and classId; with no class id it goes straight to the
 * discussion activity, otherwise it asks the server for the topic's status through an asynchronous
 * Retrofit call. On a successful reply whose result is 1, routeTopicStatus sends status 0 to the
 * discussion activity and any other status to the topic body screen. openEditor instead launches
 * the class list fragment. No state is kept between calls; each launch builds a fresh Intent or
 * hands off to a static starter.
 */
package com.elnoren.mobile.librarys.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.course.bean.ClassTopicStatusResponse;
import com.elnoren.mobile.fanya.ClassTask;
import com.elnoren.mobile.fanya.ui.ClassTopicDiscussionActivity;
import com.elnoren.mobile.group.ui.TopicBodyFragment;
import com.elnoren.mobile.note.ui.MyClassListFragment;

import app.callback.EditorLauncher;

import navigation.FragmentLauncher;
import util.StringUtils2;
import api.ApiRequest;
import topicapi.ClassTopicApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Navigator for class topic/discussion screens.
 */

// ---- EditorLauncher 实现 ----

public class ClassTopicNavigator implements EditorLauncher {

    @Override
    public void openViewer(Context context, Bundle bundle) {
        // A null bundle ends the call with no navigation and no request.
        if (null == bundle) {
            return;
        }
        final String courseId = bundle.getString("courseId");
        final String classId = bundle.getString("classId");
        final String aid = bundle.getString("");

        // Without a class id no status lookup is possible, so the discussion opens with only the
        // course and the activity id.
        if (StringUtils2.isEmpty(classId)) {
            //通过aid直接进入讨论详情
            openTopicDiscussionByAid(context, aid, courseId);
        } else {
            // The call is enqueued, so onResponse runs later on Retrofit's callback executor,
            // which is the main thread on Android by default. The context captured here must still
            // be usable by then.
            ApiRequest.of("https://mobilelearn.example/")
                    .create(ClassTopicApi.class)
                    .getTopicStatus(classId, aid)
                    .enqueue(new Callback<ClassTopicStatusResponse>() {
                        @Override
                        public void onResponse(Call<ClassTopicStatusResponse> call, Response<ClassTopicStatusResponse> response) {
                            // Navigation happens only for an HTTP success with a non-null body
                            // whose result is 1. Any other reply, and a network failure, leaves
                            // the user on the current screen.
                            if (response.isSuccessful()) {
                                final ClassTopicStatusResponse classTopicStatusResponse = response.body();
                                if (null != classTopicStatusResponse && classTopicStatusResponse.getResult() == 1) {
                                    routeTopicStatus(context, classTopicStatusResponse, courseId, classId);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassTopicStatusResponse> call, Throwable t) {

                        }
                    });
        }
    }

    @Override
    public void openEditor(Activity activity, Fragment fragment, Bundle params, int requestCode) {
        // When a fragment is passed, its host activity replaces the activity argument, even if
        // both are given. A detached fragment gives null, and the method then returns.
        if(null != fragment) {
            activity = fragment.getActivity();
        }
        if(null == activity) {
            return;
        }
        // The fragment path is taken whenever a fragment was passed; the activity path is taken
        // only otherwise.
        if(null != fragment) {
            FragmentLauncher.startFromFragment(fragment, MyClassListFragment.class, params, requestCode);
        } else {
            FragmentLauncher.startFromActivity(activity, MyClassListFragment.class, params, requestCode);
        }
    }

    /**
     * Status 0 goes to the discussion activity, and every other value, such as 1 or 2, goes to the
     * topic body fragment. A null payload does nothing.
     */
    public final void routeTopicStatus(Context context, ClassTopicStatusResponse data, String courseId, String classId) {
        if (null != data.getData()) {
            if (data.getData().getStatus() == 0) {
                openTopicDiscussion(context, data, courseId, classId);
            } else {
                openTopicFragment(context, data, courseId, classId);
            }
        }
    }

    public final void openTopicDiscussion(Context context, ClassTopicStatusResponse data, String courseId, String classId) {
        if (null == data.getData()) {
            return;
        }

        // The activity receives the course, the class and a task that carries only the active id,
        // all as parcelables under fixed keys.
        Intent intent = new Intent(context, ClassTopicDiscussionActivity.class);
        Bundle bundle = new Bundle();
        Course course = new Course();
        course.id = courseId;
        Clazz clazz = new Clazz();
        clazz.id = classId;
        ClassTask classTask = new ClassTask();
        classTask.setAid(data.getData().getActiveId());
        bundle.putInt("from", 13107);
        bundle.putParcelable("course", course);
        bundle.putParcelable("curClazz", clazz);
        bundle.putParcelable("editClassTask", classTask);
        intent.putExtras(bundle);

        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!Activity.class.isInstance(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same launch as openTopicDiscussion, but with no class, because this path is used when no
     * class id is known. aid may be null or empty here, since openViewer does not check it.
     */
    public final void openTopicDiscussionByAid(Context context, String aid, String courseId) {
        Intent intent = new Intent(context, ClassTopicDiscussionActivity.class);
        Bundle bundle = new Bundle();
        Course course = new Course();
        course.id = courseId;
        ClassTask classTask = new ClassTask();
        classTask.setAid(aid);
        bundle.putParcelable("course", course);
        bundle.putInt("from", 13107);
        bundle.putParcelable("editClassTask", classTask);
        intent.putExtras(bundle);

        if (!Activity.class.isInstance(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public final void openTopicFragment(Context context, ClassTopicStatusResponse data, String courseId, String classId) {
        if (null == data.getData()) {
            return;
        }

        String topicId = data.getData().getTopicId();
        String groupId = data.getData().getGroupId();
        // An empty topic id shows a toast and stops before the number parse below.
        if (StringUtils2.isEmpty(topicId)) {
            ToastUtils.makeText(context, "").show();
            return;
        } else {
            // topicId must be a decimal int string. Integer.valueOf throws NumberFormatException
            // for a value like "12a" or for anything above 2147483647, and nothing here catches
            // it.
            TopicBodyFragment.startTopicBody(context, groupId, "", "", Integer.valueOf(topicId).intValue(), data.getData().getActiveId());
        }
    }
}
