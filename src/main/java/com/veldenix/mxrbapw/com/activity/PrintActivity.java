package com.veldenix.mxrbapw.com.activity;

import android.content.Context;

import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.fragment.PrintRecordFragment;
import com.veldenix.mxrbapw.com.util.FragmentUtils;

import k.y.d.g_2;
import k.y.d.j_2;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * Only hosts a PrintRecordFragment in the flPrint container.
 */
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
            j_2.e(context, "context");
            org.jetbrains.anko.g.a.c(context, PrintActivity.class, new k.j_2[0]);
        }

        private PrintLauncher() {
        }

        /**
         * Ignores its argument and only runs the private constructor; the static field below
         * passes null.
         */
        public PrintLauncher(g_2 marker) {
            this();
        }

    }

    /**
     * One shared launcher, built when the class is first loaded.
     */
    public static final PrintActivity.PrintLauncher launcher;

    static {
        launcher = new PrintActivity.PrintLauncher((g_2) null);

    }
}
