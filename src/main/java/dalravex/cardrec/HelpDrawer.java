package dalravex.cardrec;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Draws the button that opens the album, centred on the current canvas origin, sized width by
 * height, in the cancel button's style with the word "相册".
 */
class HelpDrawer {
    private float width;
    private float height;

    public HelpDrawer(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas, Context context) {
        CancelDrawer.drawButton(canvas, width, height, "相册");
    }
}
