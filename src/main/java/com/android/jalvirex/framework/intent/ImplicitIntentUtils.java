package com.android.jalvirex.framework.intent;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.android.jalvirex.framework.utils.ContextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Builds the implicit intents for picking, capturing and cropping an image. Capture and crop write
 * to a new temp file in the given directory and return its path with the intent.
 */
public final class ImplicitIntentUtils {

    private ImplicitIntentUtils() {
    }

    /**
     * Picks an existing image; a null mime type picks any image.
     */
    public static Intent createPickIntent(String mimeType) throws NoResolvableActivityException {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                TextUtils.isEmpty(mimeType) ? "image/*" : mimeType);
        return ensureResolvable(intent);
    }

    public static Pair<Intent, String> createCaptureIntent(String prefix, String suffix, String outputDirPath,
                                                         String authority)
            throws NoResolvableActivityException, CreateTempImageFileFailedException {
        if (TextUtils.isEmpty(outputDirPath) || TextUtils.isEmpty(authority)) {
            throw new IllegalArgumentException("outputDirPath and authority must not be empty");
        }
        File output = createTempImageFile(prefix, suffix, outputDirPath);
        Uri outputUri = FileProvider.getUriForFile(ContextUtils.getContext(), authority, output);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return new Pair<>(ensureResolvable(intent), output.getAbsolutePath());
    }

    public static Pair<Intent, String> createCropIntentFromUri(Uri originUri, String prefix, String suffix,
                                                             String outputDirPath, String authority, boolean circleCrop,
                                                             int outputWidth, int outputHeight)
            throws NoResolvableActivityException, CreateTempImageFileFailedException {
        if (originUri == null || TextUtils.isEmpty(outputDirPath) || outputWidth <= 0 || outputHeight <= 0) {
            throw new IllegalArgumentException("origin uri, outputDirPath and output size are required");
        }
        File output = createTempImageFile(prefix, suffix, outputDirPath);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(originUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", outputWidth);
        intent.putExtra("aspectY", outputHeight);
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        intent.putExtra("scale", true);
        intent.putExtra("circleCrop", circleCrop);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        // The cropper writes through the file provider; each app that may crop gets write access.
        Uri outputUri = FileProvider.getUriForFile(ContextUtils.getContext(), authority, output);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        for (ResolveInfo cropper : ContextUtils.getContext().getPackageManager().queryIntentActivities(intent, 0)) {
            ContextUtils.getContext().grantUriPermission(cropper.activityInfo.packageName, outputUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return new Pair<>(ensureResolvable(intent), output.getAbsolutePath());
    }

    public static Pair<Intent, String> createCropIntentFromPath(String originPath, String prefix, String suffix,
                                                              String outputDirPath, String authority,
                                                              boolean circleCrop, int outputWidth, int outputHeight)
            throws NoResolvableActivityException, CreateTempImageFileFailedException {
        if (TextUtils.isEmpty(originPath) || TextUtils.isEmpty(authority)) {
            throw new IllegalArgumentException("origin path and authority are required");
        }
        Uri originUri = FileProvider.getUriForFile(ContextUtils.getContext(), authority, new File(originPath));
        return createCropIntentFromUri(originUri, prefix, suffix, outputDirPath, authority, circleCrop, outputWidth, outputHeight);
    }

    private static File createTempImageFile(String prefix, String suffix, String dirPath)
            throws CreateTempImageFileFailedException {
        try {
            File dir = new File(dirPath);
            dir.mkdirs();
            return File.createTempFile(prefix, TextUtils.isEmpty(suffix) ? ".jpg" : suffix, dir);
        } catch (IOException e) {
            throw new CreateTempImageFileFailedException(e);
        }
    }

    private static Intent ensureResolvable(Intent intent) throws NoResolvableActivityException {
        if (intent.resolveActivity(ContextUtils.getContext().getPackageManager()) == null) {
            throw new NoResolvableActivityException(intent.getAction());
        }
        return intent;
    }

    /**
     * No installed activity handles the intent.
     */
    public static class NoResolvableActivityException extends Exception {
        public NoResolvableActivityException(String action) {
            super("No activity resolves " + action);
        }
    }

    /**
     * The temp file for the output image could not be created.
     */
    public static class CreateTempImageFileFailedException extends Exception {
        public CreateTempImageFileFailedException(Throwable cause) {
            super(cause);
        }
    }
}
