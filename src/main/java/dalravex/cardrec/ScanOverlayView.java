/*
 * Draws a scanning overlay over the camera preview: it shades everything outside the detected card
 * quadrilateral, outlines it, and paints optional buttons, a vertical hint, a capture button, a
 * logo line and red tip banners. The capture pipeline pushes state in through setQuad,
 * setOrientation, setReflective, setfocus and the show/clear tip methods, then calls refresh so
 * onDraw repaints from those fields. When RecCardManager has a view callback, the tip methods
 * forward every tip flag to it and setQuad forwards the four corners. Touches are hit-tested
 * against rectangles fixed once in the constructor from the real screen size. setActivity must run
 * before the first draw, because onDraw calls the activity without a null check.
 */
package dalravex.cardrec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.jalvirex.framework.utils.LogUtils;

import java.lang.reflect.Method;

public final class ScanOverlayView extends View {
	private final CancelDrawer cancelIcon;
	private final HelpDrawer helpIcon;
	private final FlashDrawer torchIcon;

	/**
	 * Static, so one value is shared by all instances; the constructor resets it to false, and
	 * setbLight changes it without touching the flash hardware.
	 */
	public static boolean torchOn = false;
	private CaptureActivity activity;
	private Context context;
	/**
	 * Eight values as x,y pairs: indices 0-1, 2-3, 4-5 and 6-7 are the corners that setQuad calls
	 * left-top, right-top, left-bottom and right-bottom; while it is null, onDraw skips the
	 * shading and outline.
	 */
	private double[] quad;
	/**
	 * Codes 1 to 4 choose how onDraw rotates the tip banner, and any other value, including the
	 * default 0, leaves it upright; the value is also passed to every notifyTipsChanged call.
	 */
	private int orientation;
	private String cornerTip;
	private String distortionTip;
	private String distanceTip;
	private String reflectionTip;
	private String blurTip;
	private final Drawable tipBackground;
	private String poweredByText;
	private Bitmap logoBitmap;
	private Bitmap takePhotoBitmap;
	private boolean showHelpButton;
	/**
	 * Display density divided by 1.5, so a 1.5-density screen gives 1.0 and 60 px icons, while a
	 * 3.0-density screen gives 2.0 and 120 px icons.
	 */
	private float density;
	
	private int poweredByTextSize;
	private int tipTextSize;
	private int hintOffsetX;
	private String similarBackgroundText;
    private int hintTextSize;
    private int hintTextColor;
	
	/**
	 * Hit areas in screen pixels, used only by onTouchEvent; onDraw places the icons from their
	 * centres, with its own offsets.
	 */
	private Rect torchRect;
    private Rect takePhotoRect;
	private Rect cancelRect;
	private Rect helpRect;
	private Point screenSize = null;

