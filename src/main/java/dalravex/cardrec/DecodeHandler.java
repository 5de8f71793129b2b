/*
 * Runs card recognition on camera preview frames that arrive as messages. handleMessage works out
 * the camera-to-screen scale and passes each NV21 frame to processFrame. processFrame picks engine
 * settings for the selected card type, converts the frame to RGB and finds the card's four
 * corners. It checks focus, bounds, area and right angles before asking the engine to read the
 * card. A frame that reaches recognition ends with a success message carrying a parsed CardResult,
 * or with a failure message, both sent to the activity's capture handler. The shutter path and the
 * early exits send neither, and the per-type settings, last corners and confirmResult's history
 * all persist in fields across frames.
 */
package dalravex.cardrec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import dalravex.exocrengine.CardResult;
import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.exocrengine.EngineCore;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * 该类是识别线程，执行识别操作，并将识别结果输出
 */
final class DecodeHandler extends Handler {

    /**
     * Chooses how confirmResult compares a new reading with stored ones: PRECISEMATCH needs equal
     * text, FUZZYMATCH accepts an edit distance of at most fuzzyRatio times the stored text's
     * length.
     */
    public enum matchTypt {
        PRECISEMATCH, //精确匹配：完全相同的结果出现指定次数，则识别成功
        FUZZYMATCH //模糊匹配：距离不超过结果字符串长度一定比例的结果出现指定次数，认为识别成功
    }

    //判断同一个结果是否相似的距离阈值：0.06
    private float fuzzyRatio = (float) 0.06;

    /**
     * Held weakly so a queued frame does not keep a destroyed activity alive; processFrame returns
     * at once when the reference has been cleared.
     */
    private WeakReference<CaptureActivity> activityRef;

    /**
     * Message codes looked up by resource name in the constructor; handleMessage matches incoming
     * what values against decodeMsgId and quitMsgId, and processFrame tags its replies with the
     * succeeded or failed code.
     */
    private int decodeMsgId;
    private int decodeSucceededMsgId;
    private int decodeFailedMsgId;
    private int quitMsgId;

    //用来绘出四个顶点：
    private double xScale = 1.0;
    /**
     * Camera-to-screen factors set in handleMessage before every frame; processFrame multiplies
     * detected corners by them only for the on-screen outline, while the checks and the engine
     * keep camera coordinates.
     */
    private double yScale = 1.0;

    /**
     * 识别的规则。 因为有的识别可靠度高，有的低；所以需要做不同的验证规则；这里将规则抽象为一个类，不同的识别参数调用不同的规则。
     */
    public boolean confirmResult(CardResult result) {

        // The post-increment compares the old count, so calls 1 to 31 go on to the history check
        // and every call from the 32nd on is accepted outright; nothing in this class sets
        // callCount back to zero.
        if(callCount++>30){
            //当调用超过30次还没有做出决断，就直接跳出
            return true;
        }

        DebugLog.d("result:" + result.getAllText());

        //如果阈值小于等于1，记录一次就通过
        if (historyIndex + 1 > historySize) {
            // Comparison runs only once the ring has been filled: with historySize 1, the first
            // call just stores its text and returns false, and the second compares against it.
            // matchCount restarts here so counts never carry over between calls.
            matchCount = 0;
            for (int i = 0; i < historySize; i++) {
                if (null == resultHistory[i])
                    continue; //主要用于不足次数的前面
                String res = resultHistory[i];
                if (matchType == matchTypt.PRECISEMATCH) {
                    if (res.equals(result.getAllText())) {
                        //返回结果
                        if (++matchCount >= requiredMatches) {
                            return true;
                        }
                    }
                } else if (matchType == matchTypt.FUZZYMATCH) {
                    int distance = levenshteinDistance(res, result.getAllText());
                    // The threshold scales with the stored text: for an 18-character reading 18 ×
                    // 0.06 = 1.08, so one edit is tolerated; for a 10-character reading 0.6 allows
                    // only an identical string.
                    if (distance <= res.length() * fuzzyRatio) {
                        if (++matchCount >= requiredMatches) {
                            return true;
                        }
                    }
                }
            }
        }

        //使用环形数组
        if (historyIndex + 1 > historySize) {
            // When historyIndex passes the last slot it wraps to zero so the newest text
            // overwrites the oldest; with historySize 1 every call writes slot 0, so a reading is
            // confirmed only when it matches the one from the previous call.
            historyIndex = 0;
        }
        resultHistory[historyIndex] = result.getAllText();
        historyIndex++;

        return false;
    }


