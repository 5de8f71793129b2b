// Stand-in for the open-account server, which can't be had: the upload servlet the capture screens post to
// (UploadFileRequest: multipart file + fields; SingleFinalRequest: one-way video verification form), served on
// the shared loopback StubHttpServer. An upload is kept and answered with its filepath and secret (MD5 of the
// bytes). An ID photo (image_type idfrontimg/idbackimg) is read for the card's printed fields: the card is the
// bounding box of the photo's bright pixels (luma >= 128); its text is read row by row from its top-left corner
// in blocks of BLOCK x BLOCK pixels, one bit each (1 when the block's middle has mean luma >= 190): the bytes
// "OCR1", a two-byte big-endian length and that many bytes of UTF-8 lines field=value, which become the
// result's fields. A photo without such a card -> error. Verification passes when the named upload exists, is
// not empty and its MD5 equals the secret.
package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class OpenAccountServer {
    static final int BLOCK = 8;
    /** Uploaded files by filepath; the last request's fields. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    public static volatile Map<String, String> lastFields;

    private OpenAccountServer() {
    }

    /** Serves the servlet at path on the running StubHttpServer; returns its URL. */
    public static String register(String path) {
        StubHttpServer.handle(path, OpenAccountServer::serve);
        return StubHttpServer.baseUrl() + path;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(StubHttpServer.readBody(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        JSONObject reply = new JSONObject();
        try {
            if (type.startsWith("multipart/form-data")) {
                byte[] file = parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), fields);
                reply = upload(file, fields);
            } else {
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                byte[] video = FILES.get(String.valueOf(fields.get("video_file_path")));
                boolean ok = video != null && video.length > 0 && md5(video).equals(fields.get("video_file_secret_key"));
                reply.put("error_no", ok ? 0 : -1).put("error_info", ok ? "" : "视频文件校验失败");
            }
            lastFields = fields;
        } catch (Exception e) {
            throw new IOException(e);
        }
        StubHttpServer.reply(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject upload(byte[] file, Map<String, String> fields) throws Exception {
        JSONObject reply = new JSONObject();
        if (file == null || file.length == 0) {
            return reply.put("error_no", -2).put("error_info", "上传文件为空");
        }
        String secret = md5(file);
        String filepath = "/upload/" + secret + "_" + fields.get("filename");
        FILES.put(filepath, file);
        JSONObject result = new JSONObject().put("filepath", filepath).put("secret", secret);
        String imageType = String.valueOf(fields.get("image_type"));
        if (imageType.startsWith("id")) {
            String card = readCard(file);
            if (card == null) {
                return reply.put("error_no", -3).put("error_info", "证件识别失败");
            }
            for (String line : card.split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    result.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
        }
        return reply.put("error_no", 0).put("error_info", "").put("results", new JSONArray().put(result));
    }

    /** The text of the card in the photo (see the class comment), or null. */
    private static String readCard(byte[] photo) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
        if (image == null) {
            return null;
        }
        int w = image.getWidth(), h = image.getHeight();
        int[] luma = new int[w * h];
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                luma[y * w + x] = (299 * (rgb >> 16 & 0xff) + 587 * (rgb >> 8 & 0xff) + 114 * (rgb & 0xff)) / 1000;
                if (luma[y * w + x] >= 128) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        int cols = (right - left + 1) / BLOCK;
        byte[] bytes = new byte[right < 0 ? 0 : cols * ((bottom - top + 1) / BLOCK) / 8];
        for (int i = 0; i < bytes.length * 8; i++) {
            int bx = left + i % cols * BLOCK + BLOCK / 4, by = top + i / cols * BLOCK + BLOCK / 4, sum = 0;
            for (int y = by; y < by + BLOCK / 2; y++) {
                for (int x = bx; x < bx + BLOCK / 2; x++) {
                    sum += luma[y * w + x];
                }
            }
            if (sum >= 190 * BLOCK * BLOCK / 4) {
                bytes[i / 8] |= 0x80 >> i % 8;
            }
        }
        int length = bytes.length < 6 ? -1 : (bytes[4] & 0xff) << 8 | (bytes[5] & 0xff);
        if (length < 0 || 6 + length > bytes.length || !"OCR1".equals(new String(bytes, 0, 4, StandardCharsets.ISO_8859_1))) {
            return null;
        }
        return new String(bytes, 6, length, StandardCharsets.UTF_8);
    }

    /** Puts the form fields into fields (file name under "filename") and returns the file part's bytes. */
    private static byte[] parseMultipart(String body, String boundary, Map<String, String> fields) {
        byte[] file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                fields.put("filename", headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
