/*
 * Decodes a photo picked through an Intent on a worker thread, runs the native card engine on it,
 * and hands the outcome to the manager singleton on the handler's thread. recognizeFromIntent
 * shows a progress dialog. A background thread then downsamples the image and calls recognize,
 * which fills lastResult and success. The thread then posts an empty message, and the handler
 * dismisses the dialog and reports success or failure. The fields photo, lastResult and success
 * are written by the worker and read by the handler only after that message arrives.
 */
package dalravex.cardrec;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import dalravex.exocrengine.CardResult;
import dalravex.exocrengine.DALRAVEXEngine;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

class CardPhotoRecognizer
{
  private CaptureActivity activity;
  private Bitmap photo = null;
  private CardResult lastResult;
  private ProgressDialog progressDialog;
  private RecognizeHandler handler;
  private boolean success;
    /**
     * The handler is created here, so it delivers its messages on the Looper of the constructing
     * thread.
     */
    public CardPhotoRecognizer(CaptureActivity act){
          activity = act;
           handler  = new RecognizeHandler(this);
    }

    /**
     * Leaves activity and handler null, and recognizeFromIntent needs both.
     */
    public CardPhotoRecognizer() {}

    /**
     * Holds the recognizer through a WeakReference so a queued message does not keep it alive; if
     * it has already been collected, the message is dropped.
     */
    private static class RecognizeHandler extends Handler
    {
      private WeakReference<CardPhotoRecognizer> owner;

      public RecognizeHandler(CardPhotoRecognizer obj) {
        this.owner = new WeakReference<CardPhotoRecognizer>(obj);
      }

