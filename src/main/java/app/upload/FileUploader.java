package app.upload;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.LogUtils;
import com.android.jalvirex.framework.utils.Md5Utils;
import com.caldalor.framework.domain.common.FileInspector;
import com.jalvirex.mobile.account_tf.R;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads files to the upload server (setting ocr_upload_url) as a multipart form: the file as
 * file_data, its length as file_len, and for an encrypted upload a fresh download_secret_key. The
 * server answers {error_no, error_info, results: [{filepath, secret}]}. Every call blocks, so it runs
 * off the main thread. The FileInfo holds the error number (0 = success) and text, the stored path
 * in the md5 slot and the download secret in the downloadUrl slot.
 */
public class FileUploader implements FileInspector {

    @Override
    public FileInfo upload(File file) {
        return post(file, null);
    }

    @Override
    public FileInfo uploadEncrypted(File file) {
        return post(file, UUID.randomUUID().toString().replace("-", ""));
    }

    @Override
    public FileInfo readFileInfo(File file) {
        return upload(file);
    }

    /**
     * The file's MD5 in the md5 slot; nothing is uploaded.
     */
    @Override
    public FileInfo readFileSignature(File file) {
        try {
            return new FileInfo(0, file.getName(), Md5Utils.fileMd5(file), null);
        } catch (IOException e) {
            return new FileInfo(-1, "读取文件失败[" + e.getMessage() + "]", null, null);
        }
    }

    private FileInfo post(File file, String secretKey) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file_data", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .addFormDataPart("file_len", String.valueOf(file.length()));
        if (secretKey != null) {
            builder.addFormDataPart("download_secret_key", secretKey);
        }
        String url = ContextUtils.getContext().getString(R.string.ocr_upload_url);
        LogUtils.debugTagged("FileUploader", "upload " + file.getName() + " to " + url);
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return new FileInfo(-2, "文件上传失败[code=" + response.code() + "]", null, null);
            }
            JSONObject body = new JSONObject(response.body().string());
            int errorNo = body.optInt("error_no");
            String errorInfo = body.optString("error_info");
            if (errorNo != 0) {
                return new FileInfo(errorNo, errorInfo, null, null);
            }
            JSONObject result = body.getJSONArray("results").getJSONObject(0);
            return new FileInfo(0, errorInfo, result.getString("filepath"), result.optString("secret"));
        } catch (IOException e) {
            return new FileInfo(-1, "文件上传失败[IOException" + e.getMessage() + "]", null, null);
        } catch (JSONException e) {
            return new FileInfo(-4, "文件上传失败[JSONException" + e.getMessage() + "]", null, null);
        }
    }
}