	/**
	 * The show methods keep distance, corner and distortion mutually exclusive; blur and
	 * reflection are set directly and take precedence over them in onDraw.
	 */
	private boolean distanceTipShown = false;
	private boolean cornerTipShown = false;
	private boolean distortionTipShown = false;
	private boolean reflectionTipShown = false;
	private boolean blurTipShown = false;
    /**
     * Built-in defaults are assigned first and then mostly replaced with values from
     * RecCardManager, so the manager must be configured before this view is inflated.
     */
    public ScanOverlayView(Context context_, AttributeSet attributeSet) {
		super(context_, attributeSet);
		poweredByText = "本技术由示例公司支持";
        poweredByTextSize = 40;
        tipTextSize = 40;
        cornerTip = "缺角，请放置到屏幕中间";
        distanceTip = "距离太远，请靠近屏幕一些";
        distortionTip = "变形过大，请放正一点";
        reflectionTip = "图像有反光，请调整光线";
        blurTip = "图像模糊，请调整距离";
        showHelpButton = false;
        density = 1;
        hintOffsetX = 400;

		similarBackgroundText = "不要再相似背景环境使用";
		hintTextSize = 40;
		hintTextColor = 0xffffff;
		context = context_;
        // getRealScreenSize reads the context field, so the assignment just above has to come
        // first.
        screenSize = getRealScreenSize();
         if(RecCardManager.getInstance().isShowDefaultButtons()) {
        int tmp = screenSize.x/20;
        new Rect(-tmp, -tmp, screenSize.x + tmp, screenSize.y + tmp);
		} else {
		    new Rect(0, 0, screenSize.x, screenSize.y);
		}
		showHelpButton = RecCardManager.getInstance().isShowHelpButton();

        density = getResources().getDisplayMetrics().density / 1.5f;

	    int logoid = ResourceUtils.getResourceId("drawable", "dalravex_logo");
		logoBitmap = BitmapFactory.decodeResource(getResources(), logoid);
		new Point();

	    int takephotoid = ResourceUtils.getResourceId("drawable", "dalravex_bt_takephoto");
		takePhotoBitmap = BitmapFactory.decodeResource(getResources(), takephotoid);
		// Only the corner, distance and distortion texts come from the manager; the reflection and
		// blur texts keep their built-in values.
		cornerTip = RecCardManager.getInstance().getCornerTip();
		distanceTip = RecCardManager.getInstance().getDistanceTip();
		distortionTip = RecCardManager.getInstance().getDistortionTip();
		
		// Icon sizes scale with density, but the hit rectangles below use fixed pixel sizes, so on
		// dense screens the drawn icon and its touch area differ in size.
		torchIcon = new FlashDrawer(60.0f * density, 60.0f * density);
		cancelIcon = new CancelDrawer(60.0f * density, 60.0f * density);
        helpIcon = new HelpDrawer(60.0f * density, 60.0f * density);
		
		torchRect = ResourceUtils.getCenteredRect(new Point(120, 60), 60, 60);
		cancelRect = ResourceUtils.getCenteredRect(new Point(120, screenSize.y - 60), 60, 60);
		helpRect = ResourceUtils.getCenteredRect(new Point(120,  (screenSize.y / 2)), 60, 60);
		// The centre x matches where onDraw puts the bitmap's left edge (width minus 500) when the
		// view spans the screen; for a 1920 px screen and a 200 px bitmap the centre is 1520, and
		// the bitmap covers 1420 to 1620.
		takePhotoRect = ResourceUtils.getCenteredRect(new Point(screenSize.x - 500 + takePhotoBitmap.getWidth() / 2,  (screenSize.y / 2)), takePhotoBitmap.getWidth(), takePhotoBitmap.getHeight());
		torchOn = false;

	    int tipsBackgroundid = ResourceUtils.getResourceId("drawable", "dalravex_view_tipsbackground");
		tipBackground = getResources().getDrawable(tipsBackgroundid);
		hintOffsetX = RecCardManager.getInstance().getHintOffsetX();
		similarBackgroundText = RecCardManager.getInstance().getSimilarBackgroundText();
		hintTextSize = RecCardManager.getInstance().getHintTextSize();
		hintTextColor = RecCardManager.getInstance().getHintTextColor();

    }

