package com.brirador.wygljava.fragment.charge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.activity.charge.ChargeAboutActivity;
import com.brirador.wygljava.activity.charge.ChargeChangingActivity;
import com.brirador.wygljava.activity.charge.ChargeSettingActivity;
import com.brirador.wygljava.activity.charge.ChargeTodayActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

/**
 * 收费首页侧滑菜单: the collector and precinct on top, then the drawer screens (今日收费, 日结, 设置, 关于).
 */
public class ChargeMyFragment extends Fragment {

    private TextView txvUserName;
    private TextView txvPrecinctName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        txvUserName = addText(root, "", 18);
        txvPrecinctName = addText(root, "", 14);
        addMenu(root, "今日收费", ChargeTodayActivity.class);
        addMenu(root, "日结", ChargeChangingActivity.class);
        addMenu(root, "设置", ChargeSettingActivity.class);
        addMenu(root, "关于", ChargeAboutActivity.class);

        refreshData();
        return root;
    }

    private TextView addText(LinearLayout root, String text, int sp) {
        TextView txv = new TextView(root.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, root.getResources().getDisplayMetrics());
        txv.setPadding(pad, pad, pad, pad);
        txv.setGravity(Gravity.CENTER_VERTICAL);
        txv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        txv.setTextColor(Color.parseColor("#333333"));
        txv.setText(text);
        root.addView(txv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return txv;
    }

    private void addMenu(LinearLayout root, String title, final Class<? extends Activity> target) {
        TextView txv = addText(root, title, 16);
        txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), target));
            }
        });
    }

    /** 刷新收费员信息 */
    public void refreshData() {
        if (txvUserName == null) {
            return;
        }
        txvUserName.setText(LocalStoreSingleton.getInstance().getUserName());
        txvPrecinctName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
    }

    /** 刷新头部的项目名称 */
    public void updateChargeIndexFragmentHead() {
        if (txvPrecinctName != null) {
            txvPrecinctName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        }
    }
}
