/*
 * Lists print records under a top bar with a back button. Tapping a record opens
 * PaperRecordActivity, and tapping its item button asks before deleting it. A
 * RefreshPrintRecordEvent inserts its model at the top of the list on the main thread. The adapter
 * is created in initViews and held in a field that the event handler and each callback read
 * through getAdapter; an event that arrives while that field is null is dropped.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldenix.mxrbapw.com.ViewIds;
import com.veldenix.mxrbapw.com.activity.PaperRecordActivity;
import com.zenbeto.com.adapter.PrintRecordAdapter;
import com.veldenix.mxrbapw.com.base.BaseFragment;
import com.veldenix.mxrbapw.com.entity.PrintRecordModel;
import com.veldenix.mxrbapw.com.entity.RefreshPrintRecordEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import yegn.bcuhi.hus.zhaoz.R;

public final class PrintRecordFragment extends BaseFragment {

    private PrintRecordAdapter adapter;
    private HashMap viewCache;


    /**
     * Full-size image that the adapter shows in place of rows while its data is empty;
     * CENTER_INSIDE scales it down to fit but never enlarges it.
     */
    private final View createEmptyView() {
        ImageView emptyView = new ImageView(getContext());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        emptyView.setImageResource(R.mipmap.ic_print_empty);
        return emptyView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doRefreshPrintRecordEvent(RefreshPrintRecordEvent event) {
        if (adapter != null) {
            adapter.addData(0, event.getModel());
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_print;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("文档打印");
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Finishes the hosting activity rather than popping a fragment back stack.
                getHostActivity(PrintRecordFragment.this).finish();
            }
        });
        PrintRecordAdapter recordAdapter = new PrintRecordAdapter();
        adapter = recordAdapter;
        if (recordAdapter != null) {
            recordAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public final void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
                    PrintRecordAdapter adapter = PrintRecordFragment.getAdapter(PrintRecordFragment.this);
                    // position is the tapped row's adapter position, so getItem returns that row's
                    // model, whose id is passed on.
                    final PrintRecordModel model = adapter.getItem(position);
                    PaperRecordActivity.Companion.start(PrintRecordFragment.this.getContext(), model.getId());
                }
            });
        }
        BaseQuickAdapter childIdsAdapter = this.adapter;
        if (childIdsAdapter != null) {
            // Registers the qib_item view inside each row so that taps on it reach the child click
            // listener set below.
            childIdsAdapter.addChildClickViewIds(R.id.qib_item);
        }
        BaseQuickAdapter childClickAdapter = this.adapter;
        if (childClickAdapter != null) {
            childClickAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public final void onItemChildClick(BaseQuickAdapter baseAdapter, View view, final int position) {
                    PrintRecordAdapter adapter1 = PrintRecordFragment.getAdapter(PrintRecordFragment.this);
                    final PrintRecordModel model = adapter1.getItem(position);
                    QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(PrintRecordFragment.this.getContext());
                    // The prompt names the record by its time and title so the user can tell which
                    // row will go.
                    builder.setMessage("确定删除" + model.getTime() + "打印" + model.getTitle() + "记录？");
                    builder.addAction("取消", CancelDialogListener.INSTANCE);
                    builder.addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public final void onClick(QMUIDialog pendingDialog, int which) {
                            pendingDialog.dismiss();
                            // The stored record is deleted by id first, then the row at the
                            // position captured when the button was tapped is removed from the
                            // adapter.
                            PrintRecordModel.Companion.deleteById(model.getId());
                            PrintRecordAdapter adapter = PrintRecordFragment.getAdapter(PrintRecordFragment.this);
                            if (adapter != null) {
                                adapter.removeAt(position);
                            }
                        }
                    });
                    builder.show();
                }
            });
        }
        BaseQuickAdapter emptyViewAdapter = this.adapter;
        if (emptyViewAdapter != null) {
            // Set before the adapter is attached to the RecyclerView, so an empty list shows the
            // image rather than a blank area.
            emptyViewAdapter.setEmptyView(createEmptyView());
        }
        RecyclerView recycler_print = (RecyclerView) findViewCached(ViewIds.recycler_print);
        recycler_print.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_print.setAdapter(adapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View findViewCached(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Static accessor that the anonymous listeners use, so each one reads the adapter field at the
     * moment it runs.
     */
    public static final PrintRecordAdapter getAdapter(PrintRecordFragment fragment) {
        return fragment.adapter;
    }

    public static final FragmentActivity getHostActivity(PrintRecordFragment fragment) {
        // Returns the activity field this fragment inherits; the back button uses it to finish the
        // screen.
        return fragment.activity;
    }
}
