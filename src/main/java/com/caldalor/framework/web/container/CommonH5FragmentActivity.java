/*
 * Hosts one web container fragment supplied by the plugin container factory and configured from
 * intent extras. onCreate inflates the layout, finds the toolbar, reads parameters via initParams
 * and asks the factory for a fragment. It passes the module name, the extras left after
 * initParams, and the open params. Activity results, back presses, new intents and progress
 * queries are forwarded to that fragment. A cashier-result interaction from the fragment turns
 * back handling off for good.
 */
package com.caldalor.framework.web.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import app.core.platform.web.R;
import plugin.config.PluginConfig;

import com.caldalor.framework.base.activity.BaseActivity;

import io.reactivex.Observable;

public class CommonH5FragmentActivity extends BaseActivity implements AbstractWebFragment.OnFragmentInteractionListener {

    /**
     * Set in onCreate; stays null when the activity is restored from saved state or the factory
     * returns nothing.
     */
    private AbstractWebFragment fragment;
    private LinearLayout toolbar;

    private int backType;
    private Bundle extras;
    /**
     * Once cleared by disableBack it is never set again for this activity.
     */
    private boolean allowBack = true;
    private String moduleName;
    private H5OpenParams openParams;

    public CommonH5FragmentActivity() {
    }

    private void disableBack() {
        allowBack = false;
    }

    /**
     * 读取打开H5的参数，并从extras中移除已处理的项
     */
    private void initParams() {
        // Missing params fall back to an empty builder result, so moduleName may be null.
        this.openParams = getIntent().getParcelableExtra("extra_open_h5_input_params");
        if (openParams == null) {
            openParams = new H5OpenParams.Builder().build();
        }
        moduleName = openParams.moduleName;
        // The extra is applied inverted: when it is absent or true, fitsSystemWindows is turned
        // off; when it is false, it is turned on.
        if (getIntent().getBooleanExtra("extra_fit_system_windows", true)) {
            toolbar.setFitsSystemWindows(false);
        } else {
            toolbar.setFitsSystemWindows(true);
        }
        // Defaults to 0 and is handed to the fragment's handlerBackPressed.
        backType = getIntent().getIntExtra("extra_back_type", 0);
        // The keys handled here are removed so that only the remaining extras are passed to
        // createContainer.
        extras = getIntent().getExtras();
        if (extras != null) {
            extras.remove("extra_open_h5_input_params");
            extras.remove("extra_fit_system_windows");
            extras.remove("extra_back_type");
        }
    }

    @Override
    public void onInteraction(Uri uri) {
        // Any other URI is ignored.
        if (uri.equals(AbstractWebFragment.FRAGMENT_INTERACTION_URI_ON_M_CASHIER_RESULT)) {
            disableBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only while back is allowed and the fragment does not
        // consume the press.
        if (allowBack && !fragment.handlerBackPressed(backType)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_web);
        // The toolbar must be found before initParams, which sets its fitsSystemWindows.
        toolbar = findViewById(R.id.toolbar);
        getWindow().setBackgroundDrawable(null);
        initParams();
        // When restored from saved state, the activity closes instead of building a new container.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // When the factory returns null, the activity closes.
        fragment = PluginConfig.getInstance().getContainerFactory().createContainer(moduleName, extras, openParams);
        if (fragment != null) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(R.id.fragment_container, fragment);
            tx.commit();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Purpose 1 redirects the fragment to new open params when they are present. Purpose 3
        // forwards module_name and toPage to the fragment. A missing or any other value does
        // nothing.
        int purpose = intent.getIntExtra("new_intent_purpose", 0);
        switch (purpose) {
            case 1:
                H5OpenParams open = intent.getParcelableExtra("extra_open_h5_input_params");
                if (open != null) {
                    fragment.redirect(open);
                }
                break;
            case 3:
                String moduleName = intent.getStringExtra("module_name");
                String toPage = intent.getStringExtra("toPage");
                fragment.send109PluginMessageToH5(moduleName, toPage);
        }
    }

    public Observable<Integer> getProgressObservable() {
        try {
            // Any NullPointerException raised here, including one from an unset fragment, becomes
            // an IllegalStateException.
            return fragment.getWebViewProgressObservable();
        } catch (NullPointerException e) {
            throw new IllegalStateException("碎片还未实例化");
        }
    }


}
