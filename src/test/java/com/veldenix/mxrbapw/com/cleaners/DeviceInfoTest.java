/*
 * Opens the battery details and phone information screens from the first home tab and compares
 * their label and value rows, read through Screen.rows. Before each screen opens, the test seeds
 * what Robolectric reports: a sticky battery broadcast and a BatteryManager property for the
 * battery screen, and Build fields for the phone screen.
 */
package com.veldenix.mxrbapw.com.cleaners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.DeviceDetailActivity;
import com.veldenix.mxrbapw.com.activity.ShowPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import yegn.bcuhi.hus.zhaoz.R;

/** Battery details and phone information, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void batteryShowsChargeAndHealthFromTheBroadcast() {
        // Sent before the activity starts, so a receiver registered later still gets the sticky
        // intent. The intent carries no level, so the 87% shown can come only from the capacity
        // property set below.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT));
        MainActivity main = Host.main();
        shadowOf((BatteryManager) main.getSystemService(Context.BATTERY_SERVICE))
                .setLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 87);
        Host.tab(main, 0).getView().findViewById(R.id.qib2).performClick();
        Host.idle();
        DeviceDetailActivity detail = Host.follow(main, DeviceDetailActivity.class);
        // Each row is label and value joined by one space, as Screen.rows builds it.
        assertEquals(List.of("电池状态 87%", "电池健康 过热"),
                Screen.rows(detail.findViewById(R.id.list), R.id.left, R.id.right));
    }

    @Test
    public void phoneInformationShowsTheDevice() {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("X1");
        MainActivity main = Host.main();
        Host.tab(main, 0).getView().findViewById(R.id.qib4).performClick();
        Host.idle();
        ShowPhoneActivity phone = Host.follow(main, ShowPhoneActivity.class);
        DisplayMetrics m = phone.getResources().getDisplayMetrics();
        List<String> rows = Screen.rows(phone.findViewById(R.id.list), R.id.left, R.id.right);
        // Screen size is width*height in pixels from the activity's display metrics, so the
        // expectation follows whatever screen Robolectric configures.
        assertEquals(List.of("手机品牌 Acme", "手机型号 X1",
                "安卓版本 Android " + Build.VERSION.RELEASE, "屏幕尺寸 " + m.widthPixels + "*" + m.heightPixels),
                rows.subList(0, 4));
        // Six rows in all; only the first four are checked for content.
        assertEquals(6, rows.size());
    }
}