    /**
     * Only stores the activity weakly and resolves the message codes; frame buffers and per-type
     * settings are filled later by processFrame.
     */
    DecodeHandler(CaptureActivity activity) {
        double[][] quadBuffer = new double[5][8];

        activityRef = new WeakReference<CaptureActivity>(activity);

        decodeMsgId = ResourceUtils.getResourceId("id", "dalravex_msg_decode");
        decodeSucceededMsgId = ResourceUtils.getResourceId("id", "dalravex_msg_decode_succeeded");
        decodeFailedMsgId = ResourceUtils.getResourceId("id", "dalravex_msg_decode_failed");
        quitMsgId = ResourceUtils.getResourceId("id", "dalravex_msg_quit");

    }

    /***
     * 获得当前摄像头数据，并调用识别算法
     * @param data：相机数据（NV21）
     * @param width：相机图像数据的宽
     * @param height：相机图像数据的高
     */
    private int noQuadCount;
    /**
     * blurCount goes back to zero whenever focus is good, and validCount goes back to zero
     * whenever a frame is blurry; validCount grows by one for each frame that passes checkQuad.
     */
    private int blurCount;
    private int validCount;
    /**
     * Copy of the latest frame kept for getFrameBitmap, with its size in frameWidth and
     * frameHeight; it is reallocated only when too small, so it can be longer than the current
     * frame.
     */
    private byte[] frameData;
    private int frameWidth;
    private int frameHeight;
    /**
     * Image returned by the engine for the last recognition; a null value means the frame counts
     * as failed.
     */
    private Bitmap kernelBitmap = null;
    /**
     * Every frame that gets past the four early returns (activity gone, shutter pending, grey
     * mode, engine not initialised) ends with exactly one reply: success with the CardResult or
     * failure.
     */
    private void processFrame(byte[] data, int width, int height) {


        //The Activity was destroyed
        if (activityRef.get() == null) {
            return;
        }

        //拍摄照片
        if (activityRef.get().shutterFired) {
            // The shutter path takes over the whole frame: takeCapture clears the flag itself, and
            // no success or failure message is sent for this frame.
            takeCapture(data, width, height);
            return;
        }

        // The frame is copied before the mode and engine checks, so getFrameBitmap can rebuild the
        // last frame even when recognition never runs or fails.
        if (frameData == null) frameData = new byte[data.length];
        if (frameData.length < data.length) {
            frameData = null;
            frameData = new byte[data.length];
        }
        System.arraycopy(data, 0, frameData, 0, data.length);
        frameWidth = width;
        frameHeight = height;

        //根据不同识别类型，使用不同参数
        switch (RecCardManager.getInstance().getCardType()) {
            // Sets the engine type, the margin divisor used by checkInBounds, the area divisor
            // used by checkArea and whether confirmResult is consulted. DRCARD, VECARD and
            // VECARD_2RDPAGE leave matchType as it was, which is harmless because they also turn
            // the result check off; an unlisted type keeps every value from the previous frame.
            case DALRAVEXCardTypeBEIJINGTONG:
                cardType = DALRAVEXEngine.TYPE_BEIJINGTONG;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = true;
                matchType = matchTypt.FUZZYMATCH;
                break;
            case DALRAVEXCardTypeDRCARD:
                cardType = DALRAVEXEngine.TYPE_DRCARD;

                edgeDivisor = 20;
                areaScale = 3;
                fuzzyCheckEnabled = false;
                break;
            case DALRAVEXCardTypeGANGAOTAI:
                cardType = DALRAVEXEngine.TYPE_GANGAOTAI;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = false;
                matchType = matchTypt.PRECISEMATCH;
                break;
            case DALRAVEXCardTypeHKIDCARD:
                cardType = DALRAVEXEngine.TYPE_HKIDCARD;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = true;
                matchType = matchTypt.FUZZYMATCH;
                break;
            case DALRAVEXCardTypeIDCARD:
                cardType = DALRAVEXEngine.TYPE_IDCARD;
                edgeDivisor = 20;//边缘缓冲宽度为预览高度的几分之一
                areaScale = 5;//卡片面积至少应占预览面积的几分之一
                fuzzyCheckEnabled = false;
                matchType = matchTypt.PRECISEMATCH;
                break;
            case DALRAVEXCardTypeIDCARDFOREGIN:
                cardType = DALRAVEXEngine.TYPE_IDCARDFOREGIN;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = false;
                matchType = matchTypt.FUZZYMATCH;
                break;
            case DALRAVEXCardTypeIDCARDAOMEN:
                cardType = DALRAVEXEngine.TYPE_IDCARDAOMEN;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = false;
                matchType = matchTypt.FUZZYMATCH;
                break;
            case DALRAVEXCardTypeIDCARD_TMP:
                cardType = DALRAVEXEngine.TYPE_IDCARD_TMP;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = true;
                matchType = matchTypt.FUZZYMATCH;
                break;
            case DALRAVEXCardTypeQYYYZZ3IN1:
                cardType = DALRAVEXEngine.TYPE_QYYYZZ3IN1;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = false;
                matchType = matchTypt.FUZZYMATCH;
                break;
            case DALRAVEXCardTypePASSPORT:
                cardType = DALRAVEXEngine.TYPE_PASSPORT;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = true;
                matchType = matchTypt.FUZZYMATCH;
                break;
            case DALRAVEXCardTypeTWJMLWNDTXZ15:
                cardType = DALRAVEXEngine.TYPE_TWJMLWNDTXZ15;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = true;
                matchType = matchTypt.FUZZYMATCH;
                break;
            case DALRAVEXCardTypeVECARD:
                cardType = DALRAVEXEngine.TYPE_VECARD;
                edgeDivisor = 20;
                areaScale = 3;
                fuzzyCheckEnabled = false;
                break;
            case DALRAVEXCardTypeVECARD_2RDPAGE:
                cardType = DALRAVEXEngine.TYPE_VECARD_2RDPAGE;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = false;
                break;
            case DALRAVEXCardTypeGAJMLWNDTXZ00:
                cardType = DALRAVEXEngine.TYPE_GAJMLWNDTXZ00;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = true;
                matchType = matchTypt.FUZZYMATCH;
                break;
            case DALRAVEXCardTypeGAJMLWNDTXZ13:
                cardType = DALRAVEXEngine.TYPE_GAJMLWNDTXZ13;
                edgeDivisor = 20;
                areaScale = 5;
                fuzzyCheckEnabled = true;
                matchType = matchTypt.FUZZYMATCH;
                break;
        }

        // Recognition runs only in colour mode; in grey mode the frame is copied and then dropped
        // without a reply.
        if (!RecCardManager.getInstance().isColorMode())
            return;

        if (!EngineCore.isInitialized()) {
            return;
        }

        // Three bytes per pixel: a 1280×720 frame needs 2,764,800 bytes, allocated afresh for
        // every frame.
        byte[] rgb_data = new byte[width * height * 3];

        DALRAVEXEngine.nativeNV21toRGB888(data, width, height, rgb_data);

            // When quad detection is skipped, vertexData is not refreshed and still holds the
            // corners of the last detection, or all zeros if none has run, which the test below
            // treats as no card.
            if (RecCardManager.getInstance().isQuadDetectionSkipped()) {

            }else{
                DALRAVEXEngine.nativeDetectCardQuad(rgb_data, width, height, vertexData, 0);
            }

        // Warnings from the previous frame are cleared before this frame's checks can set them
        // again.
        activityRef.get().updateReflective(false);
        activityRef.get().setFocusIndicator(false);//清除焦距提示

        // All eight coordinates at zero counts as no card. Because noQuadCount is incremented just
        // before being tested against 1, the outline is hidden on every such frame and the counter
        // returns to zero.
        if (vertexData[0] == 0 && vertexData[1] == 0 && vertexData[2] == 0 && vertexData[3] == 0 &&
                vertexData[4] == 0 && vertexData[5] == 0 && vertexData[6] == 0 && vertexData[7] == 0) {
            //顶点数据为空，没检测到卡片
            noQuadCount++;
            if (noQuadCount >= 1) {
                //显示未识别到卡片的效果：
                activityRef.get().showDetectedQuad(vertexData, false);
                noQuadCount = 0;
            }

        } else {
            noQuadCount = 0;//计数器置0，准备下个循环

            // Corners are copied for drawing, so the scaled values never reach checkQuad or the
            // engine. Example: a 1280×720 camera on a 1920×1080 surface gives xScale = yScale =
            // 1.5, and corner (100, 200) is drawn at (150, 300).
            double[] displayVertex = new double[8];
            displayVertex[0] = vertexData[0] * xScale;
            displayVertex[1] = vertexData[1] * yScale;
            displayVertex[2] = vertexData[2] * xScale;
            displayVertex[3] = vertexData[3] * yScale;
            displayVertex[4] = vertexData[4] * xScale;
            displayVertex[5] = vertexData[5] * yScale;
            displayVertex[6] = vertexData[6] * xScale;
            displayVertex[7] = vertexData[7] * yScale;


            //显示成功识别到卡片的效果
            activityRef.get().showDetectedQuad(displayVertex, true);


            //检测焦距，如果模糊，则显示焦距不准效果，并不做下一步的识别：
            float isNotFocus = DALRAVEXEngine.nativeGetFocusScore(data, width, height, 0, 0, width, height);
            // Scores below 3.50 count as out of focus: the outline is shown as failed, recognition
            // is skipped and the frame ends with the failure message.
            if (isNotFocus < 3.50) {
                //焦距不准，显示焦距不准效果
                activityRef.get().setFocusIndicator(true);
                blurCount++;
                DebugLog.d("focusNum:" + blurCount);
                validCount = 0;
                if (blurCount >= 1) {
                    //显示未识别到卡片的效果：
                    activityRef.get().showDetectedQuad(displayVertex, false);
                    blurCount = 0;
                }
            } else {
                blurCount = 0;
                //焦距准,继续判断是否反光。如果反光很严重只提示，但还要继续往下做
                activityRef.get().setFocusIndicator(false);

                // Glare only raises a warning; unlike blur, it does not stop recognition.
                int isReflactive = DALRAVEXEngine.nativeISImageReflective(data, width, height, 0, 0, width, height, 255);
                if (isReflactive == 1) {
                    activityRef.get().updateReflective(true);
                } else {
                    activityRef.get().updateReflective(false);
                }


                //检测四个顶点的位置关系是否成四边型，如果不成四边型，也就不需要往下识别
                //同时检测各个角度是否是直角
                //同时检测识别的内容范围是否小于屏幕范围
                if (!checkQuad(vertexData, width, height)) {
                    //检查区域失败，不进行识别操作

                } else {
                    validCount++;

                    //检测通过后，使用彩色帧做识别操作：
                    byte[] resultData = new byte[4096];//将识别结果写入resultData
                    if (null != kernelBitmap) {
                        kernelBitmap = null;
                    }

                    long startTime1 = System.currentTimeMillis();

                    // The engine reads the card inside the unscaled corners of the RGB frame and
                    // writes text into resultData, at most 4096 bytes; a null return is handled as
                    // no reading.
                    kernelBitmap = DALRAVEXEngine.nativeRecoCardQuad(rgb_data, width, height, vertexData, resultData, 4096, 1, cardType);

                    long endTime1 = System.currentTimeMillis();

                    if (kernelBitmap != null) {
                        // 结果以'\0'结尾
                        int n = 0;
                        // Scans for the terminating zero byte; if none appears, the whole buffer
                        // is used, so n ranges from 0 to 4096.
                        while (n < 4096) {
                            if (resultData[n] == '\0') {
                                break;
                            }
                            n++;
                        }

                        //读取结果信息
                        try {
                            // The text is decoded as GBK and parsed by CardResult.parseXml, with
                            // the engine bitmap passed for both image arguments.
                            resultText = new String(resultData, 0, n, "gbk");
                            CardResult result = new CardResult();
                            result.parseXml(resultText, kernelBitmap, kernelBitmap);
                            //核实识别的准确性，如果核实成功，则发送成功的消息
                            if (fuzzyCheckEnabled) {
                                // With checking on, an unconfirmed reading leaves the try block
                                // without returning and the frame ends with the failure message;
                                // its text has already been stored in the history for the next
                                // call.
                                if (confirmResult(result)) {
                                    Message message = Message.obtain(activityRef.get().getCaptureHandler(), decodeSucceededMsgId, result);
                                    message.sendToTarget();
                                    return;
                                }
                            } else {
                                Message message = Message.obtain(activityRef.get().getCaptureHandler(), decodeSucceededMsgId, result);
                                message.sendToTarget();
                                return;
                            }

                        } catch (UnsupportedEncodingException e) {
                            // An unsupported charset is only logged; control falls through to the
                            // failure message.
                            e.printStackTrace();
                        }


                    } else {
                        DebugLog.d("kernelImg = NULL");
                    }


                }
            }

        }
        //发送识别失败的消息
        Message message = Message.obtain(activityRef.get().getCaptureHandler(), decodeFailedMsgId);
        // Reached for no card, a blurry frame, failed quad checks, a null engine result, a decode
        // error or an unconfirmed reading.
        message.sendToTarget();
    }


