package app.bridge.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldalor.framework.web.container.CommonH5FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.AppHarness;
import app.toast.Toaster;

@RunWith(RobolectricTestRunner.class)
public class RwebScratchTest {
    @Test
    public void all() throws Exception {
        CommonH5FragmentActivity a = AppHarness.launch();
        ViewGroup content = a.findViewById(android.R.id.content);
        int before = content.getChildCount();
        Toaster.showText(a, "act-toast");
        Toaster.showText(a, "act-toast2");
        AppHarness.idle();
        System.out.println("RW children " + before + " -> " + content.getChildCount());
        TextView msg = content.getChildAt(content.getChildCount() - 1).findViewById(app.resources.IdRes.toast_message);
        System.out.println("RW msg " + (msg == null ? null : msg.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        msg = content.getChildAt(content.getChildCount() - 1).findViewById(app.resources.IdRes.toast_message);
        System.out.println("RW after 2.6s " + content.getChildCount() + " " + (msg == null ? null : msg.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        System.out.println("RW after more " + content.getChildCount());
        Toaster.showText(RuntimeEnvironment.getApplication(), "app-toast");
        AppHarness.idle();
        System.out.println("RW app toast shown " + ShadowToast.shownToastCount() + " " + (ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView()));
    }
}
