package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that leave TabActivity and TabHost their own code, so that the tabs are laid out in the
 * window, in place of Robolectric's stand-ins that keep them out of it. Only the start of a tab's
 * activity, which needs a device's activity thread, is done by Robolectric: created, started and
 * resumed, with the tab host's activity as its parent.
 */
public final class RealTabs {

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends Group {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(LocalActivityManager.class)
    public static class Children {

        @RealObject
        LocalActivityManager real;

        final Map<String, Activity> started = new HashMap<String, Activity>();

        String current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            Activity child = started.get(id);
            if (child == null) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName())
                                .asSubclass(Activity.class), intent);
                Shadows.shadowOf(controller.get()).setParent(
                        ReflectionHelpers.<Activity>getField(real, "mParent"));
                controller.create().start().postCreate(null).resume();
                child = controller.get();
                started.put(id, child);
            }
            current = id;
            return child.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return started.get(current);
        }
    }
}
