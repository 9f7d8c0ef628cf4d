/*
 * Builds the six bottom tabs in code from TITLES, each a TextView with equal weight. Tapping a tab
 * swaps the matching fragment into fl_main with hide and show, so each fragment is created once
 * and keeps its state. select records the shown tab in current and recolours the labels. A
 * receiver on the sticky ACTION_BATTERY_CHANGED broadcast is registered after the first tab is
 * shown and removed in onDestroy. It turns the health code into text for the fragment at index 0.
 */
package com.veldenix.mxrbapw.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.fragment.ArticleFragment;
import com.veldenix.mxrbapw.com.fragment.FileFragment;
import com.veldenix.mxrbapw.com.fragment.MineFragment;
import com.veldenix.mxrbapw.com.fragment.Tab2Fragment;
import com.veldenix.mxrbapw.com.fragment.TableFragment;
import com.veldenix.mxrbapw.com.fragment.ToolFragment;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * The main screen: six tabs switched by the bottom bar. It feeds the home tab the battery health
 * from the sticky battery broadcast.
 */
public class MainActivity extends BaseActivity {
    public static final String[] TITLES = {"首页", "办公", "工具", "文件", "资讯", "我的"};
    /**
     * Order must match TITLES, because index i is the fragment for tab label i. Index 0 must stay
     * a Tab2Fragment because the battery receiver casts it.
     */
    private final Fragment[] fragments = {new Tab2Fragment(), new TableFragment(), new ToolFragment(),
            new FileFragment(), new ArticleFragment(), new MineFragment()};
    private LinearLayout tabs;
    /**
     * -1 means nothing is shown yet, so the first select has nothing to hide.
     */
    private int current = -1;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // EXTRA_HEALTH falls back to BATTERY_HEALTH_UNKNOWN when it is absent, which healthText
        // renders as 未知.
        @Override
        public void onReceive(Context c, Intent intent) {
            ((Tab2Fragment) fragments[0]).setBatteryHealth(healthText(
                    intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        tabs = findViewById(R.id.ll_tabs);
        for (int i = 0; i < TITLES.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            int index = i;
            tab.setOnClickListener(v -> select(index));
            // Width 0 with weight 1 splits the bar into six equal columns.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Runs before registerReceiver. The sticky broadcast arrives as soon as the receiver is
        // registered, and commitNow has already added the home fragment by then.
        select(0);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void select(int index) {
        // Tapping the current tab again does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        // A fragment is added on its first visit and only shown or hidden after that, so its view
        // and state survive tab switches.
        if (fragments[index].isAdded()) {
            ft.show(fragments[index]);
        } else {
            ft.add(R.id.fl_main, fragments[index]);
        }
        // commitNow runs the transaction synchronously, so isAdded is already true on the next
        // select.
        ft.commitNow();
        current = index;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == index ? Color.parseColor("#1E88E5") : Color.GRAY);
        }
    }

    /**
     * Static, so it needs no activity instance. Any code not listed here, such as
     * BATTERY_HEALTH_UNSPECIFIED_FAILURE, falls through to 未知.
     */
    static String healthText(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "良好";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "过热";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "损坏";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "电压过高";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "过冷";
            default:
                return "未知";
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in init; without it the receiver would leak along with the
        // activity.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }
}
