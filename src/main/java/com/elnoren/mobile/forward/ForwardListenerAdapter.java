/*
 * Implements every ForwardHeader.ForwardListener callback with an empty body, so a screen can
 * extend it and override only the targets it handles, as ForwardActivity does. Any callback that
 * is not overridden is ignored without notice. A new method in ForwardListener needs an empty body
 * here as well, or this class and every subclass stop compiling.
 */
package com.elnoren.mobile.forward;

/**
 * A ForwardListener that does nothing, for screens that act on a few targets only.
 */
public class ForwardListenerAdapter implements ForwardHeader.ForwardListener {
    @Override public void onForwardToFriend() { }
    @Override public void onForwardToGroup() { }
    @Override public void onForwardToResource() { }
    @Override public void onForwardToNote() { }
    @Override public void onOpenAlbum() { }
    @Override public void onForwardToMessage() { }
    @Override public void onForwardToCourse() { }
    @Override public void onShareToWeChat() { }
    @Override public void onForwardToPicture() { }
    @Override public void onCopyLink() { }
    @Override public void onForwardToTopic() { }
    @Override public void onDismiss() { }
    @Override public void onSaveToCloud() { }
    @Override public void onSaveToDevice() { }
    @Override public void onSendToChat() { }
    @Override public void onSendToDisk() { }
    @Override public void onShowMore() { }
    /**
     * Receives the chosen option's key as a string and, like the other callbacks, does nothing
     * unless overridden.
     */
    @Override public void onOptionSelected(String option) { }
    @Override public void onShareToQQ() { }
    @Override public void onShareToWeibo() { }
    @Override public void onForwardMultiple() { }
    @Override public void onExportDocument(String type) { }
    @Override public void onForwardToCollection() { }
    @Override public void onCancel() { }
}
