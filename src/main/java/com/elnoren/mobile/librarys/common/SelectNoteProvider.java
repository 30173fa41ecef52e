/*
 * Reads the selected notes out of a result Intent. The intent carries only a holder id, and the
 * SelectNoteData itself is fetched from DataHolder by that id. remove does nothing.
 */
package com.elnoren.mobile.librarys.common;

import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.library.data.DataHolder;
import com.elnoren.mobile.note.bean.SelectNoteData;

import java.util.ArrayList;

import app.callback.ResultParser;

public class SelectNoteProvider implements ResultParser {

    @Override
    public Object parseResult(Intent data) {
        // data must be non-null; calling getStringExtra on a null Intent throws
        // NullPointerException.
        String holderId = data.getStringExtra("_note_data_holder_id");
        ArrayList resources = new ArrayList<>();
        // A missing id, holder or payload gives an empty list rather than null, so callers can
        // iterate the result directly.
        if (!TextUtils.isEmpty(holderId)) {
            DataHolder holder = DataHolder.get(holderId, SelectNoteData.class);
            if (null != holder) {
                SelectNoteData selectNoteData = (SelectNoteData) holder.getData();
                if (null != selectNoteData) {
                    // addAll requires SelectNoteData to be a Collection. Its elements are copied
                    // into a new raw ArrayList.
                    resources.addAll(selectNoteData);
                }
            }
        }
        return resources;
    }

    @Override
    public void remove(String id) {

    }
}
