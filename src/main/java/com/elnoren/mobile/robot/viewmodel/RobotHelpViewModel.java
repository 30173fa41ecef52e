/*
 * Exposes the help list as LiveData. loadHelpList attaches the repository's response stream as a
 * mediator source, waits for the first response that is no longer loading, then detaches the
 * source and publishes the data, or null on failure.
 */
package com.elnoren.mobile.robot.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.elnoren.mobile.robot.bean.HelpEntity;
import com.elnoren.mobile.robot.datarepository.RobotRepository;

import java.util.List;

import api.ApiResponse;

/**
 * The help list of the robot help screen; a failed load gives null.
 */
public class RobotHelpViewModel extends ViewModel {

    private final MediatorLiveData<List<HelpEntity>> helpList = new MediatorLiveData<>();

    public LiveData<List<HelpEntity>> getHelpList() {
        return helpList;
    }

    public void loadHelpList() {
        LiveData<ApiResponse<List<HelpEntity>>> source = RobotRepository.getHelpList();
        helpList.addSource(source, response -> {
            if (!response.isLoading()) {
                // Detaching after the first settled response ignores later emissions from this
                // source; each call to loadHelpList adds a fresh one.
                helpList.removeSource(source);
                helpList.setValue(response.isSuccess() ? response.data : null);
            }
        });
    }
}
