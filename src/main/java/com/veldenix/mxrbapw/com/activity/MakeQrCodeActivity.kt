/*
 * Lets the user enter text, pick foreground and background colors (preset swatches or a custom
 * picker) and an optional logo image, then renders a QR bitmap into the iv_code preview. Every
 * change to the text, colors or logo goes through generateCode, which renders off the main thread
 * and does nothing until content is non-empty. The generate button stores the typed text in
 * content before calling callGenerateCode. onActionReady then saves a history record and renders,
 * so it needs content already set. The more menu sets actionType before its permission request,
 * and saveImage reads actionType to decide between showing a tip and sharing.
 */
package com.veldenix.mxrbapw.com.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.doris.media.picker.result.contract.MediaPickerContract
import com.google.android.material.bottomsheet.BottomSheetDialog
import yegn.bcuhi.hus.zhaoz.R
import com.veldenix.mxrbapw.com.App
import com.veldenix.mxrbapw.com.ViewIds
import com.zenbeto.com.adapter.ColorGridAdapter
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.veldenix.mxrbapw.com.entity.RecordModel
import com.veldenix.mxrbapw.com.util.ImageUtils
import com.qrmaker.app.com.util.QrCodeUtils
import com.veldenix.mxrbapw.com.util.ShareUtil
import com.qrmaker.app.com.view.ColorPickerDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import lib.common.core.utils.permission.PermissionHelper

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.concurrent.thread

class MakeQrCodeActivity : BaseActivity() {

    /**
     * Path of the logo picked in the media picker; null means the code is rendered without a logo.
     */
    private var imagePath: String? = null

