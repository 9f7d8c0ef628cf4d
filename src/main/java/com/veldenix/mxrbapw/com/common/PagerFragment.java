package com.veldenix.mxrbapw.com.common;

import com.veldenix.mxrbapw.com.base.BaseFragment;

/**
 * A page of a fragment pager (PagerAdapter); everything it needs comes from BaseFragment.
 */
public abstract class PagerFragment extends BaseFragment {
}
