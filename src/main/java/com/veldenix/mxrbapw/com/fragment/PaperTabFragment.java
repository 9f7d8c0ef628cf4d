/*
 * Builds the paper screen as a ViewPager with one page per title, linked to a TabLayout, and
 * serves as the click listener for every page. A paper click from any page is stored in
 * selectedPaper and opens PaperSettingActivity with it. Views come from findViewCached, whose
 * cache is cleared in onDestroyView.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldenix.mxrbapw.com.ViewIds;
import com.veldenix.mxrbapw.com.activity.PaperSettingActivity;
import com.veldenix.mxrbapw.com.common.PagerFragment;
import com.zenbeto.com.adapter.PagerAdapter;
import com.veldenix.mxrbapw.com.base.BaseFragment;
import com.veldenix.mxrbapw.com.entity.PaperModel;
import com.veldenix.mxrbapw.com.view.OnPaperClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;

import yegn.bcuhi.hus.zhaoz.R;

public final class PaperTabFragment extends BaseFragment implements OnPaperClickListener {

    private PaperModel selectedPaper;
    private HashMap viewCache;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper;
    }

    @Override
    protected void initViews() {
        // Titles and fragments are built in step, so page i carries title i, and the size of this
        // list alone sets the page count.
        ArrayList<String> titles = CollectionsKt.arrayListOf(new String[]{"全部", "学习", "工作", "设计", "生活", "其他"});
        ArrayList<PagerFragment> fragments = new ArrayList<>();
        for (int index = 0; index < titles.size(); index++) {
            // Index 0 becomes the all-papers page; indices 1 to 5 go to PaperCategoryFragment with
            // that index, so a title appended here gets the next category index.
            fragments.add(index == 0 ?
                    AllPapersFragment.FACTORY.create(this)
                    : PaperCategoryFragment.FACTORY.create(index, this));
        }

        // The child fragment manager makes the pages children of this fragment, which is what lets
        // AllPapersFragment fall back to getParentFragment for clicks.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), fragments, titles);
        ViewPager vp_papre = (ViewPager) findViewCached(ViewIds.vp_papre);
        vp_papre.setAdapter(adapter);
        ((TabLayout) findViewCached(ViewIds.tab_layout)).setupWithViewPager(vp_papre);
    }

    @Override
    public void onPaperClick(PaperModel paperModel) {
        selectedPaper = paperModel;
        PaperSettingActivity.Companion.start(getContext(), selectedPaper);
    }

    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Same cache as in AllPapersFragment: null before the view exists; otherwise the first
     * non-null findViewById result for each id is kept.
     */
    public View findViewCached(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
