/*
 * Stands in for the card-recognition engine's native library behind dalravex.exocrengine.DALRAVEXEngine,
 * which can't be had. Plain Java; every answer is computed from the image handed in:
 * - Luma: NV21's Y plane; for RGB and bitmaps (299 R + 587 G + 114 B) / 1000.
 * - A card is the bounding box of the image's bright pixels (luma >= 128); none: no card (quad all zeros),
 *   given as tl, tr, bl, br.
 * - Printed text is read from the card's own pixels, row by row from its top-left corner: each byte is two pixels
 *   (high nibble first) of luma 128 + 8 * nibble. The bytes are "OCR1", a two-byte big-endian length and that many
 *   bytes of UTF-8 text, one field per line as KeyWord=OCRText. A card without that header has no readable text.
 * - Focus score: the largest mean absolute luma step between neighbouring pixels over the rows of the area (printed
 *   text scores tens, a flat image 0). Reflective: a quarter or more of the area at or above the threshold.
 * - Recognition returns the card's crop and writes the result XML (GBK, NUL-terminated) with one OCRItem per line,
 *   its rect being the crop rows that carry it; null when EngineCore isn't initialised, there is no text or the
 *   buffer is too small.
 */
package dalravex.exocrengine;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

public final class DALRAVEXEngine {
    public static final int TYPE_IDCARD = 1;
    public static final int TYPE_IDCARD_TMP = 2;
    public static final int TYPE_DRCARD = 3;
    public static final int TYPE_VECARD = 4;
    public static final int TYPE_VECARD_2RDPAGE = 5;
    public static final int TYPE_HKIDCARD = 6;
    public static final int TYPE_IDCARDAOMEN = 7;
    public static final int TYPE_GAJMLWNDTXZ00 = 8;
    public static final int TYPE_GAJMLWNDTXZ13 = 9;
    public static final int TYPE_TWJMLWNDTXZ15 = 10;
    public static final int TYPE_GANGAOTAI = 11;
    public static final int TYPE_PASSPORT = 12;
    public static final int TYPE_IDCARDFOREGIN = 13;
    public static final int TYPE_QYYYZZ3IN1 = 14;
    public static final int TYPE_BEIJINGTONG = 15;

    private static final int BRIGHT = 128;
    private static final int HEADER = 6;
    private static int extractImageMode;

    private DALRAVEXEngine() {
    }