    /**
     * Engine type code for the current card, overwritten by the switch in processFrame for each
     * listed type.
     */
    private int cardType = DALRAVEXEngine.TYPE_IDCARD;//识别的卡的类型，身份证

    //进行循环识别-------------------以下是变量

    //边缘缓冲宽度为预览高度的几分之一
    private int edgeDivisor = 20;

    //卡片面积至少应占预览面积的几分之一
    private int areaScale = 4;

    /**
     * Last decoded text handed to CardResult.parseXml.
     */
    private String resultText;

    //用于记录识别多次相同结果才输出
    private int callCount = 0;//调用confirmResult算法的次数
    /**
     * Read when resultHistory is created a few lines below, so changing historySize alone after
     * construction would not resize the ring.
     */
    private int historySize = 1;//阈值，如果阈值小于等于1，记录一次就通过
    private int matchCount = 0;
    /**
     * With 1, a single stored match confirms; a larger value needs that many matching slots within
     * one pass over the ring, which can only happen if historySize is at least as large.
     */
    private int requiredMatches = 1;//认为识别成功，需要达到的相同内容的个数
    private int unusedLimit = 5;
    private int historyIndex = 0;//结果下标
    private String[] resultHistory = new String[historySize];//环形数组-循环记录结果的字符串

    //角度误差（度）
    private int angleToleranceDegrees = 12;

