/*
 * Creates six FileBrowserFragment instances, one per category code, all sharing the mode read from
 * the intent (2 when absent). They are paged in a ViewPager whose TabLayout is labelled from
 * titles. The mode stays fixed for the activity's life: the top-bar button starts a fresh
 * DocFileActivity in the other mode and finishes this one.
 */
package com.veldenix.mxrbapw.com.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.veldenix.mxrbapw.com.fragment.FileBrowserFragment
import yegn.bcuhi.hus.zhaoz.R

/**
 * Documents by category: one FileBrowserFragment tab each (0 all, 3 Word, 4 Excel, 5 PPT, 6 PDF,
 * 7 TXT) in the "mode" it was started with (1 manage, 2 open); the top-bar button switches mode.
 */
class DocFileActivity : BaseActivity() {

    companion object {
        fun start(context: Context, mode: Int) {
            context.startActivity(Intent(context, DocFileActivity::class.java).putExtra("mode", mode))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_doc_file

    override fun init() {
        val mode = intent.getIntExtra("mode", 2)
        val topBar = findViewById<QMUITopBarLayout>(R.id.doc_top_bar)
        topBar.setTitle("文档管理")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The label names the action: in mode 1 the button offers 完成 to leave management,
        // otherwise 管理 to enter it.
        topBar.addRightTextButton(if (mode == 1) "完成" else "管理", R.id.doc_mode_button).setOnClickListener {
            start(this, if (mode == 1) 2 else 1)
            finish()
        }
        val titles = arrayOf("全部", "Word", "Excel", "PPT", "PDF", "TXT")
        // Positions line up with titles, so index 1 is category 3 under the Word tab, and so on.
        val fragments = intArrayOf(0, 3, 4, 5, 6, 7).map { FileBrowserFragment(it, mode) }
        val pager = findViewById<ViewPager>(R.id.doc_pager)
        // With this behaviour only the visible page is resumed; off-screen pages stay at STARTED.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = fragments.size
            override fun getItem(position: Int): Fragment = fragments[position]
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        // Creates the tabs from getPageTitle and keeps tab selection and page in step.
        findViewById<TabLayout>(R.id.doc_tabs).setupWithViewPager(pager)
    }
}