      @Override
      public void dispatchMessage(Message message)
      {
        super.dispatchMessage(message);
        CardPhotoRecognizer me = this.owner.get();
        if (me == null)
          return;
        // The dialog is dismissed only while the activity is still running.
        if ((me.activity != null) && (!me.activity.isFinishing()) && (me.progressDialog.isShowing())) {
          me.progressDialog.dismiss();
        }
        if (me.success)
        {
          RecCardManager.getInstance().setStatus(Status.SCAN_SUCCESS);
          RecCardManager.getInstance().setResult(me.lastResult);
          me.lastResult = null;
          if(RecCardManager.getInstance().isCallbackMode() ){
            RecCardManager.getInstance().onPhotoRecognized(true);
          }else {
            RecCardManager.getInstance().notifyResult();
            me.activity.finish();
          }
        }
        else {
          // In callback mode, failure is reported only through onPhotoRecognized(false). Otherwise
          // the status, the decoded photo (null if decoding failed) and the notification are set
          // before the activity closes.
          if(RecCardManager.getInstance().isCallbackMode() ){
            RecCardManager.getInstance().onPhotoRecognized(false);
          }else{
            RecCardManager.getInstance().setStatus(Status.SCAN_FAILED);
            RecCardManager.getInstance().setFailedPhoto(me.photo);
            RecCardManager.getInstance().notifyResult();
            me.activity.finish();
          }
        }
      }

    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
    public void recognizeFromIntent(final Intent intent){
            // The cancelable dialog is shown on the calling thread, and the handler dismisses it
            // after recognition.
            progressDialog = ProgressDialog.show(activity, null, "正在识别，请稍候", false, true);
        Thread thread = new Thread(){
          @Override
          public void run() {
            Uri uri = intent.getData();

            ContentResolver resolver = activity.getContentResolver();
            try {
              BitmapFactory.Options opts = new BitmapFactory.Options();
              // The first pass reads only the dimensions, without allocating pixels. That stream
              // is consumed, so it is reopened for the real decode.
              opts.inJustDecodeBounds = true;
              InputStream in = resolver.openInputStream(uri);
              BitmapFactory.decodeStream(in, null, opts);
              in.close();
              // The scale comes from the shorter side: it is 1 up to 2000 pixels, and above that
              // it is the integer part of side/1000. For example, a 3264x2448 photo gives 2448 and
              // inSampleSize 2.
              int imageWidth = Math.min(opts.outHeight,opts.outWidth);
              int scale =    (imageWidth > 2000)? ((int)((float)((float)(imageWidth)/1000.0f))) : 1;
              opts.inJustDecodeBounds = false;
              opts.inSampleSize = scale;
              opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
              in = resolver.openInputStream(uri);
              photo = BitmapFactory.decodeStream(in, null, opts);
              in.close();
              // decodeStream returns null for data it cannot decode, and throwing sends that case
              // down the same failure path.
              if (photo == null)
              {
               throw new Exception("decode failed");
              }
              recognize(photo);
            }catch (Exception e) {
              // Any exception, whether from decoding or from recognize, ends as a failure.
              Log.e("ydbs", "photoRec" + e.getMessage());
              success = false;
            }
            // The message is sent on both paths, so the dialog is always handled and a result is
            // always reported.
            handler.sendEmptyMessage(0);
          }
        };
        thread.start();
  }
    private void recognize(Bitmap bitmap)
    {
      // i ends as the length of the result text inside tmpxml.
      int i = 0;
      int len = 8000;
      byte[] tmpxml=new byte[len];
      int fmt = DALRAVEXEngine.TYPE_IDCARD;;
      // Maps the manager's card type onto the engine's type constant; a type with no case keeps
      // the ID-card default.
      switch( RecCardManager.getInstance().getCardType()) {
        case DALRAVEXCardTypeIDCARD :
          fmt = DALRAVEXEngine.TYPE_IDCARD;
          break;
        case DALRAVEXCardTypeDRCARD :
          fmt = DALRAVEXEngine.TYPE_DRCARD;
          break;
        case DALRAVEXCardTypeVECARD :
          fmt = DALRAVEXEngine.TYPE_VECARD;
          break;
        case DALRAVEXCardTypeIDCARD_TMP :
          fmt = DALRAVEXEngine.TYPE_IDCARD_TMP;
          break;
        case DALRAVEXCardTypeHKIDCARD:
          fmt = DALRAVEXEngine.TYPE_HKIDCARD;
          break;
            case DALRAVEXCardTypeGAJMLWNDTXZ00:
              fmt = DALRAVEXEngine.TYPE_GAJMLWNDTXZ00;
              break;
            case DALRAVEXCardTypeGAJMLWNDTXZ13:
              fmt = DALRAVEXEngine.TYPE_GAJMLWNDTXZ13;
              break;
            case DALRAVEXCardTypeTWJMLWNDTXZ15:
              fmt = DALRAVEXEngine.TYPE_TWJMLWNDTXZ15;
              break;
            case DALRAVEXCardTypePASSPORT:
              fmt = DALRAVEXEngine.TYPE_PASSPORT;
              break;
            case DALRAVEXCardTypeVECARD_2RDPAGE:
              fmt = DALRAVEXEngine.TYPE_VECARD_2RDPAGE;
              break;
            case DALRAVEXCardTypeQYYYZZ3IN1:
              fmt = DALRAVEXEngine.TYPE_QYYYZZ3IN1;
              break;
             case DALRAVEXCardTypeBEIJINGTONG :
              fmt = DALRAVEXEngine.TYPE_BEIJINGTONG;
              break;
            case DALRAVEXCardTypeIDCARDFOREGIN :
              fmt = DALRAVEXEngine.TYPE_IDCARDFOREGIN;
              break;
            case DALRAVEXCardTypeGANGAOTAI :
              fmt = DALRAVEXEngine.TYPE_GANGAOTAI;
              break;
            case DALRAVEXCardTypeIDCARDAOMEN:
              fmt = DALRAVEXEngine.TYPE_IDCARDAOMEN;
              break;
      }
      // The extract-image mode is chosen by full-extract mode and paired with the manager's
      // parameter.
      if(RecCardManager.getInstance().useFullExtractMode()){
        DALRAVEXEngine.nativeSetExtractImageMode2(12, RecCardManager.getInstance().getExtractImageParam());
      }else {
        DALRAVEXEngine.nativeSetExtractImageMode2(15, RecCardManager.getInstance().getExtractImageParam());
      }
      // Detection fills pos with the card quad, which only the generic call at the end reads.
      double[] pos=new double[8];
      DALRAVEXEngine.nativeDetectCardQuadStill(bitmap,pos,1);
      Bitmap rectImg = null;
      int ch[]=new int[16];
      System.currentTimeMillis();
      // ID, driving and vehicle cards use dedicated still-image calls, and every other type goes
      // through the generic quad call with fmt.
      if(fmt==DALRAVEXEngine.TYPE_IDCARD){
        rectImg = DALRAVEXEngine.nativeRecoIDCardV3StillImage(bitmap, 0, 1, tmpxml, len,ch);
      }else if(fmt==DALRAVEXEngine.TYPE_DRCARD){
        rectImg = DALRAVEXEngine.nativeRecoDRCardV3StillImage(bitmap, 0, 1, tmpxml, len,ch);
      }else if(fmt==DALRAVEXEngine.TYPE_VECARD){
        rectImg = DALRAVEXEngine.nativeRecoVECardV3StillImage(bitmap, 0, 1, tmpxml, len,ch);
      }else
        rectImg = DALRAVEXEngine.nativeRecoCardQuadStill(bitmap, pos, tmpxml, len, 1, fmt, ch);
      System.currentTimeMillis();

      // A null image from the engine means recognition failed.
      if(rectImg != null) {
        String xml =null;
        // result text is zero-terminated inside the buffer
        while((i < len) && (tmpxml[i] != 0))
        {
          i++;
        }
        // The bytes before the terminator, or all 8000 if there is none, are decoded as GBK.
        try {
          xml = new String(tmpxml,0,i, "gbk");
          Log.i("ydbs_photoRec",xml);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        CardResult rect= new CardResult();

        // Either the original photo or the engine's image is passed first, and the engine's image
        // is always passed second.
        if(RecCardManager.getInstance().useOriginalImage()){
          rect.parseXml(xml, bitmap, rectImg);
        }else {
          rect.parseXml(xml, rectImg, rectImg);
        }
        lastResult= rect;
        success = true;
      }
      else {
      success =  false;
      }
    }



}
