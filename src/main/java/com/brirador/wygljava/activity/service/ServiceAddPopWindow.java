/*
 * Builds a full-screen popup anchored at the bottom of the host Activity, with shortcut buttons
 * that open a new service order of a given flow style or the offline save list. The constructor
 * inflates the layout, records the display size, then wires the views and builds the slide
 * animations, which depend on that height. showPopupWindow toggles the popup: it shows it, slides
 * the table group up and refreshes the badge of locally stored uncommitted orders, or dismisses at
 * once if already shown. The launch buttons call dismissPopupWindow, which slides the group down
 * and dismisses after the animation, then start an activity for result on the host Activity.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

public class ServiceAddPopWindow extends PopupWindow {

    // 进入出去动画持续时间
    private int animDuration = 200;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the popup; the delayed dismiss runs there.
     */
    private Handler handler = new Handler();

    private View conentView;

    private Activity context;

    /**
     * Both animations move the whole table group vertically by the full display height and are
     * built once in initAnimation, after height is known.
     */
    private TranslateAnimation tblIn;
    private TranslateAnimation tblOut;

    // 各个模块
    private ImageView imvClose;
    private TableLayout tblGroup;
    private ImageView imvFlowstyleW, imvFlowstyle8, imvFlowstyleK, imvFlowstyleJ, iv_offline;
    private TextView UnUpCount, tv_Flowstyle8, tv_FlowstyleW;

    // 本地工单数据访问
    private B_Service_Sql bll;

    private TableRow tr_zxandfw;

    private TextView tvService;

    /**
     * Raw display size in pixels from the deprecated Display getters; height sets the slide
     * distance.
     */
    private int width, height;

    @SuppressWarnings("deprecation")
    public ServiceAddPopWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.basic_pop_window_service_add,
                null);

        this.context = context;
        bll = new B_Service_Sql(context);
        Display display = context.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        setContentView(conentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 允许窗口超出屏幕边界
        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setOutsideTouchable(true);

        update();

        // A colour value of 0 gives a fully transparent background, so only the inflated layout is
        // visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

        // 设置动画风格
        setAnimationStyle(R.style.anim_pop_window);

        initView();
        initAnimation();
    }

    /**
     * 初始化所有模块
     */
    private void initView() {

        imvClose = (ImageView) conentView.findViewById(R.id.imvClose);
        tblGroup = (TableLayout) conentView.findViewById(R.id.tblGroup);

        imvFlowstyleW = (ImageView) conentView.findViewById(R.id.imvFlowstyleW);
        imvFlowstyle8 = (ImageView) conentView.findViewById(R.id.imvFlowstyle8);
        imvFlowstyleK = (ImageView) conentView.findViewById(R.id.imvFlowstyleK);
        imvFlowstyleJ = (ImageView) conentView.findViewById(R.id.imvFlowstyleJ);
        iv_offline = (ImageView) conentView.findViewById(R.id.iv_offline);
        UnUpCount = (TextView) conentView.findViewById(R.id.UnUpCount);
        tv_Flowstyle8 = (TextView) conentView
                .findViewById(R.id.tv_Flowstyle8);
        tv_FlowstyleW = (TextView) conentView
                .findViewById(R.id.tv_FlowstyleW);

        tr_zxandfw = (TableRow) conentView.findViewById(R.id.tr_zxandfw);

        // 特定客户显示为表扬
        if (GlobalApplication.getInstance().isYangGuangCheng(context)) {
            tvService = (TextView) conentView.findViewById(R.id.tv_service);
            tvService.setText("表扬");
        }

        // 特定客户隐藏该栏目，并改用报事报修、投诉建议的名称
        if(!GlobalApplication.getInstance().isPackageHengDa(context) && !"197".equals(LocalStoreSingleton.getInstance().getCompanyID())){
            tr_zxandfw.setVisibility(View.VISIBLE);
        } else {
            tr_zxandfw.setVisibility(View.GONE);
            tv_FlowstyleW.setText("报事报修");
            tv_Flowstyle8.setText("投诉建议");
        }

        //	 关闭
        imvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopupWindow();

            }
        });

        //	 服务执行
        imvFlowstyleW.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismissal is animated and delayed, so the new activity starts while the popup is
                // still sliding out.
                dismissPopupWindow();
                Intent intent = new Intent(context,
                        ServiceAddFlowstyleW.getCls());

                // The flow-style buttons share one target activity and request code 10 and differ
                // only in this extra, so the result handler cannot tell them apart by code.
                intent.putExtra("FlowStyleID", "w");
                context.startActivityForResult(intent, 10);

            }
        });

        //	 投诉建议
        imvFlowstyle8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                Intent intent = new Intent(context,
                        ServiceAddFlowstyleW.getCls());

                intent.putExtra("FlowStyleID", "8");
                context.startActivityForResult(intent, 10);

            }
        });
        //	 意见建议
        imvFlowstyleK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopupWindow();

                Intent intent = new Intent(context,
                        ServiceAddFlowstyleW.getCls());

                intent.putExtra("FlowStyleID", "k");
                context.startActivityForResult(intent, 10);

            }
        });
        // 碎片化工单
        imvFlowstyleJ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopupWindow();

                Intent intent = new Intent(context,
                        ServiceAddFlowstyleW.getCls());

                intent.putExtra("FlowStyleID", "j");
                context.startActivityForResult(intent, 10);

            }
        });

        iv_offline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismissPopupWindow();

                Intent intent = new Intent(context,
                        OffLineSaveListActivity.class);

                // Uses request code 12 so the host's result handling can tell this screen from the
                // new-order screens.
                context.startActivityForResult(intent, 12);

            }
        });

    }

    /***
     * 初始化未上传数据的数量
     */
    private void initUnUpCountData() {

        // Guards against a missing bll by recreating it from the stored context before querying.
        if (bll == null) {
            bll = new B_Service_Sql(context);
        }
        // 获取未上传列表的数目
        int iCount = bll.getServiceCommitEList().size();

        // The badge is hidden at zero; for example 3 stored orders shows "3", 0 hides it.
        UnUpCount.setVisibility(iCount > 0 ? View.VISIBLE : View.GONE);
        UnUpCount.setText(iCount + "");
    }

    private void initAnimation() {

        // Starts one display height below its final place and ends at its layout position; with
        // height 1920 the group slides 1920 px up in 200 ms.
        tblIn = new TranslateAnimation(0, 0, height, 0);
        tblIn.setDuration(animDuration);
        // Fill-after keeps the end position, so after tblOut the group stays off screen until
        // dismiss removes the window.
        tblIn.setFillAfter(true);

        tblOut = new TranslateAnimation(0, 0, 0, height);
        tblOut.setDuration(animDuration);
        tblOut.setFillAfter(true);
    }

    public void showPopupWindow(View view) {

        if (!isShowing()) {

            // 设置底部留白
            if (Utils.checkDeviceHasNavigationBar(context)) {
                showAtLocation(view, Gravity.BOTTOM, 0,
                        Utils.getNavigationBarHeight(context));
            } else {
                showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
            // 动画
            tblGroup.startAnimation(tblIn);
            // 初始化未上传工单数量
            initUnUpCountData();

        } else {
            // Toggling closes without the slide-out animation, unlike dismissPopupWindow.
            dismiss();
        }

    }

    public void dismissPopupWindow() {

        // Does nothing when hidden, so a second tap after dismissal starts no animation.
        if (isShowing()) {
            tblGroup.startAnimation(tblOut);

            // Waits animDuration plus 50 ms (250 ms with the default) so the slide-out finishes
            // before the window disappears.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismiss();
                }
            }, animDuration + 50);
        }
    }
}
