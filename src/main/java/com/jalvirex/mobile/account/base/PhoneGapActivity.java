/*
 * Base activity for the PhoneGap pages: it keeps one full-screen launch-image dialog and one
 * progress dialog, each created on first show and then reused by later show and hide calls. It
 * reports resume and pause to the Umeng analytics agent, and dismisses both dialogs when the
 * activity is destroyed.
 */
package com.jalvirex.mobile.account.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jalvirex.mobile.account_tf.R;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.DroidGap;

/**
 * PhoneGap页面的基类Acitivity
 * 
 */
public class PhoneGapActivity extends DroidGap {

	/**
	 * Created lazily by waitDialog and hidden rather than dismissed between uses, so it stays
	 * non-null from its first show until onDestroy.
	 */
	protected ProgressDialog progressDialog = null;
	protected Dialog mLaunchDialog = null;
	
	public static byte[] byteImage;
	
	/**
	 * 启动页面Dialog
	 * @Title: showLaunchDialog
	 * @param bIsShow 窗口是否显示
	 * @param bitmap 启动页面图片
	 * @return void
	 * 
	 */
	public void showLaunchDialog(boolean bIsShow, Bitmap bitmap)
	{
		if( bIsShow == true)
		{
			if(this.mLaunchDialog == null)
			{
				// The dialog is built only on the first show, so the bitmap passed on any later
				// call is ignored and the first image stays.
				this.mLaunchDialog = new Dialog( this, R.style.Dialog_Fullscreen) ;
				ImageView imageView = new ImageView( this);
				Drawable image = new BitmapDrawable(bitmap); 
				imageView.setBackgroundDrawable(image);
				this.mLaunchDialog.setContentView( imageView);
			}

			this.mLaunchDialog.show();
		}
		else
		{
			if(this.mLaunchDialog != null)
			{
				// hide keeps the dialog for reuse; a hide request before any show does nothing.
				this.mLaunchDialog.hide();
			}
		}
	}
	
	/**
	 * 修改waitDialog文字框内容
	 * @Title: changeDialogInfo
	 * @param title: 标题
	 * @param content: 显示的信息
	 * @return void
	 * 
	 */
	public void changeDialogInfo(String title,String content)
	{
		// Unlike waitDialog, this only updates a dialog that is currently showing and never
		// creates or shows one.
		if(this.progressDialog != null && this.progressDialog.isShowing())
		 {
			 this.progressDialog.setTitle(title);
			 this.progressDialog.setMessage(content);
		 }
	}
	
	/**
	 * 等待信息对话框
	 * @Title: waitDialog
	 * @param title 标题
	 * @param content 显示的信息
	 * @param bCancelable 是否可取消
	 * @param bShow 是否显示弹出框
	 * @return void
	 * 
	 */
	public void waitDialog(String title, String content, boolean bCancelable, boolean bShow)
	{
		if( bShow == true)
		{
			if(this.progressDialog == null)
			{
				// Cancelability is fixed here at creation; later calls with a different
				// bCancelable only change the title and message.
				this.progressDialog = ProgressDialog.show(this, title, content,true,bCancelable);
			}
			else
			{
				this.progressDialog.setTitle(title);
				this.progressDialog.setMessage(content);
			}
			
			this.progressDialog.show();
		}
		else
		{
			if(this.progressDialog != null)
			{
				this.progressDialog.hide();
			}
		}
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Both dialogs are dismissed and cleared before super.onDestroy so that neither outlives
		// the activity window.
		if(this.progressDialog != null)
		{
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		if(this.mLaunchDialog != null)
		{
			this.mLaunchDialog.dismiss();
			this.mLaunchDialog = null;
		}
		super.onDestroy();
	}
}
