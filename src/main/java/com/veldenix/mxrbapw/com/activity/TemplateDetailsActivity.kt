/*
 * Shows a template's title and cover from the "Model" intent extra and downloads its document.
 * After layout, a permission request is posted; on grant, requestDownloadAddr fetches a download
 * address for the template's id and passes it to downloadFile. downloadFile either reports an
 * existing copy or downloads the file, opens it and reports success. showLoading is raised once in
 * requestDownloadAddr, and every ending branch of both methods calls hideLoading.
 */
package com.veldenix.mxrbapw.com.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.veldenix.mxrbapw.com.App
import com.veldenix.mxrbapw.com.ViewIds
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.veldenix.mxrbapw.com.entity.DownloadUrlModel
import com.veldenix.mxrbapw.com.entity.TemplateModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer

import app.util.FileUtils
import lib.common.core.utils.permission.PermissionHelper
import com.veldenix.mxrbapw.com.ad.ScreenUtils

import java.io.File

import n.f.i.p

import yegn.bcuhi.hus.zhaoz.R

class TemplateDetailsActivity : BaseActivity() {

    /**
     * Set in init from the intent; init finishes the activity before any use when the extra is
     * absent or of another type.
     */
    private lateinit var detailsModel: TemplateModel.DataModel


    /**
     * The file name is taken from the URL's last "/" onward, so it keeps that slash and path holds
     * a doubled separator, which java.io.File normalizes: ".../t.docx" yields dir + "/" +
     * "/t.docx".
     */
    private fun downloadFile(url: String) {

        val dir = App.getContext().getDownloadPath()

        val fileName = url.substring(url.lastIndexOf("/"))

        val path = "$dir${File.separator}$fileName"


        // A file already at that path is neither downloaded again nor opened; only the "已下载" tip
        // is shown.
        if (File(path).exists()) {

            hideLoading()

            showSuccessTip(findViewById(ViewIds.top_bar_layout), "已下载")

        } else {
            p.n(url).c(path).to(RxLife.c(this))
                .subscribe(Consumer<String> {

                    // On success the file is opened before the tip is shown; a failure only hides
                    // loading and reports the error.
                    hideLoading()

                    FileUtils.openFile(context, path)

                    showSuccessTip(findViewById(ViewIds.top_bar_layout), "下载成功")

                }, Consumer<Throwable> {

                    hideLoading()

                    showErrorTip(findViewById(ViewIds.top_bar_layout), "下载失败")

                })


        }


    }

    /**
     * Shows the loading state, then requests the download address with goodsId set to the template
     * id. The reply is parsed as DownloadUrlModel, and its data.downAddr goes to downloadFile,
     * which hides the loading state. A failed request hides it here and shows the same "下载失败" tip
     * as a failed download.
     */
    private fun requestDownloadAddr() {

        showLoading("正在下载")

        p.n("https://api.service.example/v1/down/addr")
            .v("goodsId", detailsModel.id)
            .b(DownloadUrlModel::class.java)
            .to(RxLife.c(this))
            .subscribe(Consumer<DownloadUrlModel> {

                downloadFile(it.data.downAddr)

            }, Consumer<Throwable> {

                hideLoading()

                showErrorTip(findViewById(ViewIds.top_bar_layout), "下载失败")
            })

    }


    override fun getLayoutId() = R.layout.activity_template_details

    /**
     * Runs the base check first; on this path the download starts only from the onGranted
     * callback, so nothing is fetched unless the permission is granted.
     */
    override fun checkPermissionAfterLayout() {
        super.checkPermissionAfterLayout()

        // Posting to the top bar defers the permission request until its queued work runs. When
        // access is granted, the download starts without a second tap.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar_layout).post(object : Runnable {
            override fun run() {

                PermissionHelper.request(
                    activity,
                    "下载word文档模板",
                    object : PermissionHelper.Callback {
                        override fun onGranted() {

                            requestDownloadAddr()
                        }

                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )


            }


        })


    }

    override fun init() {

        // A missing extra, or one of another type, finishes the activity and returns before any
        // view setup, so the lateinit detailsModel is never read unset.
        intent.getSerializableExtra("Model")?.let {

            if (it is TemplateModel.DataModel) {

                detailsModel = it
            } else {

                finish()
                return
            }

        } ?: run {
            finish()
            return
        }


        findViewById<QMUITopBarLayout>(ViewIds.top_bar_layout).run {

            addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    finish()
                }

            })

            addRightImageButton(
                R.mipmap.ic_download,
                R.id.top_bar_right_image
            ).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    startAction()
                }

            })

        }

        findViewById<TextView>(ViewIds.m_title).text = detailsModel.title


        Glide.with(this).asBitmap().run {

            load(detailsModel.cover.imgUrl)

            // Loads the cover as a Bitmap into a custom target so it can be rescaled before
            // display; a failed load shows ic_home_empty instead.
            into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                override fun onLoadFailed(drawable: Drawable?) {
                    super.onLoadFailed(drawable)

                    findViewById<ImageView>(ViewIds.m_img).setImageResource(R.mipmap.ic_home_empty)
                }

                override fun onLoadCleared(drawable: Drawable?) {

                }

                // Scales uniformly so the cover's width matches the screen. A 1080 px screen and a
                // 540×300 cover give scale 2.0 and a 1080×600 result; a cover wider than the
                // screen gets a scale below 1 and shrinks.
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {

                    // 按屏幕宽度等比缩放封面
                    val scale = ScreenUtils.getScreenWidth(context) * 1f / resource.width

                    val matrix = Matrix().apply {
                        setScale(scale, scale)
                    }

                    // Builds a new bitmap at the scaled size, with filtering enabled for smoother
                    // resampling; the height follows the same factor, so the aspect ratio is kept.
                    val bitmap =
                        Bitmap.createBitmap(
                            resource,
                            0,
                            0,
                            resource.width,
                            resource.height,
                            matrix,
                            true
                        )


                    findViewById<ImageView>(ViewIds.m_img).setImageBitmap(bitmap)
                }

            })
        }

    }


}