	// Shades the area outside the detected card quad and outlines the quad.
	private void drawQuad(Canvas canvas, double[] quad, Paint paint) {
		canvas.save();
		PointF pointF = new PointF();
		int tmp = 1;
		pointF.x = (float)quad[tmp - 1];
		pointF.y = (float)quad[1];

		
		PointF pointF2 = new PointF();
		pointF2.x = (float)quad[2];
		pointF2.y = (float)quad[2 + 1];

		PointF pointF3 = new PointF();
		pointF3.x = (float)quad[4];
		pointF3.y = (float)quad[4 + 1];
		

		PointF pointF4 = new PointF();
		pointF4.x = (float)quad[6];
		pointF4.y = (float)quad[6 + 1];
		
	    // The outline visits the corners in the order first, second, fourth, third, which traces a
	    // loop rather than a crossed figure for the left-top, right-top, left-bottom, right-bottom
	    // layout; this contour is then joined at the origin to the screen border to form the
	    // shaded area.
	    Path path = new Path();

	    path.moveTo(0, 0);
	    path.lineTo(pointF.x, pointF.y);
	    path.lineTo(pointF2.x, pointF2.y);
		path.lineTo(pointF4.x, pointF4.y);
		path.lineTo(pointF3.x, pointF3.y);
		path.lineTo(pointF.x, pointF.y);
	    path.lineTo(0, 0);

	    path.lineTo(0, screenSize.y);
	 	path.lineTo(screenSize.x, screenSize.y);
	 	path.lineTo(screenSize.x, 0);
		path.lineTo(0, 0);
	    path.setLastPoint(0, 0);
	    path.close();
		
		// Same corner order as the shaded path, so the outline follows the edge of the unshaded
		// region.
		Path stroke = new Path();		
		stroke.moveTo(pointF.x, pointF.y);
		stroke.lineTo(pointF2.x, pointF2.y);
		stroke.lineTo(pointF4.x, pointF4.y);
		stroke.lineTo(pointF3.x, pointF3.y);
		stroke.lineTo(pointF.x, pointF.y);
		stroke.setLastPoint(pointF.x, pointF.y);
		stroke.close();
		// Nothing is drawn unless all eight coordinates are non-zero, so a corner lying exactly on
		// x = 0 or y = 0 hides both the shading and the outline for that frame.
		if(quad[0] != 0 
				&& quad[1] != 0
				&& quad[2] != 0
				&& quad[3] != 0
				&& quad[4] != 0
				&& quad[5] != 0
				&& quad[6] != 0
				&& quad[7] != 0) {

			canvas.drawPath(path, paint);

			// The outline is red while any distance, corner or distortion tip is active and white
			// otherwise; blur and reflection do not change it, and the shared paint is switched
			// from fill to stroke only after the shading is drawn.
			if(cornerTipShown || distanceTipShown || distortionTipShown) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.WHITE);
			}
			paint.setAlpha(500);
			paint.setStrokeWidth(6);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(stroke, paint);
		}
		
	}



	/**
	 * Clears the other two geometry tips so only one shows, leaves blur and reflection unchanged,
	 * and does not repaint; callers must call refresh afterwards.
	 */
	public void showDistortionTip() {
		distortionTipShown = true;
		distanceTipShown = false;
		cornerTipShown = false;
		if(RecCardManager.getInstance().hasViewCallback()) {
			RecCardManager.getInstance().notifyTipsChanged(blurTipShown,reflectionTipShown,distanceTipShown,cornerTipShown,distortionTipShown, orientation);
		}
		
	}



	/**
	 * Clears only this flag, so a distance or corner tip set since stays active.
	 */
	public void clearDistortionTip() {
		distortionTipShown = false;
		if(RecCardManager.getInstance().hasViewCallback()) {
			RecCardManager.getInstance().notifyTipsChanged(blurTipShown,reflectionTipShown,distanceTipShown,cornerTipShown,distortionTipShown, orientation);
		}
	}
	
	/**
	 * invalidate must be called on the UI thread; onTouchEvent uses postInvalidate for the same
	 * repaint.
	 */
	public void refresh() {
		invalidate();
	}

	public void clearDistanceTip() {
		distanceTipShown = false;
		if(RecCardManager.getInstance().hasViewCallback()) {
			RecCardManager.getInstance().notifyTipsChanged(blurTipShown,reflectionTipShown,distanceTipShown,cornerTipShown,distortionTipShown, orientation);
		}
	}

	public void showCornerTip() {
		cornerTipShown = true;
		distanceTipShown = false;
		distortionTipShown = false;
		if(RecCardManager.getInstance().hasViewCallback()) {
			RecCardManager.getInstance().notifyTipsChanged(blurTipShown,reflectionTipShown,distanceTipShown,cornerTipShown,distortionTipShown, orientation);
		}
		
	}



	public void clearCornerTip() {
		cornerTipShown = false;
		if(RecCardManager.getInstance().hasViewCallback()) {
			RecCardManager.getInstance().notifyTipsChanged(blurTipShown,reflectionTipShown,distanceTipShown,cornerTipShown,distortionTipShown, orientation);
		}
		
	}


	@SuppressWarnings("deprecation")
	public Point getRealScreenSize() {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		int height = 0;
		int width = 0;
		display.getMetrics(displayMetrics);
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;	
		// Prefer the raw display size (including system bars) where it can be queried
		if ((Build.VERSION.SDK_INT >= 14) && (Build.VERSION.SDK_INT < 17)) {
			try {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				height = (Integer) mGetRawH.invoke(display);
				width = (Integer) mGetRawW.invoke(display);
			} catch (Exception e) {
			}
		} else if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class)
						.invoke(display, realSize);
				height = realSize.y;
				width = realSize.x;
			} catch (Exception e) {
			}
		}
	    return new Point(width, height);
	}
	
	public void showDistanceTip() {
		distanceTipShown = true;
		cornerTipShown = false;
		distortionTipShown = false;
		if(RecCardManager.getInstance().hasViewCallback()) {
			RecCardManager.getInstance().notifyTipsChanged(blurTipShown,reflectionTipShown,distanceTipShown,cornerTipShown,distortionTipShown, orientation);
		}
		
	}

	@Override
	public void onDraw(final Canvas canvas) {
	    if (quad != null) {
	        final Paint paint = new Paint();
	        paint.setColor(Color.BLACK);
	        paint.setAlpha(160);
	        paint.setAntiAlias(true);
	        paint.setStyle(Paint.Style.FILL);
	        drawQuad(canvas, quad, paint);
	    }
	


		if(torchIcon != null){
			if(RecCardManager.getInstance().isShowDefaultButtons()){
				canvas.save();
				// The torch icon is drawn 30 px below the centre of its hit rectangle, and the
				// cancel icon 30 px above its own.
				canvas.translate(torchRect.exactCenterX(), torchRect.exactCenterY() + 30);
				torchIcon.draw(canvas, context);
				canvas.restore();
			}
		}
		if(showHelpButton){
			if(RecCardManager.getInstance().isShowDefaultButtons()){
				canvas.save();
				canvas.translate(helpRect.exactCenterX(), helpRect.exactCenterY());
				helpIcon.draw(canvas, context);
				canvas.restore();
			}
		}
		if(cancelIcon != null){
			if(RecCardManager.getInstance().isShowDefaultButtons()) {
				canvas.save();
				canvas.translate(cancelRect.exactCenterX(), cancelRect.exactCenterY() - 30);
				cancelIcon.draw(canvas, context);
				canvas.restore();
			}
		}

		if (RecCardManager.getInstance().isShowSimilarBackgroundHint()) {
				canvas.save();
				Paint textPaint = new Paint();
				textPaint.setTextAlign(Align.CENTER);
				textPaint.setColor(hintTextColor);
				textPaint.setTextSize(hintTextSize);
				// A -90 degree rotation makes the hint read bottom to top, centred vertically at x
				// equal to hintOffsetX.
				canvas.translate(hintOffsetX, getHeight() / 2.0f);
				canvas.rotate(-90);
				canvas.drawText(similarBackgroundText, 0, 0, textPaint);
				canvas.restore();
		}

		if(activity.isCaptureEnabled())  {
			canvas.save();
			Paint imagePaint = new Paint();
			// The left edge is 500 px from the right side and the bitmap is centred vertically,
			// matching takePhotoRect from the constructor.
			canvas.translate(getWidth()-500, (getHeight() / 2.0f) -  takePhotoBitmap.getHeight() / 2.0f);
			canvas.drawBitmap(takePhotoBitmap, 0, 0, imagePaint);
			canvas.restore();	
		}
		if(RecCardManager.getInstance().isShowLogo()) {
			canvas.save();
			Paint textPaint = new Paint();
			textPaint.setTextAlign(Align.CENTER);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(poweredByTextSize);
			canvas.translate(getWidth()-150, getHeight() / 2.0f);
			canvas.rotate(-90);
			canvas.drawText(poweredByText, 0, 0, textPaint);
			// Text width is estimated as characters times size over two, so a 10-character text at
			// size 40 gives 200, plus the logo width; with an 80 px logo it is drawn from x = -280
			// in the rotated frame, left of the centred text, and lifted by half of the logo
			// height plus the text size.
			int sumLength = (int) (poweredByText.length()*poweredByTextSize /2) + logoBitmap.getWidth();
			int heightOffset = (logoBitmap.getHeight() + poweredByTextSize)/ 2;
			canvas.drawBitmap(logoBitmap, -sumLength, -heightOffset, textPaint);
			canvas.restore();			
		}

		if(blurTipShown) {
			Paint textPaint = new Paint();
			textPaint.setColor(Color.RED);
			textPaint.setTextSize(tipTextSize);
			textPaint.setTextAlign(Align.CENTER);
			Rect bounds = new Rect();
			textPaint.getTextBounds(blurTip, 0, blurTip.length(), bounds);
			// getTextBounds measures from a left-aligned origin, but the text is drawn centred at
			// x = 0, so the box is moved left by half its width and then padded by two text sizes
			// on each side and half a size vertically; at size 40, a 400 px text gives a box from
			// -280 to 280.
			bounds.offset(-bounds.width() / 2, 0);
			bounds.set(bounds.left - tipTextSize * 2, bounds.top - tipTextSize / 2, bounds.right + tipTextSize * 2, bounds.bottom + tipTextSize / 2);
			canvas.save();
			canvas.translate(getWidth() / 2, getHeight() / 2);
			int tmp = orientation;
			// Code 1 keeps the banner upright, 2 turns it upside down, 3 and 4 turn it a
			// quarter-turn counter-clockwise, and other codes apply no rotation.
			if(tmp == 1) {
				canvas.rotate(0);
			} else if(tmp == 2) {
				canvas.rotate(-180);
			} else if(tmp == 3) {
				canvas.rotate(-90);
			} else if(tmp == 4) {
				canvas.rotate(-90);
			}
			tipBackground.setBounds(bounds);
			tipBackground.draw(canvas);
			canvas.drawText(blurTip, 0, 0, textPaint);
			canvas.restore();
			// Returning here skips the reflection and geometry tips, so only the blur banner is
			// shown.
			return;
		} else if(reflectionTipShown) {
			Paint textPaint = new Paint();
			textPaint.setColor(Color.RED);
			textPaint.setTextSize(tipTextSize);
			textPaint.setTextAlign(Align.CENTER);
			Rect bounds = new Rect();
			textPaint.getTextBounds(reflectionTip, 0, reflectionTip.length(), bounds);
			bounds.offset(-bounds.width() / 2, 0);
			bounds.set(bounds.left - tipTextSize * 2, bounds.top - tipTextSize / 2, bounds.right + tipTextSize * 2, bounds.bottom + tipTextSize / 2);
			canvas.save();
			canvas.translate(getWidth() / 2, getHeight() / 2);
			int tmp = orientation;
			if(tmp == 1) {
				canvas.rotate(0);
			} else if(tmp == 2) {
				canvas.rotate(-180);
			} else if(tmp == 3) {
				canvas.rotate(-90);
			} else if(tmp == 4) {
				canvas.rotate(-90);
			}
			tipBackground.setBounds(bounds);
			tipBackground.draw(canvas);
			canvas.drawText(reflectionTip, 0, 0, textPaint);
			canvas.restore();
			return;
		}
		

		// The three geometry tips are checked separately, without a return, so flags set directly
		// could stack at the same spot; the show methods keep at most one of them set.
		if(distanceTipShown) {
			Paint textPaint = new Paint();
			textPaint.setColor(Color.RED);
			textPaint.setTextSize(tipTextSize);
			textPaint.setTextAlign(Align.CENTER);
			Rect bounds = new Rect();
			textPaint.getTextBounds(distanceTip, 0, distanceTip.length(), bounds);
			bounds.offset(-bounds.width() / 2, 0);
			bounds.set(bounds.left - tipTextSize * 2, bounds.top - tipTextSize / 2, bounds.right + tipTextSize * 2, bounds.bottom + tipTextSize / 2);
			canvas.save();
			canvas.translate(getWidth() / 2, getHeight() / 2);
			int tmp = orientation;
			if(tmp == 1) {
				canvas.rotate(0);
			} else if(tmp == 2) {
				canvas.rotate(-180);
			} else if(tmp == 3) {
				canvas.rotate(-90);
			} else if(tmp == 4) {
				canvas.rotate(-90);
			}
			tipBackground.setBounds(bounds);
			tipBackground.draw(canvas);
			canvas.drawText(distanceTip, 0, 0, textPaint);
			canvas.restore();
		}

	
		if(cornerTipShown) {
	
			Paint textPaint = new Paint();
			textPaint.setColor(Color.RED);
			textPaint.setTextSize(tipTextSize);
			textPaint.setTextAlign(Align.CENTER);
			Rect bounds = new Rect();
			textPaint.getTextBounds(cornerTip, 0, cornerTip.length(), bounds);
			bounds.offset(-bounds.width() / 2, 0);
			bounds.set(bounds.left - tipTextSize * 2, bounds.top - tipTextSize / 2, bounds.right + tipTextSize * 2, bounds.bottom + tipTextSize / 2);
			canvas.save();
			canvas.translate(getWidth() / 2, getHeight() / 2);

			int tmp = orientation;
			if(tmp == 1) {
				canvas.rotate(0);
			} else if(tmp == 2) {
				canvas.rotate(-180);
			} else if(tmp == 3) {
				canvas.rotate(-90);
			} else if(tmp == 4) {
				canvas.rotate(-90);
			}
			tipBackground.setBounds(bounds);
			tipBackground.draw(canvas);
			canvas.drawText(cornerTip, 0, 0, textPaint);
			canvas.restore();
		}
		
	
		if(distortionTipShown){
			Paint textPaint = new Paint();
			textPaint.setColor(Color.RED);
			textPaint.setTextSize(tipTextSize);
			textPaint.setTextAlign(Align.CENTER);
			Rect bounds = new Rect();
			textPaint.getTextBounds(distortionTip, 0, distortionTip.length(), bounds);
			bounds.offset(-bounds.width() / 2, 0);
			bounds.set(bounds.left - tipTextSize * 2, bounds.top - tipTextSize / 2, bounds.right + tipTextSize * 2, bounds.bottom + tipTextSize / 2);
			canvas.save();
			canvas.translate(getWidth() / 2, getHeight() / 2);

			int tmp = orientation;
			if(tmp == 1) {
				canvas.rotate(0);
			} else if(tmp == 2) {
				canvas.rotate(-180);
			} else if(tmp == 3) {
				canvas.rotate(-90);
			} else if(tmp == 4) {
				canvas.rotate(-90);
			}
			tipBackground.setBounds(bounds);
			tipBackground.draw(canvas);
			canvas.drawText(distortionTip, 0, 0, textPaint);
			canvas.restore();
		}

		if(distanceTipShown) {

		} else if(cornerTipShown) {

		} else if(distortionTipShown) {

		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		try {
			if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				Rect eventRect = ResourceUtils.getCenteredRect(new Point((int) event.getX(), (int) event.getY()), 20, 20);

		
				if(torchRect != null) {
					if(Rect.intersects(torchRect, eventRect)){
						if(RecCardManager.getInstance().isShowDefaultButtons()){
							LogUtils.debug("torch touched");
							// Toggles the flash through CameraController, keeps the static flag in
							// step with it, and uses postInvalidate to request a repaint.
							if(torchOn) {
								CameraController.getInstance().turnOffFlash();
								torchOn = false;
							} else {
								CameraController.getInstance().turnOnFlash();
								torchOn = true;
							}	
							postInvalidate();
							return false;
						}							
					}
				}
				

				if(cancelRect != null) {
					if(Rect.intersects(cancelRect, eventRect)){
						if(RecCardManager.getInstance().isShowDefaultButtons()){
							// The cancel status is set before notifyResult so the finish
							// handling sees it.
							RecCardManager.getInstance().setStatus(Status.SCAN_CANCEL);
							RecCardManager.getInstance().notifyResult();
							activity.finish();
							return false;
						}						
					}
				}

				if(helpRect != null) {
					// Help also requires showHelpButton, so its area takes no touches while the
					// icon is hidden.
					if(Rect.intersects(helpRect, eventRect) && showHelpButton){
						if(RecCardManager.getInstance().isShowDefaultButtons()){
							activity.startGalleryPick();
							return false;
						}
							
					}
				}

				if(takePhotoRect != null) {
					// Unlike the other buttons, capture does not depend on isShowDefaultButtons,
					// only on whether the activity allows capture.
					if(Rect.intersects(takePhotoRect, eventRect) && activity.isCaptureEnabled()){
						activity.onCaptureFired();
						return false;
					}
				}
				
			}
		} catch (NullPointerException e) {

		}
		return false;
	}

	public void setActivity(final CaptureActivity activity) {
		this.activity = activity;
	}
	
	public void setOrientation(final int orientation) {
		this.orientation = orientation;
	}
	



	/**
	 * Stores the caller's array without copying it and does not repaint. When a callback is
	 * registered, the array must be non-null with at least eight values, and the corners are
	 * passed in the order left-top, right-top, right-bottom, left-bottom.
	 */
	public void setQuad(final double[] quad) {
		this.quad = quad;

		if(RecCardManager.getInstance().hasViewCallback()) {
			PointF leftTop = new PointF();
			leftTop.x = (float)quad[0];
			leftTop.y = (float)quad[0 + 1];

			PointF rightTop = new PointF();
			rightTop.x = (float)quad[2];
			rightTop.y = (float)quad[2 + 1];

			PointF leftBottom = new PointF();
			leftBottom.x = (float)quad[4];
			leftBottom.y = (float)quad[4 + 1];

			PointF rightBottom = new PointF();
			rightBottom.x = (float)quad[6];
			rightBottom.y = (float)quad[6 + 1];

			RecCardManager.getInstance().notifyQuadChanged(leftTop, rightTop, rightBottom, leftBottom);
		}

	}
	
	/**
	 * Sets the reflection flag without notifying the callback or repainting; the banner appears on
	 * the next onDraw unless a blur tip is showing.
	 */
	public void setReflective(final boolean b){
		reflectionTipShown = b;
	}
	
	public void setbLight(final boolean b)
	{
		torchOn  = b;
	}
	
	/**
	 * Sets the blur flag directly, with no notification; while true, onDraw shows only the blur
	 * banner.
	 */
	public void setfocus(final boolean b)
	{
		blurTipShown = b;
	}

	
}
