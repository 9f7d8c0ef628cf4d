/*
 * Lists saved notes newest first from LitePal and opens the note editor to add or edit. Add and
 * item clicks only record the pending action and call showAd; onPostInit later opens
 * NoteEditActivity for that action and then resets it. A long press asks for confirmation and then
 * deletes the note from both the database and the list. The list reloads in init and on every
 * resume, so edits show on return.
 */
package com.veldenix.mxrbapw.com.activity;

import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.veldenix.mxrbapw.com.base.BaseActivity;
import com.zenbeto.com.adapter.LogAdapter;
import com.veldenix.mxrbapw.com.entity.LogModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.List;

import org.litepal.LitePal;

import yegn.bcuhi.hus.zhaoz.R;

public class NoteActivity extends BaseActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.list1)
    RecyclerView list1;

    private LogAdapter mAdapter;
    /**
     * -1 means no pending action and 1 means add. An item click leaves this at -1 and sets
     * modelTemp instead.
     */
    private int lastActionType = -1;
    private LogModel modelTemp = null;
    private List<LogModel> modelList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note;
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        // Posted to the list, so it runs on a later main-thread turn. Both pending values are
        // reset afterwards so that a later onPostInit does not reopen the editor.
        list1.post(() -> {
            if (lastActionType == 1) {
                NoteEditActivity.start(mActivity, null);
            } else {
                if (modelTemp != null) {
                    NoteEditActivity.start(mActivity, modelTemp);
                }
            }
            modelTemp = null;
            lastActionType = -1;
        });
    }

    @Override
    protected void init() {
        topBar.setTitle("备忘录");

        topBar.addLeftBackImageButton().setOnClickListener((v) -> {
            finish();
        });
        topBar.addRightTextButton("添加", R.id.top_bar_right_text).setOnClickListener((v) -> {
            lastActionType = 1;
            showAd();
        });

        list1.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new LogAdapter();
        list1.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            modelTemp = mAdapter.getItem(position);
            showAd();
        });
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            QMUIDialog.MessageDialogBuilder dialog = new QMUIDialog.MessageDialogBuilder(mContext);
            dialog.setMessage("是否删除这该条记录吗？");
            dialog.addAction("否", (dlg, which) -> dlg.dismiss()).addAction(0, "是", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dlg, which) -> {
                // The id is read through getItem(position) before removeAt, while that position
                // still points at the tapped note.
                LitePal.delete(LogModel.class, mAdapter.getItem(position).getId());
                mAdapter.removeAt(position);
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                dlg.dismiss();
            }).show();
            return true;
        });
        mAdapter.setEmptyView(R.layout.empty_view);

        loadRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecords();
    }

    private void loadRecords() {
        // Newest first by id; setNewInstance replaces the adapter's whole list with this result.
        modelList = LitePal.order("id desc").find(LogModel.class);
        mAdapter.setNewInstance(modelList);
    }
}
