/*
 * Callbacks a download row fires. Each passes the tapped view and that row's DownloadTask, so one
 * listener can serve every row.
 */
package callback;

import android.view.View;

import com.elnoren.mobile.downloadcenter.download.DownloadTask;

/**
 * Taps on a download row: its option button, the row, and its delete button.
 */
public interface DownloadCenterListener {

    void onOptionClick(View view, DownloadTask task);

    void onItemClick(View view, DownloadTask task);

    void onDeleteClick(View view, DownloadTask task);
}
