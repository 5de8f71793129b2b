package app.bridge.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.webkit.WebView;

import com.caldalor.framework.web.container.CommonH5FragmentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import app.AppHarness;
import stub.StubHttpServer;

/** The page's plugin calls through the running app's `external` bridge and the router. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginRouterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CommonH5FragmentActivity activity;
    private WebView webView;

    @Before
    public void launch() {
        activity = AppHarness.launch();
        webView = AppHarness.webView(activity);
    }

    private JSONObject call(String json) throws Exception {
        return AppHarness.callJson(webView, json);
    }

    private static JSONObject first(JSONObject answer) throws Exception {
        assertEquals(answer.toString(), 0, answer.getInt("errorNo"));
        return answer.getJSONArray("results").getJSONObject(0);
    }

    @Test
    public void bridgeAnswersUnknownPluginsBadInputAndThrowingPlugins() throws Exception {
        String js = AppHarness.call(webView, "{funcNo:999999,flowNo:'f1'}");
        assertTrue(js, js.startsWith("nativeCallback(\"f1\",{\"errorNo\":-1,"));
        assertEquals(-2, call("{funcNo:101000,key:'',value:'v'}").getInt("errorNo"));
        assertEquals(-2, call("{funcNo:101003}").getInt("errorNo"));
        // OkHttp throws on a malformed URL inside the plugin.
        assertEquals(-5, call("{funcNo:104102,url:'no url'}").getInt("errorNo"));
        // One answer each: a bad attributes JSON is -2 (not followed by 0); opening a URL answers 0.
        assertEquals(-2, call("{funcNo:105001,objectId:'o',actionId:'a',attributes:'[1]'}").getInt("errorNo"));
        assertEquals(0, call("{funcNo:102042,url:'https://example.org/'}").getInt("errorNo"));
    }

    @Test
    public void memoryCacheGivesBackWhatWasPut() throws Exception {
        assertEquals(0, call("{funcNo:101000,key:'plain',value:'{\"a\":1}'}").getInt("errorNo"));
        assertEquals(0, call("{funcNo:101000,key:'secret',value:'s-1',isEncrypt:1}").getInt("errorNo"));
        assertEquals(1, first(call("{funcNo:101001,key:'plain'}")).getJSONObject("value").getInt("a"));
        assertEquals("s-1", first(call("{funcNo:101001,key:'secret',isEncrypt:1}")).getString("value"));
        JSONObject batch = first(call("{funcNo:101011,keys:['plain','secret']}"));
        assertEquals(1, batch.getJSONObject("plain").getInt("a"));
        assertEquals("s-1", batch.getString("secret"));
    }

    @Test
    public void databaseCacheOutlivesTheScreenAndIsStoredEncrypted() throws Exception {
        assertEquals(0, call("{funcNo:101002,key:'acct',value:'first',isEncrypt:1}").getInt("errorNo"));
        assertEquals(0, call("{funcNo:101002,key:'acct',value:'123-456',isEncrypt:1}").getInt("errorNo"));
        activity.finish();
        launch();
        assertEquals("123-456", first(call("{funcNo:101003,key:'acct',isEncrypt:1}")).getString("value"));
        assertEquals("123-456", first(call("{funcNo:101012,keys:['acct']}")).getString("acct"));

        String path = RuntimeEnvironment.getApplication().getDatabasePath("app_store.db").getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT value FROM map_table WHERE key = ?", new String[]{"acct"})) {
            assertEquals("one row per key", 1, cursor.getCount());
            cursor.moveToFirst();
            assertNotEquals("123-456", cursor.getString(0));
            Base64.decode(cursor.getString(0), Base64.DEFAULT);
        } finally {
            db.close();
        }
    }

    @Test
    public void imageDownloadSendsTheServedImageAsBase64() throws Exception {
        Bitmap served = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        served.eraseColor(Color.BLUE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        served.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String[] secret = new String[1];
        StubHttpServer.start(0, folder.getRoot());
        StubHttpServer.handle("/img/", exchange -> {
            secret[0] = exchange.getRequestHeaders().getFirst("download_secret");
            StubHttpServer.reply(exchange, 200, "image/png", bytes.toByteArray());
        });

        JSONObject result = first(call("{funcNo:104102,secret:'s3',url:'" + StubHttpServer.baseUrl() + "/img/a.png'}"));
        assertEquals("s3", secret[0]);
        assertEquals("s3", result.getString("secret"));
        byte[] image = Base64.decode(result.getString("base64"), Base64.DEFAULT);
        Bitmap got = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(6, got.getWidth());
        assertEquals(4, got.getHeight());
        assertTrue(Color.blue(got.getPixel(3, 2)) > 200 && Color.red(got.getPixel(3, 2)) < 50);
    }

    @Test
    public void joinedHandlersAnswerThroughTheirCases() throws Exception {
        JSONObject device = first(call("{funcNo:101013}"));
        assertTrue(device.toString(), device.getString("APP").endsWith("App Android版"));
        assertTrue(device.toString(), device.getString("value").startsWith("MA;IIP=") && device.has("VER"));

        assertEquals("入参不合法", call("{funcNo:102000}").getString("errorInfo"));
        assertEquals("url和base64不能同时为空", call("{funcNo:102001}").getString("errorInfo"));

        assertEquals(0, call("{funcNo:102002,telNo:'010-1234'}").getInt("errorNo"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0101234", dial.getDataString());

        // The status bar is styled once the page reached 100 %.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(0, call("{funcNo:102005,style:1}").getInt("errorNo"));

        assertEquals("imgType不能为空", call("{funcNo:107006}").getString("errorInfo"));
        assertEquals("moduleName不能为空", call("{funcNo:107011,moduleName:''}").getString("errorInfo"));
        assertEquals(0, call("{funcNo:107013}").getInt("errorNo"));
    }
}
