/*
 * Edits one note. When a LogModel arrives under the "model" extra, it prefills the title, text and
 * image and later updates that row; otherwise it creates a new row. An image picker result
 * replaces imagePath and the preview. saveNote checks for sensitive words, empty text and a
 * missing image before writing through LitePal, then finishes. The time label shows when the
 * screen opened.
 */
package com.veldenix.mxrbapw.com.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.veldenix.mxrbapw.com.entity.LogModel;
import com.veldenix.mxrbapw.com.util.StringUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.litepal.LitePal;

import yegn.bcuhi.hus.zhaoz.R;

public class NoteEditActivity extends BaseActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.title)
    EditText et_title;
    @BindView(R.id.content)
    EditText et_content;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    /**
     * Non-null only when editing; it makes saveNote update instead of insert.
     */
    private LogModel logModel;
    private String imagePath;
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    private String title, content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_edit;
    }

    @Override
    protected void init() {
        topBar.setTitle("开始记事");
        topBar.addLeftBackImageButton().setOnClickListener((v) -> {
            finish();
        });
        topBar.addRightTextButton("保存", R.id.top_bar_right_text).setOnClickListener((v) -> {
            saveNote();
        });

        logModel = (LogModel) getIntent().getSerializableExtra("model");
        if (logModel != null) {
            topBar.setTitle("修改");
            et_title.setText(logModel.getTitle());
            et_content.setText(logModel.getContent());
            // Keeps the stored image path, so saving a note whose image was not changed still
            // passes the image check.
            imagePath = logModel.getImg();
            Glide.with(mContext).load(imagePath).into(add);
        }

        pickerLauncher = registerForActivityResult(new MediaPickerContract(), mediaPickerResult -> {
            if (mediaPickerResult.isPicker()) {
                // Only the first picked item is used.
                MediaModel model = mediaPickerResult.getData().get(0);
                imagePath = model.getPath();
                Glide.with(mContext).load(imagePath).into(add);
            }
        });
        add.setOnClickListener((v) -> {
            pickerLauncher.launch(new MediaPickerParameter().image());
        });

        // Shows the current time as year.month.day - hour:minute:second in 24-hour form. It is not
        // the note's stored date.
        String date = new SimpleDateFormat("yyyy.MM.dd - HH:mm:ss").format(System.currentTimeMillis());
        time.setText(date);

        //切换带广告的布局
        showBannerAd(bannerView, findViewById(R.id.bannerView2));
    }

    private void saveNote() {
        title = et_title.getText().toString();
        content = et_content.getText().toString();
        // Validation order: sensitive words in either field, then blank content (whitespace only
        // counts as blank), then no image. The title may be empty.
        if (StringUtils.hasSensitiveWord(title) || StringUtils.hasSensitiveWord(content)) {
            showErrorTip(topBar, "输入有误,敏感词汇");
            return;
        }
        if (content.trim().isEmpty()) {
            showTip("事情内容为空");
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            showTip("未选择图片");
            return;
        }

        Date date = new Date();
        // An update writes only content, title and img, so the original date stays. A new note
        // gets the current date.
        if (logModel != null) {
            ContentValues values = new ContentValues();
            values.put("content", content);
            values.put("title", title);
            values.put("img", imagePath);
            LitePal.update(LogModel.class, values, logModel.getId());
        } else {
            LogModel model = new LogModel();
            model.setImg(imagePath);
            model.setDate(date);
            model.setTitle(title);
            model.setContent(content);
            model.save();
        }
        finish();
    }

    /**
     * Passing null for model opens the screen for a new note.
     */
    public static void start(Context context, LogModel model) {
        Intent intent = new Intent(context, NoteEditActivity.class);
        // Read back in init as a Serializable under the same key.
        intent.putExtra("model", model);
        context.startActivity(intent);
    }
}
