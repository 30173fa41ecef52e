/*
 * Starts the forward flow: forward packs a ForwardParams and sends it to ForwardActivity as JSON
 * under "forwardParams", where ForwardActivity parses it back. toAttachment turns a cloud-disk
 * resource into an attachment.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttCloudDiskFile;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.study.account.model.Account;

import json.HttpJsonClient;

/**
 * Opens the forward screen for an item.
 */
public class ForwardLauncher {

    public static void forward(Context context, SourceData sourceData, int sourceType) {
        ForwardParams params = new ForwardParams();
        params.sourceType = sourceType;
        params.sourceData = sourceData;
        // sourceData must not be null. A chat attachment, when present, is appended to
        // params.attachmentList, which must start out non-null in ForwardParams.
        if (sourceData.getChatAttachment() != null) {
            params.attachmentList.add(sourceData.getChatAttachment());
        }
        context.startActivity(new Intent(context, ForwardActivity.class)
                .putExtra("forwardParams", HttpJsonClient.toJson(params)));
    }

    /**
     * A cloud-disk resource as a cloud-disk attachment (type 18); null for any other resource.
     */
    public static Attachment toAttachment(Resource resource, Account account) {
        // A resource counts as a cloud-disk one when its cataid equals ResourceUtils.CTA_ID_DISK;
        // a null resource also gives null.
        if (resource == null || !ResourceUtils.CTA_ID_DISK.equals(resource.getCataid())) {
            return null;
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(18);
        // The resource's content is cloud-disk file JSON and is parsed into att_clouddisk; only
        // this field and the type are set.
        attachment.att_clouddisk = HttpJsonClient.fromJson(resource.getContent(), AttCloudDiskFile.class);
        return attachment;
    }
}