    //需要验证结果
    private boolean fuzzyCheckEnabled = true;
    //顶点最后结果用于显示识别的区域


    private double[] vertexData = new double[8];

    //是否精确，还是模糊匹配：
    private matchTypt matchType = matchTypt.PRECISEMATCH;

    //-------------------------以上是变量


    //检查识别出的四边形的是否符合要求，防止误识别-------------------以下是方法
    //防止区域错误的进行识别
    //1、检查四个顶点是否在有效范围内
    private boolean checkInBounds(double[] vertexData, int previewWidth, int previewHeight) {
        // Colour mode widens the accepted box by previewHeight/edgeDivisor on every side, e.g.
        // 720/20 = 36, so corners from -36 to width+36 pass, while grey mode uses the exact frame.
        // Coordinates are truncated to int, and Rect.contains excludes the right and bottom edges.
        int preWidth = previewWidth;
        int preHeight = previewHeight;

        Rect surface = new Rect();
        if (RecCardManager.getInstance().isColorMode()) {
            //使用输入的彩色参数比较窗口大小
            int buff = preHeight/edgeDivisor;//边缘缓冲宽度
            surface.set(-buff, -buff, preWidth+buff, preHeight+buff);
        } else {
            //使用输入的黑白照片比较窗口大小
            surface.set(0, 0, preWidth, preHeight);
        }

        Point p0 = new Point((int) vertexData[0], (int) vertexData[1]);
        Point p1 = new Point((int) vertexData[2], (int) vertexData[3]);
        Point p2 = new Point((int) vertexData[4], (int) vertexData[5]);
        Point p3 = new Point((int) vertexData[6], (int) vertexData[7]);

        //点有一个不在摄像头的有效范围，就返回false
        if (!surface.contains(p0.x, p0.y) ||
                !surface.contains(p1.x, p1.y) ||
                !surface.contains(p3.x, p3.y) ||
                !surface.contains(p2.x, p2.y)) {

            // On failure the activity highlights the edges; on success it shows the result
            // overlay.
            activityRef.get().highlightEdges();
            return false;
        } else {
            DebugLog.d("point:true");
            //根据相机的有效范围，设定照片边框的显示：
            activityRef.get().showResultOverlay();
            return true;
        }

    }

