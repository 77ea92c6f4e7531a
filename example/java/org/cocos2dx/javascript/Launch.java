// The start (example host): starts the app as Android would, GameApplication and then the launcher
// activity SplashActivity, lets the splash fade finish and prints what then shows.
// Run: mvn -q test -Dtest=Launch
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dranodex.clsdk.SplashActivity;
import com.dranodex.clsdk.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        // setup() drives the activity through create, start, resume and becoming visible, the same
        // path Android takes for a launcher activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper by three seconds, which runs every task posted with a
        // delay inside that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // This is null if no dialog was shown, and then the lookup below throws.
        Dialog shown = ShadowDialog.getLatestDialog();
        TextView content = shown.findViewById(ResourceUtil.getId(splash, "cl_single_tv_content"));
        System.out.println(content.getText());
    }
}
