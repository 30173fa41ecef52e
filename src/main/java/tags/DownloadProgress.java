/*
 * Pairs an okdownload DownloadTask with a progress offset and a total length, both stored as long
 * values.
 */
package tags;

import com.liulishuo.okdownload.DownloadTask;

public class DownloadProgress {
    public DownloadTask task;
    public long offset;
    public long totalLength;

    public DownloadProgress(DownloadTask task, long offset, long totalLength) {
        this.task = task;
        this.offset = offset;
        this.totalLength = totalLength;
    }

    public long getOffset() {
        return offset;
    }

    public DownloadTask getTask() {
        return task;
    }

    public long getTotalLength() {
        return totalLength;
    }
}