    //根据角度是否正确，验证各个角度是否为直角，防止识别到不规则但却成了四边行的区域
    //获取两向量的夹角
    float angle(PointF o, PointF p, PointF q) {
        // Returns the angle at o between the rays to p and q, in radians from 0 to π: the absolute
        // difference of the two directions is replaced by 2π minus itself when above π. For
        // example, directions of 10° and 350° give 340°, which folds to 20°; atan2 takes x before
        // y here, which leaves the size of the difference unchanged.
        float a1 = (float) Math.atan2(p.x - o.x, p.y - o.y);
        float a2 = (float) Math.atan2(q.x - o.x, q.y - o.y);
        float a = Math.abs(a1 - a2);
        if (a > Math.PI) a = 6.2831855F - a;
        return a;
    }

    /**
     * Accepts the quad only if every corner angle lies strictly within 90° ±
     * angleToleranceDegrees; with 12 that is 78° to 102°, or about 1.361 to 1.780 radians.
     */
    private boolean checkAngles(double[] vertexData, int previewWidth, int previewHeight) {
        // all values in radians

        PointF tl = new PointF((float) vertexData[0], (float) vertexData[1]);
        PointF tr = new PointF((float) vertexData[2], (float) vertexData[3]);
        PointF bl = new PointF((float) vertexData[4], (float) vertexData[5]);
        PointF br = new PointF((float) vertexData[6], (float) vertexData[7]);

        double anglesTolerance = angleToleranceDegrees * Math.PI / 180;

        // Corners follow vertexData order tl, tr, bl, br; each angle is taken at one corner
        // between its two neighbours around the quad, so tl sits between tr and bl and br between
        // tr and bl.
        float anglur = angle(tl, tr, bl);
        float anglul = angle(tr, tl, br);
        float anglll = angle(br, tr, bl);
        float anglbl = angle(bl, tl, br);

        DebugLog.d("tl弧度：" + anglur + "\ntl角度：" + anglur * 180 / Math.PI +
                "\ntr弧度：" + anglul + "\ntr角度：" + anglul * 180 / Math.PI +
                "\nbr弧度：" + anglll + "\nbr角度：" + anglll * 180 / Math.PI +
                "\nbl弧度：" + anglbl + "\nbl角度：" + anglbl * 180 / Math.PI +
                "\n12角度为" + 0.20943951023931953 + "弧度");
        if ((anglur < Math.PI / 2 + anglesTolerance && anglur > Math.PI / 2 - anglesTolerance) &&
                (anglul < Math.PI / 2 + anglesTolerance && anglul > Math.PI / 2 - anglesTolerance) &&
                (anglbl < Math.PI / 2 + anglesTolerance && anglbl > Math.PI / 2 - anglesTolerance) &&
                (anglll < Math.PI / 2 + anglesTolerance && anglll > Math.PI / 2 - anglesTolerance)) {
            DebugLog.d("angle:true");
            // Hints are shown on success and hidden on failure; checkQuad reaches this only after
            // bounds and area have passed.
            activityRef.get().showHints();
            return true;
        }
        activityRef.get().hideHints();
        return false;
    }

