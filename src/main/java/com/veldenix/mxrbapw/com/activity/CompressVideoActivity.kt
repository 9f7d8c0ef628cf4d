/*
 * Builds one ffmpeg command from the path extra and runs it asynchronously through RxFFmpeg. A
 * subscriber updates the progress bar and result text on each callback. The output name comes from
 * FileUtils.createFileName inside the save folder, so each run writes a new file. The subscriber
 * is kept in a field so onDestroy can dispose it and stop callbacks into the views of a finished
 * activity.
 */
package com.veldenix.mxrbapw.com.activity

import android.content.Context
import android.content.Intent
import android.widget.ProgressBar
import android.widget.TextView

import app.util.FileUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.veldenix.mxrbapw.com.App
import com.veldenix.mxrbapw.com.base.BaseActivity

import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File

import yegn.bcuhi.hus.zhaoz.R

/**
 * 视频压缩: re-encodes the picked video (H.264 at CRF 28, AAC) with ffmpeg through RxFFmpeg into
 * App's save folder, showing the progress and then the result.
 */
class CompressVideoActivity : BaseActivity() {

    private var ffmpegSubscriber: RxFFmpegSubscriber? = null

    override fun getLayoutId(): Int = R.layout.activity_compress_video

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("视频压缩")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val progressBar = findViewById<ProgressBar>(R.id.progress)
        val resultText = findViewById<TextView>(R.id.tv_result)

        // Required extra: start always supplies it, and a missing one throws here.
        val path = intent.getStringExtra("path")!!
        val outPath = "${App.getContext().getSavePath()}/${FileUtils.createFileName()}.mp4"
        // A higher CRF gives a smaller file at lower quality. The veryfast preset shortens
        // encoding at some cost in compression, and the audio is re-encoded to AAC.
        val command = arrayOf("-i", path, "-c:v", "libx264", "-crf", "28", "-preset", "veryfast", "-c:a", "aac", outPath)
        resultText.text = "压缩中..."
        val subscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // Forced to 100 on finish, whatever progress was last reported.
                progressBar.progress = 100
                // Shows the input size → output size, both read from disk after ffmpeg has
                // finished writing, followed by the output path.
                resultText.text = "压缩完成\n" + FileUtils.formatFileSize(File(path).length()) + " → " +
                        FileUtils.formatFileSize(File(outPath).length()) + "\n" + outPath
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                progressBar.progress = progress
                resultText.text = "压缩中 $progress%"
            }

            // Cancelling leaves the last text, such as 压缩中 40%, unchanged.
            override fun onCancel() {}

            override fun onError(message: String?) {
                resultText.text = "压缩失败：$message"
            }
        }
        ffmpegSubscriber = subscriber
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(subscriber)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. covers a field that init never set.
        ffmpegSubscriber?.dispose()
    }

    companion object {
        fun start(context: Context, path: String) {
            context.startActivity(Intent(context, CompressVideoActivity::class.java).putExtra("path", path))
        }
    }
}
