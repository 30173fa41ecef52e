package com.elnoren.mobile.forward;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolderChooser;

public class FolderSelectListener implements ResourceFolderChooser.FolderSelectListener {
    public final /* synthetic */ ForwardActivity.ChooseFolderListener this$1;

    public FolderSelectListener(final ForwardActivity.ChooseFolderListener outer) {
        this.this$1 = outer;
    }

    @Override // com.elnoren.mobile.resource.ResourceFolderChooser.FolderSelectListener
    public void onFolderSelected(Resource resource) {
        // Passes the chosen folder to ForwardActivity.handleFolderSelected, along with the
        // listener's screen and the resource it forwards.
        ForwardActivity.handleFolderSelected(this.this$1.activity, this.this$1.resource, resource);
    }
}
