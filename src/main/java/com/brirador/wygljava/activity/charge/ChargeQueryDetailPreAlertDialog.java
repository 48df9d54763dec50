/*
 * Code-built banner strip that tells the user prepayments exist and opens a dialog listing them.
 * It stays hidden until setData gets a non-empty list, then shows a notice, a "立即查看" link, a
 * spacer and a round close button. The link builds an AlertDialog whose list view is filled from
 * the list given to setData, and the close button only hides the banner. The link uses the
 * activity and list stored by setData, so setData has to be called before it is tapped.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeQueryDetailPreAdapter;
import com.brirador.wygljava.agent.data.entity.charge.ChargePreDetailE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

public class ChargeQueryDetailPreAlertDialog extends LinearLayout {

    private Activity activity;
    private List<ChargePreDetailE> lstPreDetail;

    public ChargeQueryDetailPreAlertDialog(Context context) {
        super(context);
        init(context);
    }

    public ChargeQueryDetailPreAlertDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChargeQueryDetailPreAlertDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shows the banner only for a non-empty list; calling it again after the close button hid it
     * shows it again if the list has items.
     */
    public void setData(Activity _activity, List<ChargePreDetailE> _lstPreDetail) {
        activity = _activity;
        lstPreDetail = _lstPreDetail;
        if (_lstPreDetail == null || _lstPreDetail.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    private void init(Context context) {
        // Converted to px once and used as the height of both texts and as the side of the square
        // close button.
        int dpHeight = 20;
        int pxHeight = Utils.dp2px(context, dpHeight); // 设置高度为 20dp
        // Hidden from the start so nothing shows before setData.
        setVisibility(GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#fec88a"));
        int padding_dp_h = 12; // 左右 12dp
        int padding_dp_v = 8; // 上下 8dp
        int padding_px_h = Utils.dp2px(context, padding_dp_h);
        int padding_px_v = Utils.dp2px(context, padding_dp_v);
        setPadding(padding_px_h, padding_px_v, padding_px_h, padding_px_v);

        TextView txvAttention = new TextView(context);
        txvAttention.setText("该业主的缴费项目下有预收款，");
        txvAttention.setTextSize(12);
        txvAttention.setTextColor(Color.parseColor("#b87e3e"));
        LayoutParams layoutParamsAttention = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, pxHeight);
        txvAttention.setGravity(Gravity.CENTER);

        TextView txvCheckNow = new TextView(context);
        txvCheckNow.setText("立即查看");
        txvCheckNow.setTextSize(12);
        txvCheckNow.setTextColor(context.getResources().getColor(R.color.MainColor));
        LayoutParams layoutParamsCheck = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, pxHeight);
        txvCheckNow.setGravity(Gravity.CENTER);

        View view = new View(context);
        // Zero width with weight 1 takes up the free space and pushes the close button to the
        // right end.
        LayoutParams layoutParamsWait = new LayoutParams(0, 0, 1.0f);

        RelativeLayout relClose = new RelativeLayout(context);

        // The tinted oval and the close icon both fill the RelativeLayout and are stacked; the
        // icon's 6dp padding leaves the oval visible around it.
        ImageView imvOval = new ImageView(context);
        imvOval.setImageDrawable(Utils.tintDrawable(context, R.drawable.basic_oval, "#df8b31"));
        relClose.addView(imvOval, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        ImageView imvClose = new ImageView(context);
        imvClose.setImageResource(R.drawable.equip_top_close);
        int paddingClose = Utils.dp2px(context, 6);
        imvClose.setPadding(paddingClose, paddingClose, paddingClose, paddingClose);
        relClose.addView(imvClose, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(txvAttention, layoutParamsAttention);
        addView(txvCheckNow, layoutParamsCheck);
        addView(view, layoutParamsWait);
        addView(relClose, pxHeight, pxHeight);


        // 设置事件
        setOnShowAlertDialog(txvCheckNow);
        setOnClose(relClose);
    }

    // 设置关闭事件
    private void setOnClose(View viewClose) {
        viewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
    }

    // 设置查看点击事件
    private void setOnShowAlertDialog(View viewWatch) {
        viewWatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first and its content set afterwards; it is passed on so its
                // own close icon can dismiss it.
                final AlertDialog dig = new AlertDialog.Builder(activity, R.style.MyDialogDefault).show();
                dig.setContentView(getAlertDialogView(dig));
            }
        });
    }

    // 获取显示的弹窗效果
    private View getAlertDialogView(final AlertDialog _dig) {
        // A new view and a new adapter are built on each tap, over the list last given to setData.
        View view = View.inflate(activity, R.layout.basic_dialog_charge_query_detail_pre, null);

        ImageView imvClose = (ImageView) view.findViewById(R.id.imvClose);
        imvClose.setImageDrawable(Utils.tintDrawable(activity, R.drawable.equip_top_close, "#905e00"));

        ListView lsvPre = (ListView) view.findViewById(R.id.lsvPreDetail);

        ChargeQueryDetailPreAdapter adapter = new ChargeQueryDetailPreAdapter(activity, lstPreDetail);
        lsvPre.setAdapter(adapter);

        imvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _dig.dismiss();
            }
        });
        return view;
    }

}