    /**
     * Text captured when the generate button is pressed; generateCode returns early while it is
     * null or empty, and saveRecord dereferences it with !!.
     */
    private var content: String? = null
    private var foregroundColor = Color.BLACK
    private var backgroundColor = Color.WHITE
    /**
     * -1 when idle, 1 for save, 2 for share; the more menu sets it and saveImage resets it after
     * acting on it.
     */
    private var actionType = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_make_qrcode
    }

    override fun onActionReady() {
        super.onActionReady()
        // Queued on the main thread; saveRecord throws if content is still null when this runs.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            com.qmuiteam.qmui.util.QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(ViewIds.et_content))
            saveRecord()
            generateCode()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun init() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("二维码制作")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // The menu opens only once iv_code is visible, and only generateCode makes it visible
        // after drawing a bitmap.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightImageButton(R.mipmap.ic_more, R.id.top_bar_right_image)
            .setOnClickListener {
                val ivCode = findViewById<ImageView>(ViewIds.iv_code)
                if (ivCode.visibility == View.VISIBLE) {
                    showMoreMenu()
                } else {
                    showErrorTip(findViewById(ViewIds.topBar), "请先生成二维码")
                }
            }
        findViewById<RadioGroup>(ViewIds.radio_group).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_foreground -> {
                    findViewById<RecyclerView>(ViewIds.recycler_foreground).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.ll_logo).visibility = View.GONE
                }
                // Returns early so the shared statement after the when does not hide the
                // background grid it has just shown.
                R.id.rb_background -> {
                    findViewById<RecyclerView>(ViewIds.recycler_foreground).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.ll_logo).visibility = View.GONE
                    findViewById<RecyclerView>(ViewIds.recycler_background).visibility = View.VISIBLE
                    return@setOnCheckedChangeListener
                }
                R.id.rb_logo -> {
                    findViewById<RecyclerView>(ViewIds.recycler_foreground).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.ll_logo).visibility = View.VISIBLE
                }
                else -> return@setOnCheckedChangeListener
            }
            // Reached only for the foreground and logo tabs, because an unknown id has already
            // returned.
            findViewById<RecyclerView>(ViewIds.recycler_background).visibility = View.GONE
        }
        val foregroundAdapter = ColorGridAdapter()
        // Position 0 opens the custom picker, and its color is applied only if it differs from the
        // current one, which also highlights cell 0. Other positions are presets, applied only
        // when setSelectedPosition(i) returns true.
        foregroundAdapter.setOnItemClickListener { _, _, i ->
            if (i == 0) {
                val colorDialog = ColorPickerDialog(false).setColor(foregroundColor)
                colorDialog.setOnColorListener(object : ColorPickerDialog.OnColorListener {
                    override fun onEnsure(color: Int) {
                        if (foregroundColor != color) {
                            foregroundAdapter.setSelectedPosition(0)
                            foregroundColor = color
                            generateCode()
                        }
                    }
                })
                colorDialog.show(supportFragmentManager, "foreground")
            } else if (foregroundAdapter.setSelectedPosition(i)) {
                foregroundColor = foregroundAdapter.getItem(i)
                generateCode()
            }
        }
        // Eight swatches per row; change animations are turned off so that redrawing a swatch on
        // selection does not cross-fade.
        findViewById<RecyclerView>(ViewIds.recycler_foreground).layoutManager = GridLayoutManager(this, 8)
        (findViewById<RecyclerView>(ViewIds.recycler_foreground).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.recycler_foreground).adapter = foregroundAdapter

        // Re-renders only after a completed pick whose first path differs from the current logo. A
        // cancelled pick keeps the existing logo.
        val actionLaunch = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker) {
                val newImagePath = it.firstPath
                if (imagePath != newImagePath) {
                    imagePath = newImagePath
                    generateCode()
                }
            }
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_add_logo)
            .setOnClickListener(PickImageClickListener(actionLaunch))
        // Skipped when no logo is set, so there is no needless re-render.
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_delete_logo).setOnClickListener {
            if (this.imagePath != null) {
                this.imagePath = null
                generateCode()
            }
        }

        val backgroundAdapter = ColorGridAdapter()
        // Same flow as the foreground grid but writes backgroundColor, which generateCode also
        // paints behind the bitmap.
        backgroundAdapter.setOnItemClickListener { _, _, i ->
            if (i == 0) {
                val colorDialog = ColorPickerDialog(false).setColor(backgroundColor)
                colorDialog.setOnColorListener(object : ColorPickerDialog.OnColorListener {
                    override fun onEnsure(color: Int) {
                        if (backgroundColor != color) {
                            backgroundAdapter.setSelectedPosition(0)
                            backgroundColor = color
                            generateCode()
                        }
                    }
                })
                colorDialog.show(supportFragmentManager, "background")
            } else if (backgroundAdapter.setSelectedPosition(i)) {
                backgroundColor = backgroundAdapter.getItem(i)
                generateCode()
            }
        }
        findViewById<RecyclerView>(ViewIds.recycler_background).layoutManager = GridLayoutManager(this, 8)
        (findViewById<RecyclerView>(ViewIds.recycler_background).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.recycler_background).adapter = backgroundAdapter

        findViewById<QMUIAlphaImageButton>(ViewIds.qib_generate).setOnClickListener {
            // Stored even when empty; in that case the tip is shown and the previous preview stays
            // as it was.
            content = findViewById<EditText>(ViewIds.et_content).text.toString()
            if (content.isNullOrEmpty()) {
                showErrorTip(
                    findViewById(ViewIds.topBar),
                    "请输入二维码内容"
                )
            } else {
                callGenerateCode()
            }
        }

        // Keep the parent from stealing touches while the text field itself can scroll
        findViewById<EditText>(ViewIds.et_content).setOnTouchListener { _, event ->
            if (isEditTextScrollable()) {
                findViewById<EditText>(ViewIds.et_content).parent.requestDisallowInterceptTouchEvent(true)
                // Released on ACTION_UP so that the next gesture starts with the parent free to
                // intercept again.
                if (event.action == MotionEvent.ACTION_UP) {
                    findViewById<EditText>(ViewIds.et_content).parent.requestDisallowInterceptTouchEvent(
                        false
                    )
                }
            }
            // Returning false leaves the event to the EditText's own handling, so cursor
            // placement, selection and scrolling still work.
            return@setOnTouchListener false
        }
    }

    /**
     * Reports whether the field has text beyond its visible area. It measures the laid-out text
     * height against the visible text height, ignoring compound padding.
     */
    private fun isEditTextScrollable(): Boolean {
        val editText = findViewById<EditText>(ViewIds.et_content)
        val currentScroll: Int = editText.scrollY
        // Example: a text layout of 500 px in a 300 px view with 20 px top and bottom padding
        // leaves 260 visible, so contentHeight = 240.
        val contentHeight: Int =
            editText.layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        // A zero contentHeight means the text exactly fits. With 240 and scrollY 0, the check 0 <
        // 239 gives true. With text shorter than the view, for example -100, both tests fail at
        // scrollY 0.
        return contentHeight != 0 && (currentScroll > 0 || currentScroll < contentHeight - 1)
    }

    /**
     * Builds a history entry tagged QrCode and Make with the current time.
     */
    private fun saveRecord() {
        val record = RecordModel()
        record.type = "QrCode"
        record.content = content!!
        // Fixed numeric pattern with an explicit locale, so the stored string does not follow the
        // device locale.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)
        record.time = sdf.format(Calendar.getInstance().time)
        record.recordType = "Make"
        record.save()
    }

    /**
     * Shows a loading indicator, renders and saves the preview on a worker thread, then finishes
     * on the UI thread according to actionType.
     */
    private fun saveImage() {
        showLoading("")
        thread {
            val image = ImageUtils.viewToBitmap(findViewById<ImageView>(ViewIds.iv_code))
            val savedPath = ImageUtils.saveBitmap(this@MakeQrCodeActivity, image)
            runOnUiThread {
                hideLoading()
                // Only 1 shows the success tip. Any other value, including 2 from the share item,
                // shares the file that was just saved.
                if (actionType == 1)
                    showSuccessTip(
                        findViewById(ViewIds.topBar),
                        "保存成功"
                    )
                else
                    ShareUtil.shareImage(mContext, savedPath)
                // Reset so a later save or share cannot inherit this action.
                actionType = -1
            }
        }
    }

    private fun showMoreMenu() {
        val dialog = BottomSheetDialog(this, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_code_more)
        dialog.setDismissWithAnimation(true)
        // The !! means these views must exist in dialog_code_more, or a NullPointerException is
        // thrown when the menu opens.
        dialog.findViewById<QMUIAlphaTextView>(ViewIds.tv_save)!!.setOnClickListener {
            if (dialog.isShowing) {
                dialog.cancel()
            }
            // Set before the permission request because saveImage reads it later, from the PermissionHelper.request
            // callback.
            actionType = 1
            PermissionHelper.request(mActivity, App.getContext().getString(R.string.permission_storage), object : PermissionHelper.Callback {
                override fun onGranted() {
                    saveImage()
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }
        dialog.findViewById<QMUIAlphaTextView>(ViewIds.tv_share)!!.setOnClickListener {
            if (dialog.isShowing) {
                dialog.cancel()
            }
            // Any value other than 1 makes saveImage share the saved file. Sharing still writes to
            // storage first, which is why the same permission is requested.
            actionType = 2
            PermissionHelper.request(mActivity, App.getContext().getString(R.string.permission_storage), object : PermissionHelper.Callback {
                override fun onGranted() {
                    saveImage()
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }
        // Only closes the sheet, with no other effect.
        dialog.findViewById<QMUIAlphaTextView>(ViewIds.tv_close)!!.setOnClickListener(
            DismissSheetClickListener(
                dialog
            )
        )
        dialog.show()
    }

    /**
     * Renders from the current content, logo and colors. Because it returns early on empty
     * content, color or logo changes made before the first generation are only stored, not drawn.
     */
    private fun generateCode() {
        if (content.isNullOrEmpty()) return
        doAsync {
            // No logo file is decoded when the path is null or empty.
            val logo = if (imagePath.isNullOrEmpty()) null else BitmapFactory.decodeFile(imagePath)
            val bitmap = QrCodeUtils.createQrCode(
                content, logo,
                foregroundColor, backgroundColor
            )
            uiThread {
                findViewById<ImageView>(ViewIds.iv_code).visibility = View.VISIBLE
                // The view background matches backgroundColor, so any area outside the bitmap
                // blends with the code.
                findViewById<ImageView>(ViewIds.iv_code).setBackgroundColor(backgroundColor)
                findViewById<ImageView>(ViewIds.iv_code).setImageBitmap(bitmap)
            }
        }
    }
}
