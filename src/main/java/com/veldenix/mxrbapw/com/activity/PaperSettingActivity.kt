/*
 * Shows a paper image recoloured with a chosen background and line colour, and lets the user save
 * it to the album or print it. init reads the PaperModel from the intent, wires the top bar and
 * three buttons, and renders the first preview. Every colour change, save and print goes through
 * composeBitmap, which rebuilds the image from the model's resource using the current bgColor and
 * tintColor. Save and print are not run on click: the click stores pendingAction and calls
 * requestAction(), and the base activity later calls runPendingAction, which performs the action
 * and clears it. The two colour popups are built on first use and kept for reuse.
 */
package com.veldenix.mxrbapw.com.activity

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.widget.PopupWindow
import androidx.print.PrintHelper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.github.chrisbanes.photoview.PhotoView
import com.veldenix.mxrbapw.com.App
import com.veldenix.mxrbapw.com.ViewIds
import com.zenbeto.com.adapter.ColorSelectAdapter
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.veldenix.mxrbapw.com.entity.PaperModel
import com.veldenix.mxrbapw.com.entity.PrintRecordModel
import com.veldenix.mxrbapw.com.util.ColorSource
import com.veldenix.mxrbapw.com.util.ImageUtils
import com.veldenix.mxrbapw.com.view.OpacityBar
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import lib.common.core.utils.permission.PermissionHelper
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlin.concurrent.thread
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import yegn.bcuhi.hus.zhaoz.R

class PaperSettingActivity : BaseActivity() {

    companion object {
        /**
         * Passes the model under the "Model" key, which init reads back; a null context starts
         * nothing.
         */
        fun start(context: Context?, model: PaperModel) {
            context?.startActivity<PaperSettingActivity>("Model" to model)
        }
    }

