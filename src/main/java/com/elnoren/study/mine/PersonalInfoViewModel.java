/*
 * Holds the data of the personal info screens as LiveData for the screens to observe. The
 * constructor fills the profile from the account that AccountManager holds, so an account must be
 * present when the view model is built. loadUnitClassList reads the profile's puid and fetches the
 * units first when none are held, then the classes; each result lands in its own LiveData.
 * useFidDetail and findDept only read what has been loaded.
 */
package com.elnoren.study.mine;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.group.DeptDesc;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.model.UserUnitClass;
import com.elnoren.mobile.main.branch.model.UserUnit;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import api.ApiRequest;
import api.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The personal info screens' data: the profile shown (the signed-in user's to begin with), the
 * user's units and classes.
 */
public class PersonalInfoViewModel extends ViewModel {

    /**
     * Retrofit service for the two requests of this view model; both send the user's puid as a
     * query parameter and wrap the body in DataModel.
     */
    public interface ClassApi {
        @GET("apis/user/getUnitClassList")
        Call<DataModel<List<UserUnitClass>>> getUnitClassList(@Query("puid") String puid);

        /** The request of the profile screen's unit card (PersonalInfoEditViewModel.Api). */
        @GET("apis/user/getUnitAccounts")
        Call<DataModel<UserUnit>> getUnitAccounts(@Query("puid") String puid);
    }

    /**
     * The three holders are public and mutable, while the getters below hand out read-only
     * LiveData; the profile starts with the account's puid, fid and name and nothing else.
     */
    public final MutableLiveData<UserProfile> userProfile = new MutableLiveData<>();
    public final MutableLiveData<UserUnit> userUnit = new MutableLiveData<>();
    public final MutableLiveData<List<UserUnitClass>> unitClassList = new MutableLiveData<>();

    /**
     * Uses setValue, so the view model must be built on the main thread.
     */
    public PersonalInfoViewModel() {
        Account account = AccountManager.getInstance().getAccount();
        UserProfile profile = new UserProfile();
        profile.puid = account.getPuid();
        profile.fid = account.getFid();
        profile.name = account.getName();
        userProfile.setValue(profile);
    }

    public LiveData<UserProfile> getUserProfile() {
        return userProfile;
    }

    public LiveData<UserUnit> getUserUnit() {
        return userUnit;
    }

    public LiveData<List<UserUnitClass>> getUnitClassList() {
        return unitClassList;
    }

    /**
     * Units with school details are shown when the user's units came with them.
     */
    public boolean useFidDetail() {
        // False before loadUnitClassList has stored a unit, and also when the stored unit,
        // including the empty UserUnit kept after a failed request, has no fid detail list.
        return userUnit.getValue() != null && userUnit.getValue().getFidDetailList() != null;
    }

    /**
     * Loads the user's classes, first the user's units when none are held (the list redraws on the
     * classes only); a failed request leaves the list empty.
     */
    public void loadUnitClassList() {
        // The constructor always sets a profile, so this read fails only if a caller has set
        // userProfile to null.
        String puid = userProfile.getValue().getPuid();
        ClassApi api = ApiRequest.of("https://user-api.example/").create(ClassApi.class);
        // Without units, only the unit request is made on this pass. Once it ends, a unit is
        // always stored (an empty one on failure) and the method calls itself, so the second pass
        // takes the class branch and the recursion goes one level deep.
        if (userUnit.getValue() == null) {
            ApiResponse.of(api.getUnitAccounts(puid)).observeForever(response -> {
                // Loading emissions are skipped; the first finished one, success or failure,
                // drives the next step.
                if (!response.isLoading()) {
                    userUnit.setValue(response.data != null && response.data.getData() != null ? response.data.getData() : new UserUnit());
                    loadUnitClassList();
                }
            });
            return;
        }
        // Loading emissions leave the list untouched, a success with data sets the classes, and
        // any other finished response sets an empty list, so observers see a non-null list once
        // the request ends.
        ApiResponse.of(api.getUnitClassList(puid))
                .observeForever(response -> {
                    if (response.isSuccess() && response.data != null && response.data.getData() != null) {
                        unitClassList.setValue(response.data.getData());
                    } else if (!response.isLoading()) {
                        unitClassList.setValue(new ArrayList<>());
                    }
                });
    }

    /**
     * Linear search that returns the first department whose fid equals the given one;
     * Objects.equals lets a null fid match a null department fid, and a null or unmatched list
     * gives null.
     */
    public DeptDesc findDept(String fid, List<DeptDesc> depts) {
        if (depts != null) {
            for (DeptDesc dept : depts) {
                if (Objects.equals(fid, dept.getFid())) {
                    return dept;
                }
            }
        }
        return null;
    }
}
