// Stand-in for the RxDownload library's DownloadStatus (zlc.season.rxdownload), which no registry
// serves: how much of a download has been written so far.
package zlc.season.rxdownload;

import java.util.Locale;

public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    /** The share written, as text such as "42.50%"; "0.00%" while the length is unknown. */
    public String getPercent() {
        double percent = totalSize > 0 ? downloadSize * 100.0 / totalSize : 0;
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