    private lateinit var mPaperModel: PaperModel
    private var linePopup: QMUIPopup? = null
    private var bgPopup: QMUIPopup? = null
    /**
     * The background starts white and the lines black until the user picks other colours; both
     * values last for the activity's life and feed every composeBitmap call.
     */
    private var bgColor: Int = Color.WHITE
    private var tintColor: Int = Color.BLACK
    private val SAVE_ACTION = 1
    private val PRINT_ACTION = 2
    // Action chosen before requestAction(), run once the base activity calls back
    private var pendingAction: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_paper_setting
    }

    override fun runPendingAction() {
        super.runPendingAction()
        // -1 means no action is pending.
        if (pendingAction == -1) return
        // Posting runs the pending action on the main thread after the current pass has
        // finished.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            when (pendingAction) {
                // Saving asks for storage access first, and saveToAlbum runs only from the
                // permission callback, so it may run after pendingAction has already been reset
                // below.
                SAVE_ACTION -> PermissionHelper.request(
                    this,
                    App.getContext().getString(R.string.permission_storage),
                    PermissionHelper.Callback {
                        saveToAlbum()
                    },
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                )
                PRINT_ACTION -> printPaper()
            }
            // Cleared after dispatch so that a later runPendingAction call without a new click
            // does nothing.
            pendingAction = -1
        }
    }

    override fun init() {
        // Without a model the activity finishes and init returns before any view is wired, so
        // mPaperModel is set whenever the rest of the class runs.
        this.mPaperModel = intent.getParcelableExtra("Model") ?: run {
            finish()
            return
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).run {
            setTitle(mPaperModel.title)
            addLeftBackImageButton()
                .setOnClickListener { finish() }
            addRightImageButton(
                R.mipmap.ic_save,
                R.id.top_bar_right_image
            ).setOnClickListener {
                pendingAction = SAVE_ACTION
                requestAction()
            }
        }
        // The first preview uses the default colours.
        composeBitmap {
            findViewById<PhotoView>(ViewIds.photoView).setImageBitmap(it)
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.bgButton).setOnClickListener {
            // Switches the icon to its selected state; the popup's dismiss listener switches it
            // back.
            findViewById<QMUIAlphaImageButton>(ViewIds.bgButton).setImageResource(R.mipmap.ic_bg_sel)
            showBgPopup()
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.lineButton).setOnClickListener {
            findViewById<QMUIAlphaImageButton>(ViewIds.lineButton).setImageResource(R.mipmap.ic_line_sel)
            showLinePopup()
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.printButton).setOnClickListener {
            pendingAction = PRINT_ACTION
            requestAction()
        }
    }

    private fun printPaper() {
        composeBitmap {
            try {
                // The print job name is the paper title with a fixed prefix.
                PrintHelper(this).printBitmap(
                    "打印${mPaperModel.title}",
                    it
                )
                // The print record is saved only if printBitmap returned without throwing; an
                // exception from either call shows the error tip instead.
                PrintRecordModel.save(mPaperModel.title, ImageUtils.toBase64(it))
            } catch (e: Exception) {
                e.printStackTrace()
                showErrorTip(findViewById(ViewIds.topBar), "未检测到打印设备")
            }
        }
    }

    // Renders the paper in the chosen colours off the main thread and hands the result back on the UI thread
    private fun composeBitmap(callback: (bitmap: Bitmap) -> Unit) {
        doAsync {
            // The resource is decoded fresh on each call, so the result reflects the colours when
            // the task runs, not when it was queued.
            val bitmap = BitmapFactory.decodeResource(resources, mPaperModel.big)
            val scratchBitmap = Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
            )
            // The canvas is filled with bgColor, then the paper is drawn through a SRC_IN filter,
            // which replaces each pixel's colour with tintColor but keeps its alpha. For example,
            // an opaque line pixel becomes opaque tintColor, a fully transparent pixel leaves
            // bgColor showing, and a half-alpha pixel blends tintColor half over bgColor.
            Canvas(scratchBitmap).run {
                drawColor(bgColor)
                val paint = Paint().apply {
                    colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
                }
                drawBitmap(bitmap, 0f, 0f, paint)
            }
            // Callers set views from the result, so it is delivered on the UI thread.
            uiThread {
                callback(scratchBitmap)
            }
        }
    }

    private fun saveToAlbum() {
        // The loading indicator stays until the worker thread finishes writing and hideLoading
        // runs on the UI thread.
        showLoading("保存中")
        composeBitmap {
            // composeBitmap returns the bitmap on the UI thread, so the file write is moved to a
            // separate thread.
            thread(start = true, isDaemon = false) {
                ImageUtils.saveBitmap(this@PaperSettingActivity, it)
                runOnUiThread {
                    hideLoading()
                    showSuccessTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "保存到相册成功")
                }
            }
        }
    }

    private fun showBgPopup() {
        // Built once; later calls reuse the same popup, adapter and selection.
        if (bgPopup == null) {
            val popView = LayoutInflater.from(this).inflate(R.layout.popup_bg, null)
            val colorAdapter = ColorSelectAdapter().apply {
                setOnItemClickListener { _, _, position ->
                    if (setSelectedPosition(position)) {
                        bgColor = getItem(position).toInt()
                        composeBitmap {
                            findViewById<PhotoView>(ViewIds.photoView)
                                .setImageBitmap(it)
                        }
                    }
                }
            }
            popView.findViewById<RecyclerView>(ViewIds.recyclerBg)
                .apply {
                    // Twelve colours per row.
                    layoutManager = GridLayoutManager(this@PaperSettingActivity, 12)
                    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                    adapter = colorAdapter
                    // The colours are loaded in a task posted to the RecyclerView, so they arrive
                    // after its current pass.
                    post { colorAdapter.setNewInstance(ColorSource.getColors()) }
                }
            val width = QMUIDisplayHelper.dp2px(this, 260)
            val height = QMUIDisplayHelper.dp2px(this, 250)
            val color = Color.parseColor("#D9D4D4")
            bgPopup = QMUIPopups.popup(this, width, height).apply {
                preferredDirection(QMUINormalPopup.DIRECTION_TOP)
                view(popView)
                edgeProtection(QMUIDisplayHelper.dp2px(this@PaperSettingActivity, 16))
                bgColor(color)
                borderColor(color)
                onDismiss(PopupWindow.OnDismissListener {
                    findViewById<QMUIAlphaImageButton>(ViewIds.bgButton).setImageResource(R.mipmap.ic_bg)
                })
            }
        }
        // Anchored to the background button, preferring to open above it.
        bgPopup?.show(findViewById<QMUIAlphaImageButton>(ViewIds.bgButton))
    }

    private fun showLinePopup() {
        if (linePopup == null) {
            val popView = LayoutInflater.from(this).inflate(R.layout.popup_line, null)
            // Unlike the background popup, a colour pick here does not redraw the preview; it only
            // sets the OpacityBar's colour, and the tint changes when the bar reports a pick.
            val colorAdapter = ColorSelectAdapter(11).apply {
                setOnItemClickListener { _, _, position ->
                    if (setSelectedPosition(position)) {
                        popView.findViewById<OpacityBar>(ViewIds.obColor)
                            .setColor(getItem(position).toInt())
                    }
                }
            }
            popView.findViewById<RecyclerView>(ViewIds.recyclerLine)
                .apply {
                    layoutManager = GridLayoutManager(this@PaperSettingActivity, 12)
                    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                    adapter = colorAdapter
                    post { colorAdapter.setNewInstance(ColorSource.getColors()) }
                }
            popView.findViewById<OpacityBar>(ViewIds.obColor)
                .setOnPickerListener(OpacityBar.OnPickerListener {
                    // The value reported by the bar becomes tintColor, and the preview is rebuilt
                    // with it.
                    tintColor = it
                    composeBitmap {
                        findViewById<PhotoView>(ViewIds.photoView)
                            .setImageBitmap(it)
                    }
                })
            val width = QMUIDisplayHelper.dp2px(this, 260)
            val height = QMUIDisplayHelper.dp2px(this, 280)
            val color = Color.parseColor("#D9D4D4")
            // Same width and colours as the background popup but taller (280 dp against 250 dp),
            // with no edge protection, and it grows from the centre when shown.
            linePopup = QMUIPopups.popup(this, width, height).apply {
                preferredDirection(QMUINormalPopup.DIRECTION_TOP)
                view(popView)
                bgColor(color)
                borderColor(color)
                animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
                onDismiss(PopupWindow.OnDismissListener {
                    findViewById<QMUIAlphaImageButton>(ViewIds.lineButton).setImageResource(R.mipmap.ic_line)
                })
            }
        }
        // Anchored to the line button, preferring to open above it.
        linePopup?.show(findViewById<QMUIAlphaImageButton>(ViewIds.lineButton))
    }

}
