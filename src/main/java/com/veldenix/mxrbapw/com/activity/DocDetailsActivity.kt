/*
 * Shows a file passed in the launching intent as a zoomable image, titled by its name, with back
 * and share buttons. init reads the "File" extra, builds the top bar, then has Glide load the file
 * into the PhotoView.
 */
package com.veldenix.mxrbapw.com.activity

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.veldenix.mxrbapw.com.util.ShareUtil
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File
import yegn.bcuhi.hus.zhaoz.R

class DocDetailsActivity : BaseActivity() {

    /**
     * Assigned only in init's File branch, before the share listener that reads it is created.
     */
    private lateinit var mFile: File

    override fun getLayoutId(): Int = R.layout.activity_doc_details

    override fun init() {
        val obj = intent.getSerializableExtra("File")
        // A missing extra is null and also fails this check, so the screen closes at once.
        if (obj is File) {
            mFile = obj
            val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
            val title = mFile.name
            // Title is the file name up to its first dot, or the whole name without one
            topBar.setTitle(title.substringBefore("."))
            topBar.addLeftBackImageButton().setOnClickListener { finish() }
            topBar.addRightImageButton(R.mipmap.ic_share, R.id.top_bar_right_image).setOnClickListener { ShareUtil.shareFile(context, mFile.absolutePath) }
            Glide.with(this).load(mFile).into(findViewById<PhotoView>(R.id.photoView))
        } else {
            finish()
        }
    }

}
