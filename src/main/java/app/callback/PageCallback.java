/*
 * Declares the page-level operations a caller can trigger, from clearing, refreshing and reloading
 * to showing or hiding content and showing empty or error states. It also covers finishing,
 * scrolling, restoring a Bundle, passing config strings and reporting an added attachment. The
 * shared no-op EMPTY ignores every call, so code holding it can drive the page without null checks
 * but sees no visible effect.
 */
package app.callback;

import android.os.Bundle;

import com.elnoren.mobile.attachment.Attachment;

public interface PageCallback {

    PageCallback EMPTY = new NoOpPageCallback();

    void clearContent();

    void showEmptyState();

    void refresh();

    void reload();

    void dismissLoading();

    void restoreState(Bundle state);

    /**
     * The no-op passes over both config strings untouched, and this contract imposes no format on
     * them.
     */
    void setConfig(String renderUniqueId, String funConfig);

    void openNote(String noteCid);

    void showContent();

    void hideContent();

    void showError();

    void finishPage();

    void updateTime(long time);

    void scrollToTop();

    void onAttachmentAdded(Attachment attachment);


    class NoOpPageCallback implements PageCallback {
        @Override
        public void clearContent() {

        }

        @Override
        public void showEmptyState() {

        }

        @Override
        public void refresh() {

        }

        @Override
        public void reload() {

        }

        @Override
        public void dismissLoading() {

        }

        @Override
        public void restoreState(Bundle state) {

        }

        @Override
        public void setConfig(String renderUniqueId, String funConfig) {

        }

        @Override
        public void openNote(String noteCid) {

        }

        @Override
        public void showContent() {

        }

        @Override
        public void hideContent() {

        }

        @Override
        public void showError() {

        }

        @Override
        public void finishPage() {

        }

        @Override
        public void updateTime(long time) {

        }

        @Override
        public void scrollToTop() {
        }

        @Override
        public void onAttachmentAdded(Attachment attachment) {

        }
    }
}
