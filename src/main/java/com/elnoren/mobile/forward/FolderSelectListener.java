package com.elnoren.mobile.forward;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolderChooser;

public class FolderSelectListener implements ResourceFolderChooser.FolderSelectListener {
    public final /* synthetic */ ForwardActivity$ChooseFolderListener this$1;

    public FolderSelectListener(final ForwardActivity$ChooseFolderListener outer) {
        this.this$1 = outer;
    }

    @Override // com.elnoren.mobile.resource.ResourceFolderChooser.FolderSelectListener
    public void onFolderSelected(Resource resource) {
        // Passes the chosen folder to ForwardActivity.handleFolderSelected, along with
        // this$1.this$0 and this$1.val$a.
        ForwardActivity.handleFolderSelected(this.this$1.this$0, this.this$1.val$a, resource);
    }
}
