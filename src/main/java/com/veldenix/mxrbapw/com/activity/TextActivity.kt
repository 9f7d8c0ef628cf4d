/*
 * Plays a picked audio file, lets the user mark a range on a crop view, clips that range with
 * FFmpeg and sends the clip for speech recognition, then shows the returned text in an editable,
 * copyable field. `init` reads the media model and prepares the `MediaPlayer`. The crop view
 * reports range changes through `onUpdateTime`, which feeds the shared `cropStart`/`cropEnd`
 * millisecond values. Those values drive playback bounds, the seek bar and the FFmpeg command. A
 * 50 ms executor posts ticks to a main-thread handler that moves the seek bar and rewinds at
 * `cropEnd`. The clip goes either straight to recognition or through an upload first, and the `b`
 * callback fills the text field and deletes the clip.
 */
package com.veldenix.mxrbapw.com.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.result.contract.MediaPickerContract
import com.veldenix.mxrbapw.com.App
import com.veldenix.mxrbapw.com.ViewIds
import com.veldenix.mxrbapw.com.base.BaseActivity
import com.veldenix.mxrbapw.com.entity.TextModel
import app.util.FileUtils
import com.veldenix.mxrbapw.com.util.TimeUtils
import com.veldenix.mxrbapw.com.util.upload.UploadListener
import com.veldenix.mxrbapw.com.util.upload.UploadManager
import com.veldenix.mxrbapw.com.view.CropView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFileRecognitionParams
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import org.jetbrains.anko.startActivity
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import yegn.bcuhi.hus.zhaoz.R

/**
 * Text is built by concatenating the Chinese label strings with formatted times, so the
 * concatenation lint warning is suppressed for the whole class.
 */
@SuppressLint("SetTextI18n")
class TextActivity : BaseActivity(), CropView.Listener, g.k.a.a.a.c_2 {

    /**
     * Replaced by a fresh executor each time `startTimer` runs; null until then and after
     * `stopTimer(true)`.
     */
    private var timer: ScheduledThreadPoolExecutor? = null
    /**
     * Guards `stopTimer` so it only shuts down and recreates the executor when a tick loop has
     * been marked active.
     */
    private var running: Boolean = false
    /**
     * True while the user drags the seek bar; the playback handler skips its updates so it does
     * not fight the drag.
     */
    private var seeking: Boolean = false

    /**
     * Crop bounds in player milliseconds, set by the crop view; `cropEnd` starts at the full
     * duration once the player is prepared.
     */
    private var cropStart: Int = 0
    private var cropEnd: Int = 0

    private var ffmpegSubscriber: RxFFmpegSubscriber? = null
    private var audioPath: String? = null
    /**
     * Lazily created map from view id to the view found for it, so repeated `findCachedView` calls
     * avoid `findViewById`.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private lateinit var mMediaModel: MediaModel
    /**
     * Lets the prepared-listener fill labels and the crop view only once per loaded file; reset
     * when a different file is picked.
     */
    private var prepared = false
    /**
     * Playback position stored on pause and restored on resume; it stays 0 if playback was never
     * paused while playing.
     */
    private var savedPosition = 0

    private val player = MediaPlayer()
    private val progressHandler = PlaybackHandler()

