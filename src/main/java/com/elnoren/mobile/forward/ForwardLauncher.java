package com.elnoren.mobile.forward;

import android.content.Context;
import android.content.Intent;

import json.HttpJsonClient;

/**
 * Opens the forward screen for an item.
 */
public class ForwardLauncher {

    public static void forward(Context context, SourceData sourceData, int sourceType) {
        ForwardParams params = new ForwardParams();
        params.sourceType = sourceType;
        params.sourceData = sourceData;
        if (sourceData.getChatAttachment() != null) {
            params.attachmentList.add(sourceData.getChatAttachment());
        }
        context.startActivity(new Intent(context, ForwardActivity.class)
                .putExtra("forwardParams", HttpJsonClient.toJson(params)));
    }
}