    //两点间距离
    int pointDistance(Point p1, Point p2) {
        // Euclidean distance truncated to int: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
        int x = p1.x - p2.x;
        int y = p1.y - p2.y;
        return (int) Math.sqrt(x * x + y * y);
    }

    /**
     * Estimates the quad's area by cutting it along the tr–bl diagonal into triangles tl-tr-bl and
     * br-tr-bl and applying Heron's formula to each, using the int-truncated side lengths.
     */
    private boolean checkArea(double[] vertexData, int previewWidth, int previewHeight) {

        float picArea = previewWidth * previewHeight;
        Point tl = new Point((int) vertexData[0], (int) vertexData[1]);
        Point tr = new Point((int) vertexData[2], (int) vertexData[3]);
        Point bl = new Point((int) vertexData[4], (int) vertexData[5]);
        Point br = new Point((int) vertexData[6], (int) vertexData[7]);


        float 左上到右上 = pointDistance(tl, tr);
        float 左下到右下 = pointDistance(br, bl);
        float 左上到左下 = pointDistance(tl, bl);
        float 右上到右下 = pointDistance(tr, br);
        float 左上到右下 = pointDistance(tl, br);
        float 左下到右上 = pointDistance(tr, bl);

        float imgreaTop = 0;
        //由三边长计算面积，即：Math.sqrt(p*(p-a)*(p-b)*(p-c)) ,其中 p=(a+b+c)/2
        float p = (左上到右上 + 左上到左下 + 左下到右上) / 2;
        imgreaTop = imgreaTop + Double.valueOf(
                Math.sqrt(p * (p - 左上到右上) * (p - 左上到左下) * (p - 左下到右上))).floatValue();

        float imgreaBottom = 0;
        p = (左下到右下 + 右上到右下 + 左下到右上) / 2;
        imgreaBottom = imgreaBottom + Double.valueOf(
                Math.sqrt(p * (p - 左下到右下) * (p - 右上到右下) * (p - 左下到右上))).floatValue();

        // If rounding makes a Heron product negative, the square root is NaN, the comparison below
        // is false and the quad is rejected.
        float vertexarea = imgreaTop + imgreaBottom;

        //如果卡片面积过小，就认为是失败的识别
        DebugLog.d("vertexarea:"+vertexarea+"\nimarea:"+picArea+"\nareaScale:"+areaScale);
        // The card must cover at least 1/areaScale of the frame: a 1280×720 frame is 921,600 px²,
        // so with areaScale 5 the quad needs 184,320 px², and with 3 it needs 307,200.
        if (!(vertexarea * areaScale >= picArea)) {
            activityRef.get().resetOverlay();
            return false;
        }

        DebugLog.d("area:true");
        activityRef.get().hideEdges();
        return true;
    }