    override fun init() {

        (findCachedView(ViewIds.topBar) as QMUITopBarLayout).setTitle("提取文字")
        (findCachedView(ViewIds.topBar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener { finish() }

        (findCachedView(ViewIds.tvSave) as TextView).setText("识别文本")

        // Without a `Model` extra there is nothing to play, so the screen closes and the rest of
        // setup is skipped.
        mMediaModel = intent.getParcelableExtra<MediaModel>("Model") ?: run {
            this.finish()
            return
        }
        preparePlayer()

        val mView: View? = findViewById(android.R.id.content)
        // Swipe-back is turned off only when the content root's first child is a
        // `SwipeBackLayout`, presumably so horizontal drags on the crop view are not taken as a
        // back gesture.
        if ((mView as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout)
                .setEnableSwipeBack(false)
        }

        (findCachedView(ViewIds.cropView) as CropView).post {
            (findCachedView(ViewIds.cropView) as CropView).refreshView()
        }

        // The picker result only reloads the player when a different path is chosen. Clearing
        // `prepared` lets the labels and crop view be refilled for the new duration.
        val mLauncher = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                val model = result.first
                if (mMediaModel.path != model.path) {
                    this.mMediaModel = model
                    prepared = false
                    preparePlayer()
                }
            }
        }

        findCachedView(ViewIds.pick_music)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mLauncher.launch(App.getAudioPickerParams())
            }
        })

    }

    /**
     * Posting `cropAudio` onto the top bar's message queue delays it until after the current
     * layout pass, so the top bar exists when the loading and tip UI are shown on it.
     */
    override fun onViewReady() {
        super.onViewReady()
        (findCachedView(ViewIds.topBar) as QMUITopBarLayout).post(object : Runnable {
            override fun run() {
                cropAudio()
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_text
    }

    /**
     * A missing id caches null, but null entries are looked up again on the next call because the
     * check is on the value, not the key.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Order matters here. `stopTimer(true)` stops the executor without creating a new one.
     * Clearing the handler drops queued ticks that would touch the released player. Disposing the
     * subscriber stops FFmpeg callbacks after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer(true)
        progressHandler.removeCallbacksAndMessages(null)
        player.release()
        ffmpegSubscriber?.dispose()
    }

    /**
     * The button icon and saved position change only if audio was playing. A paused player keeps
     * whatever position `savedPosition` held before.
     */
    override fun onPause() {
        if (player.isPlaying) {
            (findCachedView(ViewIds.ib_play) as QMUIAlphaImageButton).setImageResource(R.mipmap.icon_play)
            savedPosition = player.currentPosition
            player.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        player.seekTo(savedPosition)
    }

    /**
     * Called by the crop view with millisecond bounds. For example, start 2000 and end 12000 seeks
     * the player to 2000 and sets the seek bar max to 10000. It also shows the 10 s span in both
     * the total label and the selection label.
     */
    override fun onUpdateTime(startTime: Int, endTime: Int) {

        if (cropStart != startTime) {
            cropStart = startTime
            player.seekTo(cropStart)
        }
        if (cropEnd != endTime) {
            cropEnd = endTime
        }
        (findCachedView(ViewIds.tvTotalTime) as TextView).text = TimeUtils.formatDuration(cropEnd - cropStart)
        (findCachedView(ViewIds.tv_crop) as TextView).text =
            "已选：" + (findCachedView(ViewIds.tvTotalTime) as TextView).text
        (findCachedView(ViewIds.tv_play) as TextView).text = "播放：" + TimeUtils.formatDuration(cropStart)

        (findCachedView(ViewIds.sbMusic) as SeekBar).max = cropEnd - cropStart

    }

    /**
     * A non-empty URL (from a successful upload) is sent as a URL source. A null or empty URL
     * makes it read the whole clip at `audioPath` into memory and send the bytes instead. A null
     * `audioUrl` from the upload also ends up on the byte path.
     */
    private fun recognizeSpeech(url: String?) {
        val recognizer = g.k.a.a.a.b("YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY")
        recognizer.o(this@TextActivity)
        val request = QCloudFileRecognitionParams.x()
        request.apply {
            if (!url.isNullOrEmpty()) {
                V(url)
                U(g.k.a.a.a.e.b.QCloudSourceTypeUrl)
            } else {
                // `audioPath` is the clip written by `cropAudio`, so this relies on that FFmpeg
                // run having finished.
                val fis = FileInputStream(audioPath)
                val bytes = ByteArray(fis.available())
                fis.read(bytes)
                fis.close()
                O(bytes)
                U(g.k.a.a.a.e.b.QCloudSourceTypeData)
            }
            Q(2)
            R(0)
            N(1)
            S("")
        }
        recognizer.n(request)
    }

    /**
     * Compares the scroll offset with the text layout's overflow beyond the visible area. For
     * example, a layout height of 800 and a view height of 500 with paddings of 20 and 30 leave
     * 450 visible and a range of 350. Offset 0 then gives 0 < 349, so the method returns true. A
     * range of 0 always returns false.
     */
    private fun canScrollEditText(): Boolean {
        val vScrollOffset = (findCachedView(ViewIds.et_content) as EditText).scrollY
        val vScrollRange = (findCachedView(ViewIds.et_content) as EditText).layout.height -
                ((findCachedView(ViewIds.et_content) as EditText).height -
                        (findCachedView(ViewIds.et_content) as EditText).compoundPaddingTop -
                        (findCachedView(ViewIds.et_content) as EditText).compoundPaddingBottom)
        return if (vScrollRange == 0) false else vScrollOffset > 0 || vScrollOffset < vScrollRange - 1
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun preparePlayer() {
        // `reset` must come before `setDataSource` so the same player can be reloaded when a new
        // file is picked.
        player.reset()
        player.setDataSource(mMediaModel.path)
        player.isLooping = false
        player.prepare()
        player.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {

            override fun onPrepared(mp: MediaPlayer?) {
                // Fills every time label, sets the seek bar max to the full duration and registers
                // this activity with the crop view. It also sets `cropEnd` to that duration, so
                // the initial selection is the whole file.
                if (!prepared) {
                    val duration = TimeUtils.formatDuration(player.duration)
                    (findCachedView(ViewIds.tv_crop) as TextView).text = "已选：$duration"
                    (findCachedView(ViewIds.tv_play) as TextView).text = "播放：00:00"
                    (findCachedView(ViewIds.tv_all) as TextView).text = "全部：$duration"
                    (findCachedView(ViewIds.tvPlayTime) as TextView).text = "00:00"
                    (findCachedView(ViewIds.tvTotalTime) as TextView).text = duration

                    (findCachedView(ViewIds.sbMusic) as SeekBar).max = player.duration
                    (findCachedView(ViewIds.sbMusic) as SeekBar).progress = 0
                    (findCachedView(ViewIds.cropView) as CropView).setListener(player.duration, this@TextActivity)
                    cropEnd = player.duration
                    prepared = true
                }
            }

        })

        player.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {

            // On natural completion only the icon is reset; position and seek bar are left for the
            // handler or the next seek to change.
            override fun onCompletion(mp: MediaPlayer?) {
                (findCachedView(ViewIds.ib_play) as QMUIAlphaImageButton).setImageResource(R.mipmap.icon_play)
            }

        })

        (findCachedView(ViewIds.tvMusicTitle) as TextView).text = mMediaModel.name
        (findCachedView(ViewIds.ib_play) as QMUIAlphaImageButton).setOnClickListener(object : View.OnClickListener {

            // Starting playback also calls `startTimer`, which begins the 50 ms progress ticks;
            // pausing leaves the executor running.
            override fun onClick(v: View?) {
                if (player.isPlaying) {
                    (findCachedView(ViewIds.ib_play) as QMUIAlphaImageButton).setImageResource(R.mipmap.icon_play)
                    player.pause()
                } else {
                    (findCachedView(ViewIds.ib_play) as QMUIAlphaImageButton).setImageResource(R.mipmap.icon_pause)
                    player.start()
                    startTimer()
                }
            }

        })

        (findCachedView(ViewIds.sbMusic) as SeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                (findCachedView(ViewIds.tvPlayTime) as TextView).text = TimeUtils.formatDuration(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            // Seek bar progress is relative to the crop start, so `cropStart` is added back. For
            // example, progress 3000 with a start of 2000 seeks to 5000.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                player.seekTo((findCachedView(ViewIds.sbMusic) as SeekBar).progress + cropStart)
            }

        })

        (findCachedView(ViewIds.tvSave) as TextView).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Selections shorter than 1000 ms are refused with a tip. Otherwise control passes
                // to `finishSelection`.
                if (cropEnd - cropStart < 1000) {
                    showTopTip(findCachedView(ViewIds.topBar) as QMUITopBarLayout, "裁剪时长最短1秒钟")
                } else {
                    finishSelection()
                }
            }

        })

        (findCachedView(ViewIds.tv_copy) as TextView).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val origin = (findCachedView(ViewIds.et_content) as EditText).text.toString()
                if (origin.isEmpty()) {
                    showTopTip(findCachedView(ViewIds.topBar) as QMUITopBarLayout, "无可复制内容")
                } else {
                    App.getContext().copyToClipboard(origin)
                    showTopSuccess(findCachedView(ViewIds.topBar) as QMUITopBarLayout, "复制成功")
                }
            }

        })

        (findCachedView(ViewIds.et_content) as EditText).setOnTouchListener(object : View.OnTouchListener {

            // While the text can scroll, the parent is told not to intercept touches until the
            // finger lifts. Returning false leaves normal `EditText` handling in place.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (canScrollEditText()) {
                    (findCachedView(ViewIds.et_content) as EditText).parent.requestDisallowInterceptTouchEvent(true)
                    if (event!!.action == MotionEvent.ACTION_UP) {
                        (findCachedView(ViewIds.et_content) as EditText).parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return false
            }

        })

    }

    /**
     * FFmpeg gets whole seconds from integer division. For example, a crop from 1500 to 9800 gives
     * `-ss 1` and `-t 8`. The output is an `.mp3` under the app's audio directory with a generated
     * name, stored in `audioPath` for recognition and later deletion.
     */
    private fun cropAudio() {
        showLoading("裁剪中")
        audioPath = App.getContext().getAudioPath() + "/" + FileUtils.createFileName() + ".mp3"
        val command = RxFFmpegCommandList().apply {
            append("-i")
            append(mMediaModel.path)
            append("-ss")
            append((cropStart / 1000).toString())
            append("-t")
            append(((cropEnd - cropStart) / 1000).toString())
            append(audioPath)
        }

        ffmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                hideLoading()
                showLoading("识别中")
                // Files up to 5 MB are sent directly, larger ones are uploaded first
                if (FileUtils.getFileSize(File(audioPath!!)) <= 1024 * 1024 * 5) {
                    recognizeSpeech(null)
                } else {
                    uploadAndRecognize()
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Text-progress: $progress")
            }

            override fun onCancel() {
                println("Text-onCancel")
            }

            // A failed clip only hides the loading UI and shows a tip; no recognition is started
            // and `audioPath` is left as set.
            override fun onError(message: String?) {
                hideLoading()
                showTip(findCachedView(ViewIds.topBar) as QMUITopBarLayout, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(command.build())
            .subscribe(ffmpegSubscriber)
    }

    /**
     * Recognition continues only on success, with the uploaded URL. On failure the clip is deleted
     * only when the user taps the dialog's action.
     */
    private fun uploadAndRecognize() {
        UploadManager.getInstance().upload(audioPath, object : UploadListener {
            override fun onUploadFailed() {
                hideLoading()
                com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(mContext)
                    .setMessage("文件上传失败了！")
                    .addAction("确定") { dialog, _ ->
                        dialog.dismiss()
                        FileUtils.deleteFile(audioPath)
                    }
                    .show()
            }

            override fun onUploadSuccess(audioUrl: String?) {
                recognizeSpeech(audioUrl)
            }
        })
    }

    /**
     * Handles three `state` values and ignores any other. Each handled value hides the loading UI
     * and deletes the clip. For -1 the text shows the parsed error message, but only if
     * `TextModel.parse` returns non-null. For 2 it shows `result` as is, and for 3 it shows a
     * fixed message.
     */
    override fun b(
        recognizer: g.k.a.a.a.b?,
        requestId: Long,
        result: String?,
        state: Int,
        error: Exception?
    ) {
        when (state) {
            -1 -> {
                hideLoading()
                FileUtils.deleteFile(audioPath)
                val resultModel = TextModel.parse(result)
                if (resultModel != null) {
                    (findCachedView(ViewIds.et_content) as EditText).setText(resultModel.response.error.message)
                }
            }
            2 -> {
                hideLoading()
                FileUtils.deleteFile(audioPath)
                (findCachedView(ViewIds.et_content) as EditText).setText(result)
            }
            3 -> {
                hideLoading()
                FileUtils.deleteFile(audioPath)
                (findCachedView(ViewIds.et_content) as EditText).setText("暂未未识别出有效文字")
            }
        }
    }

    /**
     * Calling `stopTimer(false)` while `running` is true shuts down any old executor and, in its
     * `finally`, creates a new one. That is why `timer` is non-null at the `scheduleAtFixedRate`
     * call. Repeated calls while `running` is true schedule nothing new.
     */
    private fun startTimer() {
        if (!running) {
            running = true
            stopTimer(false)
            // stopTimer cleared the flag; set it again so that stopTimer(true) at onDestroy shuts
            // this executor down.
            running = true
            // The tick only posts message 0; all player and view work happens on the main looper
            // in `PlaybackHandler`.
            timer!!.scheduleAtFixedRate(object : Runnable {

                override fun run() {
                    progressHandler.sendEmptyMessage(0)
                }

            }, 0, 50, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * The `finally` block runs even after the early returns. With `exit` false it always leaves a
     * new two-thread executor in `timer`; with `exit` true `timer` stays null. When `running` is
     * already false nothing changes.
     */
    private fun stopTimer(exit: Boolean) {
        if (running) {
            running = false
            try {
                if (null != timer) {
                    timer!!.shutdown()
                    timer = null
                }
                if (exit) {
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (exit) {
                    return
                }

            } finally {
                // A fresh executor is prepared unless the screen is being closed
                if (!exit) {
                    timer = ScheduledThreadPoolExecutor(2)
                }
            }
        }
    }

    /**
     * Bound to the main looper so seek bar and label updates from the executor's ticks happen on
     * the UI thread.
     */
    private inner class PlaybackHandler : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            if (seeking) {
                return
            }
            val current = player.currentPosition
            // For example, with `cropStart` 2000 and position 5000, the bar shows 3000. Once the
            // position reaches `cropEnd`, or playback has stopped, the player pauses, rewinds to
            // `cropStart` and the bar resets to 0.
            if (player.isPlaying && current < cropEnd) {
                (findCachedView(ViewIds.tv_play) as TextView).text = "播放：" + TimeUtils.formatDuration(current)
                (findCachedView(ViewIds.sbMusic) as SeekBar).progress = current - cropStart
            } else {
                if (player.isPlaying) {
                    player.pause()
                }
                player.seekTo(cropStart)
                (findCachedView(ViewIds.ib_play) as QMUIAlphaImageButton).setImageResource(R.mipmap.icon_play)
                (findCachedView(ViewIds.tv_play) as TextView).text = "播放：" + TimeUtils.formatDuration(cropStart)
                (findCachedView(ViewIds.sbMusic) as SeekBar).progress = 0
            }
        }

    }

    companion object {

        /**
         * A null context starts nothing. The model is passed under the `Model` key that `init`
         * reads back.
         */
        fun start(context: Context?, model: MediaModel) {
            context?.let {
                it.startActivity<TextActivity>("Model" to model)
            }
        }

    }
}
