package dalravex.exocrengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the scan results rest on: the engine's result XML.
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
}
