/*
 * Lets the user pick up to 100 images, choose one of three compression modes and an output format,
 * then writes compressed copies to the app's save folder. Picked images live in a horizontal
 * MediaAdapter list, which the picker result replaces and item taps shrink. The radio group
 * switches which option panel is visible, while two seek bars mirror their values into labels.
 * Tapping start validates the selection and inputs, then runCompression processes every listed
 * image on a background thread and closes the screen when done.
 */
package com.veldenix.mxrbapw.com.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.veldenix.mxrbapw.com.App
import com.zenbeto.com.adapter.CompressFormatAdapter
import com.zenbeto.com.adapter.MediaAdapter
import com.veldenix.mxrbapw.com.base.BaseActivity
import app.util.FileUtils
import com.veldenix.mxrbapw.com.util.ImageUtils
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups

import kotlinx.android.synthetic.main.activity_fun_compress_image.*

import com.quexin.pickmedialib.MediaFileUtils

import com.veldenix.mxrbapw.com.ad.ScreenUtils

import yegn.bcuhi.hus.zhaoz.R

class CompressImageActivity : BaseActivity() {

    /** 所选择的图片列表 */
    private var adapter: MediaAdapter? = null

    private var popup: QMUIPopup? = null

    private var pictureLauncher: ActivityResultLauncher<MediaPickerParameter>? = null

    /**
     * Output encoding, set by the format popup; it stays JPEG until the user picks webp.
     */
    private var format = Bitmap.CompressFormat.JPEG

    override fun getLayoutId(): Int = R.layout.activity_fun_compress_image

    override fun init() {
        topBar.setTitle("图片压缩")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        showBannerAd(bannerView, bannerView2)
        initPictureList()
        bindListeners()
    }

