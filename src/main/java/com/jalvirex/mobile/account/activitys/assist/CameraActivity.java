/*
 * Gets one photo from the system camera (CAMERA_TYPE 8437760, also the default) or the gallery
 * (8437761) and shrinks it to the screen width when it is wider. It shows the photo in a preview
 * panel built in code, with a title and an upload button. onCreate copies the intent extras into
 * param and derives filename from user_id and media_id. onActivityResult decodes the picked or
 * captured image, builds the panel and then sets fileBody to PATH/filename. getFileBody therefore
 * returns null until a RESULT_OK result has arrived. Clicks on the title and the upload button go
 * to one CameraListenerController. base64Str is static and holds the encoded preview.
 */
package com.jalvirex.mobile.account.activitys.assist;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.mobile.account.tools.ImageUtil;
import com.jalvirex.mobile.account.video.listeners.CameraListenerController;
import com.jalvirex.mobile.account_tf.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.entity.mime.content.FileBody;

public class CameraActivity extends BasicActivity {

    /**
     * Computed once, when the class loads, from the external storage root plus a configured
     * relative path. Both the camera output and the saved gallery image go here.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + ConfigStore.getConfigValue("business", "VIDEO_SAVE_PATH");

    /**
     * Set as the ids of the title view and the upload view in buildPreviewPanel.
     */
    public static final int BACK_BUTTON_ID = 0x80C0002;
    public static final int OK_BUTTON_ID = 0x80C0003;

    private LinearLayout displayPanel;
    /**
     * Set only when an image was scaled down, and reset to false once the panel is built.
     */
    private boolean isBig = false;//是否大图片


    private TextView tvbut_ok = null;//上传照片按钮

    private String name;
    private String filename;

    /**
     * Points at PATH/filename after any RESULT_OK result, whether or not the file was written.
     */
    private FileBody fileBody = null;//file供以后上传使用
    private Parameter param = null;//param供上传参数使用
    public static String base64Str = null;//预览照片的Base64，随上传结果交给页面

    //获取文件对象的方法
    public FileBody getFileBody() {
        return fileBody;
    }

    //获取参数
    public Parameter getParameter() {
        return param;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = this.getIntent().getStringExtra("PHOTO_TYPE");
        // A missing extra falls back to camera capture; any value other than the two cases
        // launches nothing.
        int action = this.getIntent().getIntExtra("CAMERA_TYPE", 8437760);

        param = new Parameter();
        // Extras that are absent are added as null values.
        param.addParameter("uuid", this.getIntent().getStringExtra("uuid"));
        param.addParameter("user_id", this.getIntent().getStringExtra("user_id"));
        param.addParameter("r", getIntent().getStringExtra("rodam"));
        param.addParameter("signMsg", getIntent().getStringExtra("md5"));
        param.addParameter("media_id", getIntent().getStringExtra("image_no"));
        // The same extra is stored under two keys, media_id and image_no.
        param.addParameter("image_no", getIntent().getStringExtra("image_no"));
        param.addParameter("url", getIntent().getStringExtra("url"));
        param.addParameter("jsessionid", getIntent().getStringExtra("jsessionid"));
        param.addParameter("clientinfo", getIntent().getStringExtra("clientinfo"));
        param.addParameter("new_image", getIntent().getStringExtra("new_image"));
        // For example, user_id "u1" and media_id "7" give "u1_7.jpg".
        filename = getFileName(param.getString("user_id") + "_" + param.getString("media_id"));
        switch (action) {
            case 8437760: //拍照
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(PATH, filename);
                File dirfile = file.getParentFile();  //取出父目录
                if (!dirfile.exists()) {
                    dirfile.mkdir();
                }
                Uri imageUri = Uri.fromFile(file);
                // EXTRA_OUTPUT makes the camera app write the full image to this file, which
                // request code 1 later decodes from the same path.
                i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request codes 1 (camera) and 2 (gallery) select the branch in onActivityResult.
                startActivityForResult(i, 1);
                break;
            case 8437761: //相册
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }

    }

    //定义dip 转换成px
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 10dp at density
        // 2.0 gives 20.5, which truncates to 20.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Replaces the whole content view with a vertical panel: a title with a back drawable, the
     * image, and the upload button. As a side effect it sets base64Str from the bitmap it is
     * given.
     */
    private void buildPreviewPanel(Bitmap img) {
        displayPanel = new LinearLayout(this);
        displayPanel.setBackgroundColor(Color.parseColor("#fefefe"));
        displayPanel.setOrientation(LinearLayout.VERTICAL);
        displayPanel.setPadding(dip2px(10), 0, dip2px(10), dip2px(50));
        TextView tv_title = new TextView(this);
        LinearLayout.LayoutParams titleLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(65));
        titleLayoutParam.setMargins(dip2px(5), 0, dip2px(5), dip2px(10));
        tv_title.setLayoutParams(titleLayoutParam);
        tv_title.setText(name);
        tv_title.setId(BACK_BUTTON_ID);
        tv_title.setTextSize(24);
        tv_title.setTextColor(Color.parseColor("#555555"));
        tv_title.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0 , 0);

        ImageView img_preview = new ImageView(this);
        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height with weight 1 lets the image take the height left over after the
        // 65dp title and the 50dp button.
        imageLayoutParam.weight = 1;
        imageLayoutParam.setMargins(0, 0, 0, dip2px(20));
        img_preview.setLayoutParams(imageLayoutParam);
        img_preview.setScaleType(ImageView.ScaleType.CENTER);
        img_preview.setImageBitmap(img);
        // Encodes the bitmap shown on screen, which may be the scaled copy, not the file on disk.
        base64Str = ImageUtil.bitmapToBase64(img);


        tvbut_ok = new TextView(this);
        LinearLayout.LayoutParams tvbutLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(50));
        tvbut_ok.setLayoutParams(tvbutLayoutParam);
        tvbut_ok.setText("上传照片");
        tvbut_ok.setId(OK_BUTTON_ID);
        tvbut_ok.setTextSize(20);
        tvbut_ok.setTextColor(Color.parseColor("#f6f6f6"));
        tvbut_ok.setGravity(Gravity.CENTER);
        tvbut_ok.setBackgroundColor(Color.parseColor("#FF8700"));
        // The tag carries the photo type name from PHOTO_TYPE along with the button.
        tvbut_ok.setTag(name);



        CameraListenerController listenerController = new CameraListenerController();
        // 7974913: 点击事件类型
        registerListener(7974913, tv_title, listenerController);
        // The same controller instance handles clicks on both views.
        registerListener(7974913, tvbut_ok, listenerController);
        displayPanel.addView(tv_title);
        displayPanel.addView(img_preview);
        displayPanel.addView(tvbut_ok);


