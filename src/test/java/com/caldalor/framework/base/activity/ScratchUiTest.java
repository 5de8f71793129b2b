package com.caldalor.framework.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.jalvirex.framework.widgets.loading.CircleLoadingView;
import com.android.jalvirex.framework.widgets.loading.LoadingDialogProvider;
import com.caldalor.gcs.gcsfoudation.widget.GraphicMenuActionBar;
import com.jalvirex.mobile.account_tf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.core.AppContext;
import app.statusbar.StatusBarUtils;
import app.toast.Toaster;
import app.ui.dialog.DialogProvider;
import app.ui.skin.SkinResources;
import skin.plugin.SkinManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchUiTest {
    @Test
    public void all() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(PageCalls.app()).edit().putString("skin_plugin_pref", "{\"type\":0,\"suffix\":\"\"}").commit();
        shadowOf(PageCalls.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity a = AppHarness.launch();
        SkinManager.getInstance().init(a);
        System.out.println("skin loaded " + SkinManager.getInstance().isSkinLoaded() + " color " + Integer.toHexString(SkinResources.getColor2(R.color.skin_main_vi, true)));
        Toaster.showText(a, "hello activity");
        AppHarness.idle();
        ViewGroup content = a.findViewById(android.R.id.content);
        System.out.println("content children " + content.getChildCount());
        Toaster.showText(PageCalls.app(), "hello app");
        AppHarness.idle();
        Toaster.showBottom(a, "bottom", Toast.LENGTH_SHORT).show();
        AppHarness.idle();
        System.out.println("toasts " + ShadowToast.shownToastCount());
        DialogProvider p = AppContext.getInstance().getLoadingViewFactory().get();
        Dialog d = p.createDialog(); d.show(); AppHarness.idle();
        System.out.println("loading showing " + d.isShowing());
        p.getCompletable().subscribe(() -> System.out.println("loading done"));
        for (int i = 0; i < 200; i++) { AppHarness.idle(); Thread.sleep(10);} 
        System.out.println("loading showing after " + d.isShowing());
        View v = LayoutInflater.from(a).inflate(R.layout.dialog_dot_loading, null);
        CircleLoadingView c = new CircleLoadingView(a, null); c.start();
        StatusBarUtils.setTransparentStatusBar(a);
        new GraphicMenuActionBar(a).show();
        AppHarness.idle();
        System.out.println("graphic " + ShadowDialog.getLatestDialog());
    }
}
