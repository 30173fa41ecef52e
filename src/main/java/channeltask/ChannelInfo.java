/*
 * Holds a channel's id, name and logo. Only name and logo are exposed, through IResourceInfo; id
 * has no getter here.
 */
package channeltask;

import com.elnoren.mobile.IResourceInfo;

/**
 * A subscribed channel (RSS source or newspaper).
 */
public class ChannelInfo implements IResourceInfo {

    private String id;
    private String name;
    private String logo;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLogo() {
        return logo;
    }
}
