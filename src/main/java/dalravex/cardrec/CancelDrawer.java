package dalravex.cardrec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the cancel button centred on the current canvas origin, sized width by height: a dark
 * round button with the word "返回".
 */
class CancelDrawer {
    private float width;
    private float height;

    public CancelDrawer(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas, Context context) {
        drawButton(canvas, width, height, "返回");
    }

    static void drawButton(Canvas canvas, float width, float height, String word) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x99000000);
        canvas.drawCircle(0, 0, Math.min(width, height) / 2, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height / 3);
        canvas.drawText(word, 0, height / 9, paint);
    }
}