//添加完成后显示相应的VIEW
        this.setContentView(displayPanel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any result other than RESULT_OK, such as the user backing out, finishes this screen.
        if (resultCode == RESULT_OK) {//确认按得
            switch (requestCode) {
                case 1:
                    Bitmap bitmap = BitmapFactory.decodeFile(PATH + "/" + filename);
                    //得到屏幕的宽
                    DisplayMetrics dm = new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(dm);


                    //按宽度计算缩放倍数
                    float scale = (float) bitmap.getWidth() / dm.widthPixels;

                    Bitmap newBitMap = null;
                    if (scale > 1) {
                        newBitMap = zoomBitmap(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale);
                        // The original is recycled once the scaled copy exists, so only newBitMap
                        // is used after this point.
                        bitmap.recycle();
                        isBig = true;
                    }

                    // The camera branch never calls saveBitmap, so the file on disk stays as the
                    // camera app wrote it.
                    if (isBig) {
                        buildPreviewPanel(newBitMap);
                        isBig = false;
                    } else {
                        buildPreviewPanel(bitmap);
                    }
                    break;
                case 2: //相册处理
                    ContentResolver resolver = getContentResolver();
                    Uri imgUri = data.getData();
                    try {
                        Bitmap photo= MediaStore.Images.Media.getBitmap(resolver, imgUri);
                        //得到屏幕的宽
                        DisplayMetrics galleryMetrics = new DisplayMetrics();
                        this.getWindowManager().getDefaultDisplay().getMetrics(galleryMetrics);


                        //按宽度计算缩放倍数
                        float galleryScale = (float) photo.getWidth()/galleryMetrics.widthPixels ;

                        Bitmap scaledPhoto = null;
                        if(galleryScale>1) {
                            // Same width-based shrink as the camera branch, applied to the gallery
                            // bitmap.
                            scaledPhoto = zoomBitmap(photo, photo.getWidth() / galleryScale, photo.getHeight() / galleryScale);
                            photo.recycle();
                            isBig = true;
                        }

                        if(galleryScale>1){
                            buildPreviewPanel(scaledPhoto);
                            isBig = false;
                            // Writes the displayed bitmap to PATH/filename, so the upload file
                            // exists for gallery picks too.
                            saveBitmap(scaledPhoto);
                        }else{
                            buildPreviewPanel(photo);
                            saveBitmap(photo);
                        }

                    } catch (Exception e) {
                        // A failed load is logged with an empty message; the code still falls
                        // through and creates fileBody.
                        Logger.info(this.getClass(),"");
                    }


                    break;
                default:
                    break;
            }
            //生成file对象
            String imgName = filename;
            // Built after both branches, so it always names PATH/filename.
            fileBody = new FileBody(new File(PATH, imgName));
        } else {
            this.finish();
        }
    }


    /***
     * 图片的缩放方法
     *
     * @param bgimage
     *            ：源图片资源
     * @param newWidth
     *            ：缩放后宽度
     * @param newHeight
     *            ：缩放后高度
     */
    public Bitmap zoomBitmap(Bitmap bgimage, float newWidth, float newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The matrix scales the full source region, and filter=true smooths the result. For
        // example, 3000 to 1080 wide gives a factor of 0.36 on each axis.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * Writes the bitmap to PATH/filename, overwriting any earlier content and creating the parent
     * directory when it is missing. Failures are logged and not rethrown.
     */
    public void saveBitmap(Bitmap bm) {

        String imgName = filename;
        File f = new File(PATH, imgName);

        File dirfile = f.getParentFile();  //取出父目录
        if (!dirfile.exists()) {
            dirfile.mkdir();
        }

        try {
            if (!f.exists()) {
                f.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality value 90 has no effect; the PNG bytes go into the
            // file whose name ends in .jpg.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            Logger.info(this.getClass(),"CameraActivity中图片保存文件错误",e);
        } catch (IOException e) {
            Logger.info(this.getClass(),"CameraActivity中图片保存磁盘错误",e);
        }

    }


    private String getFileName(String name) {
        // Appends ".jpg" to the name it is given.
        name += ".jpg";
        return name;
    }
}
