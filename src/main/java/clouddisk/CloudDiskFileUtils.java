package clouddisk;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttCloudDiskFile;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.study.account.model.Account;

import json.HttpJsonClient;

/**
 * Cloud-disk files as attachments and as library resources.
 */
public class CloudDiskFileUtils {

    public static AttCloudDiskFile getFile(Attachment attachment) {
        return attachment.getAtt_clouddisk();
    }

    /**
     * The file as a resource of the cloud-disk category, owned by the account.
     */
    public static Resource toResource(AttCloudDiskFile file, Account account) {
        Resource resource = new Resource();
        resource.setCataid(ResourceUtils.CTA_ID_DISK);
        resource.setKey(file.getResid());
        resource.setOwner(account.getPuid());
        resource.setContent(HttpJsonClient.toJson(file));
        return resource;
    }

    public static boolean isHiddenFile(AttCloudDiskFile file) {
        return file.hidden == 1;
    }

    public static String getThumbnailUrl(AttCloudDiskFile file) {
        return file.getThumbnail();
    }
}