    /**
     * 剔除无效的结果
     *
     * @param vertexData
     * @return
     */
    private boolean checkQuad(double[] vertexData, int previewWidth, int previewHeight) {

        // The log reads screensize and camerar, which handleMessage sets before every processFrame
        // call.
        DebugLog.d("xScale:" + xScale + "\nyScale:" + yScale + "\npreviewWidth" + previewWidth +
                "\npreviewHeight:" + previewHeight +
                "\nscreensize.x:" + screensize.x +
                "\nscreensize.y:" + screensize.y +
                "\ncamerar.x:" + camerar.x +
                "\ncamerar.y:" + camerar.y +
                "\nvertexData[0]:" + vertexData[0] +
                "\nvertexData[1]:" + vertexData[1] +
                "\nvertexData[2]:" + vertexData[2] +
                "\nvertexData[3]:" + vertexData[3] +
                "\nvertexData[4]:" + vertexData[4] +
                "\nvertexData[5]:" + vertexData[5] +
                "\nvertexData[6]:" + vertexData[6] +
                "\nvertexData[7]:" + vertexData[7]);
        // The checks run in the order bounds, area, angles and stop at the first failure, so the
        // overlay calls inside a later check happen only when the earlier ones passed.
        if (!checkInBounds(vertexData, previewWidth, previewHeight))
            return false;
        if (!checkArea(vertexData, previewWidth, previewHeight))
            return false;
        if (!checkAngles(vertexData, previewWidth, previewHeight))
            return false;

        return true;
    }
    //检查识别出的四边形的是否符合要求，防止误识别-------------------以上是方法

    private boolean takeCapture(byte[] data, int width, int height) {
        //TakePhoto
        Bitmap picture = null;

        Log.i("ydbs", "takeCapture");
        // The flag is cleared before conversion, so even a failed capture is not retried on the
        // next frame.
        activityRef.get().shutterFired = false; //shutter has been processed, reset the flag

        // The frame comes in as an NV21 image.  Need to convert to RGB.
        try {
            // Converts NV21 through an in-memory JPEG at quality 100 and decodes it back; an
            // exception or a null bitmap returns false, a value processFrame does not read.
            YuvImage yuvimg = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            yuvimg.compressToJpeg(new Rect(0, 0, width, height), 100, baos);
            picture = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
        } catch (Exception e) {
            return false;
        }

        if (picture == null)
            return false;

        // Corner detection for the still picture is handed to the activity.
        activityRef.get().detectQuad(picture);
        return true;
    }