    private fun initPictureList() {
        // The picker result replaces the whole list rather than appending, since the launch passes
        // the current selection back in as pickerData; a cancelled pick leaves the list untouched.
        pictureLauncher = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                adapter?.setNewInstance(result.data)
                updateCountLabel()
            }
        }
        adapter = MediaAdapter().apply {
            addChildClickViewIds(R.id.iv_item2)
            // Tapping the iv_item2 child view removes that image and refreshes the count label.
            setOnItemChildClickListener { _, _, position ->
                removeAt(position)
                updateCountLabel()
            }
        }
        recycler_picture.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_picture.adapter = adapter
        (recycler_picture.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
    }

    /**
     * Built lazily on the first format tap and reused afterwards; selecting an entry updates the
     * label and the encoding, then dismisses the popup.
     */
    private fun buildFormatPopup() {
        val fmtAdapter = CompressFormatAdapter(this, listOf("jpg", "jpeg", "webp"))
        popup = QMUIPopups.listPopup(
            this,
            ScreenUtils.dp2px(this, 97f),
            ScreenUtils.dp2px(this, 100f),
            fmtAdapter
        ) { _, _, position, _ ->
            tv_format.text = fmtAdapter.getItem(position)
            // Index 2 is webp; both jpg and jpeg map to JPEG and differ only in the file extension
            // taken from tv_format.
            format = if (position == 2) Bitmap.CompressFormat.WEBP else Bitmap.CompressFormat.JPEG
            popup?.dismiss()
        }.bgColor(Color.WHITE)
            .radius(ScreenUtils.dp2px(this, 8f))
            .arrow(true)
            .offsetYIfBottom(ScreenUtils.dp2px(this, 15f))
            .offsetYIfTop(ScreenUtils.dp2px(this, 15f))
            .edgeProtection(ScreenUtils.dp2px(this, 16f))
    }

    private fun updateCountLabel() {
        val count = adapter?.itemCount ?: 0
        // Blank when nothing is selected, for example after removing the last image.
        tv_picker_size.text = if (count > 0) "已选择${count}张图片" else ""
    }

    private fun runCompression() {
        showLoading("正在转换...")
        // Compression runs off the main thread; results are only reported back through
        // runOnUiThread once every image has been written.
        Thread {
            if (rb_type2.isChecked) {
                // 按指定宽高压缩
                adapter?.data?.forEach { file ->
                    val outPath = "${App.getContext().getSavePath()}/${FileUtils.createFileName()}.${tv_format.text}"
                    // Scales each image to the entered width and height; the output name is a
                    // fresh file name in the app's save path with the extension shown in
                    // tv_format.
                    ImageUtils.scaleToSize(
                        file.path,
                        et_width.text.toString().toFloat(),
                        et_height.text.toString().toFloat(),
                        format,
                        outPath
                    )
                    MediaFileUtils.notifyFileSaved(this, outPath)
                }
            } else {
                val ratio: Float
                val quality: Int
                // Quality mode keeps full size and offsets the slider by 10, so progress 70 gives
                // quality 80; any other mode scales by the proportion slider, so progress 40 gives
                // ratio 0.5 at a fixed quality of 90.
                if (rb_type1.isChecked) {
                    ratio = 1f
                    quality = sb_quality.progress + 10
                } else {
                    ratio = ((sb_proportion.progress + 10) / 100f)
                    quality = 90
                }
                adapter?.data?.forEach { file ->
                    val outPath = "${App.getContext().getSavePath()}/${FileUtils.createFileName()}.${tv_format.text}"
                    ImageUtils.compress(file.path, ratio, format, quality, outPath)
                    MediaFileUtils.notifyFileSaved(this, outPath)
                }
            }
            // Hides the loading dialog, shows a toast and closes the screen after all files are
            // saved.
            runOnUiThread {
                hideLoading()
                Toast.makeText(mContext, "压缩完成", Toast.LENGTH_SHORT).show()
                finish()
            }
        }.start()
    }

    @SuppressLint("SetTextI18n")
    private fun bindListeners() {
        // Types 1 and 2 swap cl_type1 and cl_type2, then fall through to hide cl_type3; type 3
        // hides both and returns early so cl_type3 stays shown; unknown ids change nothing.
        rg_type.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_type1 -> {
                    cl_type1.visibility = View.VISIBLE
                    cl_type2.visibility = View.GONE
                }
                R.id.rb_type2 -> {
                    cl_type1.visibility = View.GONE
                    cl_type2.visibility = View.VISIBLE
                }
                R.id.rb_type3 -> {
                    cl_type1.visibility = View.GONE
                    cl_type2.visibility = View.GONE
                    cl_type3.visibility = View.VISIBLE
                    return@setOnCheckedChangeListener
                }
                else -> return@setOnCheckedChangeListener
            }
            cl_type3.visibility = View.GONE
        }

        sb_quality.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Uses the same +10 offset as runCompression, so the label matches the quality
                // actually applied.
                tv_quality.text = (progress + 10).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        sb_proportion.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Shown as a percentage, so progress 40 reads 50%, which is the ratio 0.5 used for
                // scaling.
                tv_proportion.text = (progress + 10).toString() + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        ll_picture.setOnClickListener {
            // Passes the current selection so the picker opens with it preselected, capped at 100
            // images.
            pictureLauncher?.launch(
                MediaPickerParameter().image().max(100).pickerData(adapter?.data as ArrayList<MediaModel>)
            )
        }

        ll_format.setOnClickListener {
            if (popup == null) {
                buildFormatPopup()
            }
            popup?.show(tv_format)
        }

        tv_start.setOnClickListener {
            val hasPictures = (adapter?.itemCount ?: 0) > 0
            // Checks run in order: a selection is required first, and width and height are only
            // required in size mode.
            when {
                !hasPictures -> showTip(topBar, "请选择图片")
                rb_type2.isChecked && et_width.text.toString().isEmpty() ->
                    showTip(topBar, "请输入压缩宽")
                rb_type2.isChecked && et_height.text.toString().isEmpty() ->
                    showTip(topBar, "请输入压缩高")
                else -> runCompression()
            }
        }
    }
}
