/*
 * Draws the torch toggle icon centred on the canvas origin, picking the on or off image from
 * ScanOverlayView.torchOn. The images come from the manager when custom ones are set, and
 * otherwise from drawables looked up by name.
 */
package dalravex.cardrec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

class FlashDrawer {
    private float width;
    private float height;
    public FlashDrawer(float width, float height){
        this.width = width ;
        this.height = height;
    }
	public void draw(Canvas canvas , Context context){
	     // save and restore keep the centring translation from affecting later drawing on the same
	     // canvas.
	     canvas.save();
		 Bitmap bmp;
		 if(RecCardManager.getInstance().hasCustomFlashImages()) {
			 if (ScanOverlayView.torchOn) {
				 bmp = RecCardManager.getInstance().getFlashOnImage();
			 } else {
				 bmp = RecCardManager.getInstance().getFlashOffImage();
			 }
		 }
		 else{
			 int resourceId = 0;
			 if (ScanOverlayView.torchOn) {
			 	resourceId = ResourceUtils.getResourceId("drawable",  "dalravex_view_quadflashon");
			 }else{
			 	resourceId = ResourceUtils.getResourceId("drawable", "dalravex_view_quadflash");
			 }
			 // The drawable is decoded again on every draw call.
			 bmp = BitmapFactory.decodeResource(context.getResources(), resourceId);
		 }
		 // Shifting by half the size makes the origin the icon's centre; for example, an 80x80
		 // icon spans -40 to 40 on both axes.
		 canvas.translate(-this.width/2,-this.height/2);
		 drawBitmapRect(canvas,bmp, 0, 0, (int)width, (int)height, 0, 0);
		 canvas.restore();
	}
    /**
     * The whole bitmap is stretched into the destination rectangle, because the source passed to
     * drawBitmap is null.
     */
    public void drawBitmapRect(Canvas canvas,Bitmap bitmap,int drawRectLeft,int drawRectTop,int drawRectWidth,int drawRectHeight,int srcRectleft,int srcRectTop)
    {
       Rect ssrcRect=new Rect();
       Rect dstRect=new Rect();
 
       ssrcRect.left = srcRectleft;
       ssrcRect.top  = srcRectTop;
       ssrcRect.right   = (srcRectleft + drawRectWidth);
       ssrcRect.bottom = (srcRectTop  + drawRectHeight);
 
      dstRect.left = drawRectLeft;
      dstRect.top = drawRectTop;
      dstRect.right = (drawRectLeft + drawRectWidth);
      dstRect.bottom = (drawRectTop + drawRectHeight);
      canvas.drawBitmap(bitmap, null, dstRect, null);
    }
}
