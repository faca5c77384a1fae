// Stand-in for the RxDownload library (zlc.season.rxdownload.RxDownload), which no registry serves:
// downloads a file with OkHttp, emitting its progress, and completes once the whole file is saved.
package zlc.season.rxdownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Cancellable;

public class RxDownload {
    private static final RxDownload INSTANCE = new RxDownload();
    private final OkHttpClient client = new OkHttpClient();

    public static RxDownload getInstance() {
        return INSTANCE;
    }

    /**
     * Saves {@code url} as {@code savePath/saveName}. The bytes go to a ".part" file first, which is
     * renamed when the download is whole, so a failed download leaves no file under the name.
     * Progress keeps only the latest value when the subscriber is slower than the network.
     */
    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        return Observable.create(new Action1<Emitter<DownloadStatus>>() {
            @Override
            public void call(Emitter<DownloadStatus> emitter) {
                final Call call = client.newCall(new Request.Builder().url(url).build());
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                File dir = new File(savePath);
                File part = new File(dir, saveName + ".part");
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long written = 0;
                    dir.mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            written += n;
                            emitter.onNext(new DownloadStatus(written, total));
                        }
                    }
                    File target = new File(dir, saveName);
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot save " + target);
                    }
                    emitter.onCompleted();
                } catch (IOException e) {
                    part.delete();
                    emitter.onError(e);
                }
            }
        }, Emitter.BackpressureMode.LATEST);
    }
}
