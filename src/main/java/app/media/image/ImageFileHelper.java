/*
 * Implements ImageSaver on top of the platform bitmap APIs: loadBitmap decodes an image from a
 * content URI, saveBitmap compresses a bitmap into a new, uniquely named file under a directory,
 * and saveBitmapFromFile decodes a file path first and then hands the result to saveBitmap. Save
 * results are a Pair of a success flag and the absolute path, and the path is null whenever the
 * flag is false.
 */
package app.media.image;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Pair;

import app.log.Logger;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.IoUtils;
import com.caldalor.framework.domain.common.bitmap.ImageSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 说明：图片文件助手
 */
public class ImageFileHelper implements ImageSaver {
    @Override
    public Bitmap loadBitmap(Uri imageUri) {
        Bitmap bitmap;
        ContentResolver contentResolver = ContextUtils.getContext().getContentResolver();
        try {
            // ImageDecoder is used from API 28; older levels fall back to
            // MediaStore.Images.Media.getBitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, imageUri);
                bitmap = ImageDecoder.decodeBitmap(source);
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri);
            }
        } catch (IOException e) {
            Logger.error("位图工具", "从MediaStore中获得位图出错", e);
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public Pair<Boolean, String> saveBitmap(Bitmap bitmap,
                                            String prefix,
                                            String suffix,
                                            String path,
                                            Bitmap.CompressFormat format,
                                            int quality) throws IOException {
        File parent = new File(path);
        // The mkdirs result is not checked; if the directory still does not exist, createTempFile
        // throws IOException to the caller.
        parent.mkdirs();
        // createTempFile needs a prefix of at least three characters, uses .tmp when suffix is
        // null, and creates a file under a name that did not exist before.
        File file = File.createTempFile(prefix, suffix, parent);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            if (bitmap.compress(format, quality, outputStream)) {
                return new Pair<>(Boolean.TRUE, file.getAbsolutePath());
            } else {
                return new Pair<>(Boolean.FALSE, null);
            }
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public Pair<Boolean, String> saveBitmapFromFile(String file,
                                                    String prefix,
                                                    String suffix,
                                                    String path,
                                                    Bitmap.CompressFormat format,
                                                    int quality) throws IOException {
        //读出图片
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        if (bitmap != null) {
            return saveBitmap(bitmap, prefix, suffix, path, format, quality);
        } else {
            return new Pair<>(Boolean.FALSE, null);
        }
    }
}