    private Point screensize; //屏幕大小像素
    private Point camerar; //摄像头分辨率
    @Override
    public void handleMessage(Message message) {
        // Scales are recomputed on every decode message from the camera resolution and the current
        // surface size; obj carries the frame bytes, arg1 the width and arg2 the height. In grey
        // mode the screen width is first cut to three quarters in integer arithmetic, e.g. 1080 ×
        // 3 / 4 = 810, before dividing by the camera width.
        if (message.what == decodeMsgId) {

            //从设备接口中直接获得像素
            camerar = CameraController.getInstance().getConfig().getCameraResolution();

            //从窗口中获得大小
            screensize = this.activityRef.get().getSurfaceSize();

            if (RecCardManager.getInstance().isColorMode()) {
                //使用彩色来算比例
                xScale = screensize.x / (double) camerar.x;
                yScale = screensize.y / (double) camerar.y;
            } else {
                //使用灰色来算比例
                xScale = screensize.x * 3 / 4 / (double) camerar.x;
                yScale = screensize.y / (double) camerar.y;
            }

            processFrame((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == quitMsgId) {
            // Stops this thread's message loop, after which messages still queued are not handled.
            Looper.myLooper().quit();
        }
    }


    /**
     * 将最近保存的一帧转换为Bitmap，转换后释放该帧数据
     */
    public Bitmap getFrameBitmap() {

        // Returns null when no frame is stored or conversion fails. The finally block clears
        // frameData in both cases, so a second call returns null until processFrame stores another
        // frame; JPEG quality here is 80.
        if(frameData == null) return null;
        byte[] data = frameData;
        Bitmap picture = null;

        try {
            YuvImage yuvimg = new YuvImage(data, ImageFormat.NV21, frameWidth, frameHeight, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            yuvimg.compressToJpeg(new Rect(0, 0, frameWidth, frameHeight), 80, baos);
            picture = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
        } catch (Exception e) {
            return null;
        }finally {
            frameData = null;
        }

        return picture;
    }

    /**
     * 计算两个字符串的编辑距离(levenshtein distance算法)
     * @param s1 字符串1
     * @param s2 字符串2
     * @return 编辑距离，0为完全相同
     */
    public static int levenshteinDistance(String s1, String s2) {
        // Null input throws; an empty string yields the other string's length.
        if (s1 == null || s2 == null) {
            throw new IllegalArgumentException("Strings must not be null");
        }

        int n = s1.length();
        int m = s2.length();

        if (n == 0) {
            return m;
        } else if (m == 0) {
            return n;
        }

        // The swap makes s1 the shorter string, so both rows hold n + 1 entries.
        if (n > m) {
            // swap the input strings to consume less memory
            String tmp = s1;
            s1 = s2;
            s2 = tmp;
            n = m;
            m = s2.length();
        }

        int p[] = new int[n + 1]; //'previous' cost array, horizontally
        int d[] = new int[n + 1]; // cost array, horizontally
        int _d[]; //placeholder to assist in swapping p and d

        // indexes into strings s1 and s2
        int i; // iterates through s1
        int j; // iterates through s2

        char t_j; // jth character of s2

        int cost; // cost

        // Row zero: matching the first i characters of s1 against an empty prefix of s2 costs i
        // edits.
        for (i = 0; i <= n; i++) {
            p[i] = i;
        }

        for (j = 1; j <= m; j++) {
            t_j = s2.charAt(j - 1);
            d[0] = j;

            for (i = 1; i <= n; i++) {
                // After the outer loop, p[i] holds the distance between s1's first i characters
                // and all of s2. For example, "abc" against "abd" ends with p[3] = 1, the single
                // substitution of the last character.
                cost = s1.charAt(i - 1) == t_j ? 0 : 1;
                // minimum of cell to the left+1, to the top+1, diagonally left and up +cost
                d[i] = Math.min(Math.min(d[i - 1] + 1, p[i] + 1), p[i - 1] + cost);
            }

            // copy current distance counts to 'previous row' distance counts
            _d = p;
            p = d;
            d = _d;
        }

        // our last action in the above loop was to switch d and p, so p now
        // actually has the most recent cost counts
        return p[n];
    }
}
