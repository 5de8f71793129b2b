package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /** Decodes JPEG data, sampled down by powers of two until it fits reqWidth x reqHeight; null when undecodable. */
    public static Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** JPEG (quality 100) of the bitmap in base64 on one line; "" for no bitmap. */
    public static String toBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Saves the bitmap as JPEG dir/fileName (creating dir); the file's path, or null on failure. */
    public static String saveToFile(Bitmap bitmap, int quality, String dir, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Like saveToFile; with needWatermark the drawable is first drawn over the whole image. */
    public static String saveWithWatermark(Context context, Bitmap bitmap, boolean needWatermark, int drawableId,
                                           String dir, String fileName) {
        if (bitmap == null) {
            return null;
        }
        Bitmap target = bitmap;
        if (needWatermark) {
            target = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(target);
            android.graphics.drawable.Drawable mark = context.getResources().getDrawable(drawableId);
            mark.setBounds(new Rect(0, 0, target.getWidth(), target.getHeight()));
            mark.draw(canvas);
        }
        return saveToFile(target, 100, dir, fileName);
    }
}
