/*
 * Shows print records: the activity inflates activity_print and, in init, adds a new
 * PrintRecordFragment into the flPrint container. Callers open it through the static launcher.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.Context;

import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.fragment.PrintRecordFragment;
import com.veldenix.mxrbapw.com.util.FragmentUtils;

import yegn.bcuhi.hus.zhaoz.R;

public final class PrintActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_print;
    }

    @Override
    protected void init() {
        FragmentUtils.addFragment(this.getSupportFragmentManager(), new PrintRecordFragment(), R.id.flPrint);
    }

    public static final class PrintLauncher {
        public final void launch(Context context) {
            // Starts PrintActivity from the given context with no intent extras.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PrintActivity.class, new kotlin.Pair[0]);
        }

        private PrintLauncher() {
        }

    }

    /**
     * The private constructor leaves this field as the only launcher instance.
     */
    public static final PrintActivity.PrintLauncher launcher = new PrintActivity.PrintLauncher();
}