    public static void nativeNV21toRGB888(byte[] nv21, int width, int height, byte[] rgb) {
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = nv21[y * width + x] & 0xff;
                int uv = frame + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int i = (y * width + x) * 3;
                rgb[i] = (byte) clamp(lum + 1.402 * v);
                rgb[i + 1] = (byte) clamp(lum - 0.344 * u - 0.714 * v);
                rgb[i + 2] = (byte) clamp(lum + 1.772 * u);
            }
        }
    }

    public static void nativeDetectCardQuad(byte[] rgb, int width, int height, double[] quad, int flag) {
        detect(rgbLuma(rgb, width * height), width, height, quad);
    }

    public static float nativeGetFocusScore(byte[] nv21, int width, int height, int left, int top, int right, int bottom) {
        float best = 0;
        for (int y = top; y < bottom; y++) {
            int sum = 0;
            for (int x = left + 1; x < right; x++) {
                sum += Math.abs((nv21[y * width + x] & 0xff) - (nv21[y * width + x - 1] & 0xff));
            }
            best = Math.max(best, sum / (float) Math.max(1, right - left - 1));
        }
        return best;
    }

    public static int nativeISImageReflective(byte[] nv21, int width, int height, int left, int top, int right, int bottom, int threshold) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if ((nv21[y * width + x] & 0xff) >= threshold) {
                    count++;
                }
            }
        }
        return count * 4 >= (right - left) * (bottom - top) ? 1 : 0;
    }

    public static Bitmap nativeRecoCardQuad(byte[] rgb, int width, int height, double[] quad, byte[] result, int length, int flag, int type) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = 0xff000000 | (rgb[i * 3] & 0xff) << 16 | (rgb[i * 3 + 1] & 0xff) << 8 | (rgb[i * 3 + 2] & 0xff);
        }
        return recognize(argb, width, height, quad, result, length, type);
    }

    public static void nativeDetectCardQuadStill(Bitmap bitmap, double[] quad, int flag) {
        detect(argbLuma(pixels(bitmap)), bitmap.getWidth(), bitmap.getHeight(), quad);
    }

    public static void nativeSetExtractImageMode2(int mode, int param) {
        extractImageMode = mode;
    }

    public static Bitmap nativeRecoIDCardV3StillImage(Bitmap bitmap, int a, int b, byte[] result, int length, int[] chars) {
        return recognize(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), null, result, length, TYPE_IDCARD);
    }

    public static Bitmap nativeRecoDRCardV3StillImage(Bitmap bitmap, int a, int b, byte[] result, int length, int[] chars) {
        return recognize(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), null, result, length, TYPE_DRCARD);
    }

    public static Bitmap nativeRecoVECardV3StillImage(Bitmap bitmap, int a, int b, byte[] result, int length, int[] chars) {
        return recognize(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), null, result, length, TYPE_VECARD);
    }

    public static Bitmap nativeRecoCardQuadStill(Bitmap bitmap, double[] quad, byte[] result, int length, int flag, int type, int[] chars) {
        return recognize(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), quad, result, length, type);
    }

    /**
     * The text printed on the card in an NV21 frame, or null (used by the bank-card stand-in).
     */
    public static String readText(byte[] nv21, int width, int height) {
        int[] luma = new int[width * height];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = nv21[i] & 0xff;
        }
        double[] quad = new double[8];
        detect(luma, width, height, quad);
        int[] box = box(quad, width, height);
        byte[] text = box == null ? null : readBytes(luma, width, box);
        return text == null ? null : new String(text, Charset.forName("UTF-8"));
    }

    private static Bitmap recognize(int[] argb, int width, int height, double[] quad, byte[] result, int length, int type) {
        if (!EngineCore.isInitialized()) {
            return null;
        }
        int[] luma = argbLuma(argb);
        if (quad == null) {
            quad = new double[8];
            detect(luma, width, height, quad);
        }
        int[] box = box(quad, width, height);
        byte[] text = box == null ? null : readBytes(luma, width, box);
        if (text == null) {
            return null;
        }
        int cardWidth = box[2] - box[0] + 1;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?><CARD cardtypeid=\"" + type
                + "\" pagetype=\"0\" extractimagemode=\"" + extractImageMode + "\"><CONTENT>");
        String[] lines = new String(text, Charset.forName("UTF-8")).split("\n");
        int offset = HEADER;
        for (int i = 0; i < lines.length; i++) {
            int size = lines[i].getBytes(Charset.forName("UTF-8")).length;
            int eq = lines[i].indexOf('=');
            if (eq > 0) {
                xml.append("<OCRItem ItemID=\"").append(i + 1).append("\" KeyWord=\"").append(escape(lines[i].substring(0, eq)))
                        .append("\" OCRText=\"").append(escape(lines[i].substring(eq + 1))).append("\" rect=\"0,")
                        .append(2 * offset / cardWidth).append(',').append(cardWidth).append(',')
                        .append(2 * (offset + size) / cardWidth + 1).append("\"/>");
            }
            offset += size + 1;
        }
        byte[] bytes = xml.append("</CONTENT></CARD>").toString().getBytes(Charset.forName("GBK"));
        if (bytes.length >= length) {
            return null;
        }
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        result[bytes.length] = 0;
        return Bitmap.createBitmap(argb, box[1] * width + box[0], width, cardWidth, box[3] - box[1] + 1, Bitmap.Config.ARGB_8888);
    }

    private static void detect(int[] luma, int width, int height, double[] quad) {
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (luma[y * width + x] >= BRIGHT) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        double[] found = right < 0 ? new double[8] : new double[]{left, top, right, top, left, bottom, right, bottom};
        System.arraycopy(found, 0, quad, 0, 8);
    }

    /** left, top, right, bottom (inclusive) of the quad within the image, or null. */
    private static int[] box(double[] quad, int width, int height) {
        double l = Math.min(quad[0], quad[4]), t = Math.min(quad[1], quad[3]);
        double r = Math.max(quad[2], quad[6]), b = Math.max(quad[5], quad[7]);
        int[] box = {(int) Math.max(0, l), (int) Math.max(0, t), (int) Math.min(width - 1, r), (int) Math.min(height - 1, b)};
        return box[2] > box[0] && box[3] > box[1] ? box : null;
    }

    private static byte[] readBytes(int[] luma, int width, int[] box) {
        int cardWidth = box[2] - box[0] + 1;
        int pixels = cardWidth * (box[3] - box[1] + 1);
        byte[] header = new byte[HEADER];
        if (!read(luma, width, box, cardWidth, pixels, 0, header)
                || header[0] != 'O' || header[1] != 'C' || header[2] != 'R' || header[3] != '1') {
            return null;
        }
        byte[] text = new byte[(header[4] & 0xff) << 8 | (header[5] & 0xff)];
        return read(luma, width, box, cardWidth, pixels, HEADER, text) ? text : null;
    }

    private static boolean read(int[] luma, int width, int[] box, int cardWidth, int pixels, int from, byte[] out) {
        if (2 * (from + out.length) > pixels) {
            return false;
        }
        for (int k = 0; k < out.length; k++) {
            int value = 0;
            for (int half = 0; half < 2; half++) {
                int p = 2 * (from + k) + half;
                int lum = luma[(box[1] + p / cardWidth) * width + box[0] + p % cardWidth];
                value = value << 4 | Math.max(0, Math.min(15, Math.round((lum - BRIGHT) / 8f)));
            }
            out[k] = (byte) value;
        }
        return true;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return argb;
    }

    private static int[] rgbLuma(byte[] rgb, int count) {
        int[] luma = new int[count];
        for (int i = 0; i < count; i++) {
            luma[i] = (299 * (rgb[i * 3] & 0xff) + 587 * (rgb[i * 3 + 1] & 0xff) + 114 * (rgb[i * 3 + 2] & 0xff)) / 1000;
        }
        return luma;
    }

    private static int[] argbLuma(int[] argb) {
        int[] luma = new int[argb.length];
        for (int i = 0; i < argb.length; i++) {
            luma[i] = (299 * (argb[i] >> 16 & 0xff) + 587 * (argb[i] >> 8 & 0xff) + 114 * (argb[i] & 0xff)) / 1000;
        }
        return luma;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
