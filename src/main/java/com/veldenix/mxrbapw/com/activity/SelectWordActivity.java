/*
 * Lets the user pick a local document by file type across six tabs, each holding a
 * FileConvertFragment. init reads the required Type extra. It then builds the pager straight away
 * if storage permission is granted; otherwise it shows an empty view whose button requests
 * permission and builds the pager once permission is granted. initPager hides the empty view, sets
 * the fragment adapter and links the tab segment to the pager. The Type string is passed unchanged
 * to every fragment.
 */
package com.veldenix.mxrbapw.com.activity;

import android.Manifest;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.veldenix.mxrbapw.com.ViewIds;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.fragment.FileConvertFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import lib.permissions.core.PermissionChecker;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Objects;

import kotlin.Pair;
import kotlin.TuplesKt;

import yegn.bcuhi.hus.zhaoz.R;

public final class SelectWordActivity extends BaseActivity {
    public static final Starter Companion = new Starter();
    private HashMap viewCache;

    /**
     * Set once in init before initPager can run, and read by createFragment for each tab.
     */
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_select;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).setTitle("文档选择");
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Goes through onBackPressed rather than finish, so any back handling the activity
                // has still applies.
                SelectWordActivity.this.onBackPressed();
            }
        });

        String stringExtra = getIntent().getStringExtra("Type");
        // The Type extra is required: a missing value throws NullPointerException here, before any
        // permission check.
        Objects.requireNonNull(stringExtra);
        type = stringExtra;

        // Without storage access, show a prompt that requests the permission
        if (!PermissionChecker.isGranted(SelectWordActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                && !PermissionChecker.isGranted(SelectWordActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ((QMUIEmptyView) findViewCached(ViewIds.empty_view)).show(false,
                    "未授予访问存储权限，无法访问本地文档", "", "去授权", new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Only MANAGE_EXTERNAL_STORAGE is requested, with the
                            // permission_storage string as the rationale, although the check above
                            // accepts either permission.
                            lib.common.core.utils.permission.PermissionHelper.request(
                                    SelectWordActivity.this.activity, getString(R.string.permission_storage),

                                    new lib.common.core.utils.permission.PermissionHelper.Callback() {
                                        @Override
                                        public final void onGranted() {
                                            // Only the granted path has a callback. On denial the
                                            // empty view and its button stay on screen for another
                                            // try.
                                            initPager();
                                        }
                                    },
                                    Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        }
                    });
        } else {
            // Permission is already held, so the tabs are built without a prompt.
            initPager();
        }
    }

    // Looks up views by id, caching the results.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Reached from init or from the permission callback. Each call creates a new adapter for the
     * pager.
     */
    private void initPager() {
        ((QMUIEmptyView) findViewCached(ViewIds.empty_view)).hide();

        // Index i means the same tab in createFragment and getPageTitle, and getCount must match
        // the number of tabs. The codes in order are 0 All, 3 Word, 4 Excel, 5 PPT, 6 PDF and 7
        // TXT.
        QMUIFragmentPagerAdapter adapter = new QMUIFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // Six tabs, matching the cases in createFragment and getPageTitle.
                return 6;
            }

            @Override
            public QMUIFragment createFragment(int i) {
                switch (i) {
                    case 0:
                        return new FileConvertFragment(0, type);
                    case 1:
                        return new FileConvertFragment(3, type);
                    case 2:
                        return new FileConvertFragment(4, type);
                    case 3:
                        return new FileConvertFragment(5, type);
                    case 4:
                        return new FileConvertFragment(6, type);
                    // The default covers index 5 (TXT, code 7); any higher index would also map to
                    // TXT.
                    default:
                        return new FileConvertFragment(7, type);
                }
            }

            @Override
            public CharSequence getPageTitle(int i) {
                switch (i) {
                    case 0:
                        return "全部";
                    case 1:
                        return "Word";
                    case 2:
                        return "Excel";
                    case 3:
                        return "PPT";
                    case 4:
                        return "PDF";
                    // As in createFragment, the default covers index 5.
                    default:
                        return "TXT";
                }
            }
        };

        ViewPager page = (ViewPager) findViewCached(ViewIds.page);
        // The adapter is set before setupWithViewPager, so the tab segment can take its tabs from
        // the pager's adapter titles.
        page.setAdapter(adapter);

        ((QMUITabSegment) findViewCached(ViewIds.tab_segment)).setupWithViewPager((ViewPager) findViewCached(ViewIds.page));

    }

    public static final class Starter {
        private Starter() {
        }

        /**
         * A null context skips the launch. The type goes into the "Type" extra, which init
         * requires.
         */
        public final void start(Context context, String type) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, SelectWordActivity.class, new Pair[]{TuplesKt.to("Type", type)});
            }

        }
    }

}
