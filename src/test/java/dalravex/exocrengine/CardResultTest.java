package dalravex.exocrengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the scan results rest on: the engine's result XML and the tagged byte packet.
 */
@RunWith(RobolectricTestRunner.class)
public class CardResultTest {
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"GBK\"?>";

    @Test
    public void parseXmlReadsGbkItemsAndRejectsBrokenHeaders() {
        Bitmap card = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        CardResult result = new CardResult();
        assertTrue(result.parseXml(HEAD + "<card cardtypeid=\"1\" pagetype=\"0\"><CONTENT>"
                + "<OCRItem ItemID=\"1\" KeyWord=\"姓名\" OCRText=\"张三\" rect=\"1,2,3,4\"/>"
                + "<OCRItem ItemID=\"2\" KeyWord=\"出生日期\" OCRText=\"1990-03-07\" rect=\"\"/></CONTENT></card>", card, image));
        assertEquals(2, result.items.size());
        assertEquals("张三\n1990-03-07\n", result.getAllText());
        IdCard idCard = IdCard.fromCardResult(result);
        assertEquals(1, idCard.type);
        assertEquals("张三", idCard.name);
        assertEquals("1990-03-07", idCard.birthDate);
        assertSame(card, idCard.cardBitmap);
        assertSame(image, idCard.imageBitmap);

        assertFalse(new CardResult().parseXml(HEAD + "<CARD cardtypeid=\"1\"><CONTENT/></CARD>", null, null));
        assertFalse(new CardResult().parseXml(HEAD + "<CARD cardtypeid=\"1000\" pagetype=\"0\"><CONTENT/></CARD>", null, null));
        assertFalse(new CardResult().parseXml(HEAD + "<PAGE cardtypeid=\"1\" pagetype=\"0\"><CONTENT/></PAGE>", null, null));
        assertFalse(new CardResult().parseXml(HEAD + "<CARD cardtypeid=\"1\" pagetype=\"0\"><CONTENT>"
                + "<OCRItem ItemID=\"1\" KeyWord=\"姓名\" OCRText=\"张三\"/></CONTENT></CARD>", null, null));
    }

    @Test
    public void fromBytesNeedsEveryFieldOfItsSide() throws Exception {
        IdCard front = read(1, "110101199003071234", "张三", "男", "汉", "北京市", null, null);
        assertNotNull(front);
        assertEquals("110101199003071234", front.idNumber);
        assertEquals("1990-03-07", front.birthDate);
        assertEquals("张三", front.name);
        assertEquals("北京市", front.address);
        assertNull(read(1, "11010119900307123", "张三", "男", "汉", "北京市", null, null));
        assertNull(read(1, "110101199003071234", "张", "男", "汉", "北京市", null, null));
        assertNull(read(1, "110101199003071234", "张三", "男", "汉", null, null, null));
        IdCard back = read(2, null, null, null, null, null, "公安局", "20150101-20350101");
        assertEquals("公安局", back.issueAuthority);
        assertEquals("20150101-20350101", back.validPeriod);
        assertNull(read(2, null, null, null, null, null, "公安局", null));
        assertNull(read(0, null, null, null, null, null, "公安局", "20150101-20350101"));
    }

    /** byte 0 the side, then [tag 0x21..0x27][GBK text]0x20 for each field given. */
    private static IdCard read(int type, String... fields) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type);
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                out.write(0x21 + i);
                out.write(fields[i].getBytes(Charset.forName("GBK")));
                out.write(0x20);
            }
        }
        return IdCard.fromBytes(out.toByteArray(), out.size());
    }
}
