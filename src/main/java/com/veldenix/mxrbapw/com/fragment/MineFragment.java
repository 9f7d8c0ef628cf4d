/*
 * A settings-style page under a feed ad. It opens the advice, privacy and provider screens, and
 * turns the personalized-recommendation flag held by AdManager on or off. viewClick acts at once,
 * without recording a pending choice. The notice icon is set from AdManager's flag in initViews
 * and changed together with the flag on each tap, so icon and flag stay in step.
 */
package com.veldenix.mxrbapw.com.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.veldenix.mxrbapw.com.activity.AdviceActivity;
import com.veldenix.mxrbapw.com.activity.IcpActivity;
import com.veldenix.mxrbapw.com.activity.PrivacyActivity;
import com.veldenix.mxrbapw.com.ad.AdManager;
import com.veldenix.mxrbapw.com.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import yegn.bcuhi.hus.zhaoz.R;

public class MineFragment extends BaseFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.tv_provider)
    TextView tvProvider;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {
        // Shows the open icon when the flag is on and the closed icon otherwise.
        qib_user_notice.setImageResource(AdManager.isPersonalRecommendEnabled() ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close);
        showFeedAd(flFeed);
    }


    @OnClick
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.qib_advice:
                startActivity(new Intent(activity, AdviceActivity.class));
                break;
            case R.id.qib_private:
                // qib_private and qib_user both open PrivacyActivity; only the second argument, 0
                // or 1, differs.
                PrivacyActivity.start(activity,  0);
                break;
            case R.id.qib_user:
                PrivacyActivity.start(activity,  1);
                break;
            case R.id.tv_provider:
                startActivity(new Intent(activity, IcpActivity.class));
                break;
            case R.id.qib_user_notice:
                // Toggles personalized recommendations
                if (AdManager.isPersonalRecommendEnabled()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdManager.setPersonalRecommendEnabled(false);
                    // The toast says personalized recommendations are turned off; the other
                    // branch's toast says they are turned on.
                    Toast.makeText(activity, "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdManager.setPersonalRecommendEnabled(true);
                    Toast.makeText(activity, "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
