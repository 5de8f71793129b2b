/*
 * Stands in for the upload server behind app.upload.FileUploader (setting ocr_upload_url), which can't be had:
 * POST /upload on StubHttpServer. It reads the multipart form, stores the file_data part in the server's files
 * folder as upload-N-NAME (served back at /files/upload-N-NAME) and answers
 * {"error_no":0,"error_info":"","results":[{"filepath":"/files/upload-N-NAME","secret":KEY}]}, KEY being the
 * download_secret_key the client sent (empty without one). A form without file_data gets error_no -1.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class UploadServer {
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final AtomicInteger COUNT = new AtomicInteger();

    private UploadServer() {
    }

    /** Registers /upload; files go to filesRoot, the folder StubHttpServer was started with. */
    public static void register(final File filesRoot) {
        StubHttpServer.handle("/upload", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(StubHttpServer.readBody(exchange), LATIN1);
            Map<String, String> fields = new HashMap<>();
            String fileName = null;
            String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(delimiter)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String name = attribute(headers, "name");
                fields.put(name, part.substring(split + 4, part.length() - 2));
                if ("file_data".equals(name)) {
                    fileName = attribute(headers, "filename");
                }
            }
            JSONObject answer = new JSONObject();
            try {
                if (fileName == null) {
                    answer.put("error_no", -1).put("error_info", "no file_data");
                } else {
                    String stored = "upload-" + COUNT.incrementAndGet() + "-" + new File(fileName).getName();
                    try (FileOutputStream out = new FileOutputStream(new File(filesRoot, stored))) {
                        out.write(fields.get("file_data").getBytes(LATIN1));
                    }
                    String secret = fields.containsKey("download_secret_key") ? fields.get("download_secret_key") : "";
                    answer.put("error_no", 0).put("error_info", "").put("results", new JSONArray()
                            .put(new JSONObject().put("filepath", "/files/" + stored).put("secret", secret)));
                }
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
            StubHttpServer.reply(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
        });
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf("; " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }
}
