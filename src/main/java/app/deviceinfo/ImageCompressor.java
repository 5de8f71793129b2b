/*
 * Compresses an image, given as a Uri or a file path, to a JPEG at quality 70 through ImageSaver,
 * and reports the outcome as a CompressResult. transform first requests read-external-storage
 * permission. Then, on the io scheduler, it either runs the compression or emits a denied result.
 * Codes are 0 with the saved path on success, -1 when permission is refused, and -2 when nothing
 * was saved. IO errors during compression reach the subscriber as errors rather than as results.
 */
package app.deviceinfo;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import app.core.AppContext;
import app.dimens.StringIds;
import app.rx.activity.Transformer;

import com.android.jalvirex.framework.utils.IoUtils;
import com.android.jalvirex.framework.utils.StringUtils;
import com.caldalor.framework.domain.common.bitmap.ImageSaver;
import com.caldalor.framework.domain.common.permission.PermissionRequester;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressor implements Transformer<ImageCompressor.CompressRequest,
        Single<ImageCompressor.CompressResult>> {

    private PermissionRequester permissionRequester;

    /**
     * The constructors set exactly one of uri and filePath, and uri is checked first. The caller
     * fills flags and fileName before calling transform.
     */
    public static class CompressRequest {
        public final Uri uri;
        public final String filePath;

        public int flags;
        public String fileName;

        public CompressRequest(Uri uri) {
            this.uri = uri;
            this.filePath = null;
        }

        public CompressRequest(String filePath) {
            this.uri = null;
            this.filePath = filePath;
        }
    }

    public static class CompressResult {
        public int code;
        public String path;
        public String message;
    }

    /**
     * Bit tested against request.flags; it is public and non-final, so changing it changes the bit
     * every request is checked against.
     */
    public static int saveFlag = 0x1;
    private ImageSaver imageSaver;

    public ImageCompressor() {
        permissionRequester = AppContext.getInstance().getPermissionRequester();
        imageSaver = AppContext.getInstance().getImageSaver();
    }

    @Override
    public Single<CompressResult> transform(final CompressRequest request) {
        // The rationale goes with the request; the resulting Single emits whether permission was
        // granted.
        final String rationale = StringUtils.getString(StringIds.permission_rationale_read_external_storage);

        return permissionRequester
                .requestPermissions(rationale,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(
                        granted -> {
                        return checkPermissionAndCompress(request, granted);
                        }
                );
    }

    private SingleSource checkPermissionAndCompress(final CompressRequest request, Boolean granted) {
        Single<CompressResult> single;

        // Granted: compression runs inside Single.create on io, so an IOException from
        // emitCompressed becomes onError. Denied: code -1 with the denial text, and no file is
        // touched.
        if (granted) {
            single = Single
                    .<CompressResult>create(emitter -> {
                        emitCompressed(request, emitter);
                    })
                    .subscribeOn(Schedulers.io());
        } else {
            CompressResult r = new CompressResult();
            r.code = -1;
            r.message = StringUtils.getString(StringIds.permission_denied_rationale_read_external_storage);
            single = Single.just(r);
        }
        return single;
    }

    private String compressImage(CompressRequest request, String name) throws IOException {
        String path = null;
        Bitmap bitmap;
        Pair<Boolean, String> p;

        // A Uri is decoded to a Bitmap first; a null Bitmap skips saving and yields (false, null).
        if (request.uri != null) {
            bitmap = imageSaver.loadBitmap(request.uri);
            if (bitmap != null) {
                p = imageSaver.saveBitmap(bitmap,
                        "IMAGE", ".jpg", name, Bitmap.CompressFormat.JPEG, 70);
            } else {
                p = new Pair<Boolean, String>(false, null);
            }
        } else {
            p = imageSaver.saveBitmapFromFile(request.filePath, "IMAGE",
                    ".jpg", name, Bitmap.CompressFormat.JPEG, 70);
        }

        // Only a true first element counts as saved; otherwise null is returned and emitCompressed
        // reports code -2.
        if (p.first) {
            path = p.second;
        }

        return path;
    }

    private String encodeBase64(String file) throws IOException {
        InputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            // Reads the whole file into memory in 1024-byte chunks, then encodes without line
            // breaks; both streams are closed even if reading throws.
            inputStream = new FileInputStream(file);
            bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(bos);
        }
    }

    private void emitCompressed(CompressRequest request, SingleEmitter<CompressResult> emitter) throws IOException {
        CompressResult result = new CompressResult();

        String path = compressImage(request, request.fileName);
        if (!TextUtils.isEmpty(path)) {
            result.code = 0;
            result.path = path;

            // Example: flags 3 has bit 0x1 set, so the saved file is also read and Base64-encoded;
            // flags 2 skips it.
            if ((request.flags & saveFlag) == saveFlag) {
                encodeBase64(path);
            }
        } else {
            result.code = -2;
            result.message = "压缩图片失败";
        }

        // One onSuccess per call; an exception before this point ends the Single with an error
        // instead.
        emitter.onSuccess(result);
    }

}
