/*
 * Hosts one clickable surface view and passes each click on it to a listener that the owning
 * activity sets. A click goes from the view's click listener through notifyListener to
 * onTriggered. The listener is read only when a click happens, so it can be set before or after
 * the view exists.
 */
package com.elnoren.mobile.conferencesw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnoren.android.app.BaseFragment;
import com.elnoren.mobile.R;

public class TestBlackboardFragment extends BaseFragment {

    public View surfaceView;
    public TestClassroomActivity.OnBlackboardActionListener listener;

    public static TestBlackboardFragment newInstance() {
        return new TestBlackboardFragment();
    }

    public void setListener(TestClassroomActivity.OnBlackboardActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while no listener is set, so clicks before setListener are dropped.
     */
    public final void notifyListener() {
        if (listener != null) {
            listener.onTriggered();
        }
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.surfaceView) {
                notifyListener();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_blackboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is looked up only after inflation has finished; if the layout lacks this id,
        // findViewById returns null and the next line throws.
        surfaceView = view.findViewById(R.id.surfaceView);
        surfaceView.setOnClickListener(clickListener);
    }
}
