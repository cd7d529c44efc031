package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start command (README): launches QSystemInfo under Robolectric and prints what its screen
 * shows. Its name does not end in Test, so a plain `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() {
        QSystemInfo main = Robolectric.buildActivity(QSystemInfo.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + main.getTitle() + " ==");
        TabHost tabs = main.getTabHost();
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            tabs.setCurrentTab(i);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Activity tab = main.getCurrentActivity();
            System.out.println("-- tab " + (i + 1) + ": " + tabs.getCurrentTabTag());
            if (tab != null) {
                print(tab.getWindow().getDecorView(), "  ");
            }
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
