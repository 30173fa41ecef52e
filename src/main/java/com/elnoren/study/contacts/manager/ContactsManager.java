/*
 * Keeps one process-wide instance bound to the application context. It fetches a person's record
 * from the contacts server on a background executor and hands it back through a LiveData that is
 * new for each call.
 */
package com.elnoren.study.contacts.manager;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import common.ExecutorFactory;
import json.HttpJsonClient;

/**
 * Looks people up on the contacts server by their IM user id.
 */
public class ContactsManager {

    public static final String USER_URL = "https://contacts.example/apis/user/getUserInfo?uid=";

    /**
     * Set on the first getInstance call. Holding the application context rather than an Activity
     * keeps the singleton from holding on to a screen.
     */
    public static ContactsManager instance;

    public final Context context;

    public ContactsManager(Context context) {
        this.context = context;
    }

    public static synchronized ContactsManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Gets the person, or null when the server does not know them or cannot be reached.
     */
    public LiveData<ContactPersonInfo> getContactPersonInfo(String uid) {
        // A fresh LiveData for each call, so one lookup's result never reaches another lookup's
        // observers.
        MutableLiveData<ContactPersonInfo> result = new MutableLiveData<>();
        ExecutorFactory.getExecutor().execute(() -> {
            ContactPersonInfo person = null;
            try {
                TData<ContactPersonInfo> reply = HttpJsonClient.getJson(USER_URL + uid,
                        new TypeToken<TData<ContactPersonInfo>>() {
                        }.getType());
                // Only result 1 counts as found. Any other result, or a null reply, leaves person
                // null.
                if (reply != null && reply.getResult() == 1) {
                    person = reply.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uses postValue because this runs off the main thread. It is reached both on success
            // and after a caught exception, so observers always get exactly one value.
            result.postValue(person);
        });
        return result;
    }
}
