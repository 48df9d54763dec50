/*
 * Inflates a shared top-bar layout into this horizontal LinearLayout and keeps references to its
 * child views. It exposes setters for the visibility, text, icons and colors of the left items
 * (clear, back, close WebView), the center items (title and arrow) and the right items (save,
 * search, add, scan). The two-argument constructor registers this object as the click listener on
 * eight targets, and onClick routes each tap by view id to a matching single-method callback held
 * in a field. Clear and back taps fall back to finishing the host Activity when no callback is
 * set, while the other six do nothing without one. All setters and onClick depend on the child
 * lookups made in that constructor.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;

/**
 * 功能描述
 * 右侧放大镜用于搜索；加号用于新增
 * 中间旁边的小三角可通过 setCenterArrowBtnVisible 控制显示
 */
public class HomeTitleBar extends LinearLayout implements View.OnClickListener{
    private static final String TAG = "HomeTitleBar";

    /**
     * Holds the root returned by inflate when a parent is passed, which is this bar itself; the
     * lookups below search its inflated children.
     */
    private View view;
    private RelativeLayout rllBack;
    private Button common_topbar_left_btn_qx;
    private TextView common_topbar_left_btn_fh;
    private LinearLayout common_topbar_center_lay;
    private TextView common_topbar_center_title;
    private ImageView common_topbar_center_arrow_btn;
    private TextView common_topbar_right_btn_bc;
    private TextView common_topbar_right_btn_ss;
    private TextView common_topbar_right_btn_xz;
    private ImageView img_SM;
    private TextView tvTitlePageHistory;

    /**
     * Kept so the clear and back taps can cast it to Activity and finish it; that cast throws
     * ClassCastException if the bar was built from a context that is not an Activity.
     */
    private Context context;

    private LinearLayout lnlTopLeftBack;//左返回
    private TextView tvWebViewClose;//关闭WebView
    private LinearLayout lnlTopRightSearch;//右搜索
    private LinearLayout lnlTopRightAdd;//右加号
    private LinearLayout lnlTopRightSM;//右扫描

    /**
     * Only calls super and saves the context. No layout is inflated and no child field is set, so
     * the setters and click handling need the two-argument constructor, which is the one used when
     * the bar is inflated from XML.
     */
    public HomeTitleBar(Context context) {
        super(context);
        this.context = context;
    }

    public HomeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //初始化自定义标题控件
        view = LayoutInflater.from(context).inflate(R.layout.basic_bar_action_common, this);

		// Each id must exist in basic_bar_action_common with the view type cast here; findViewById
		// returns null for a missing id, and a wrong type makes the cast throw.
		rllBack = (RelativeLayout)view.findViewById(R.id.rllBack);
        common_topbar_left_btn_qx = (Button) view.findViewById(R.id.common_topbar_left_btn_qx);
        common_topbar_left_btn_fh = (TextView) view.findViewById(R.id.common_topbar_left_btn_fh);
        common_topbar_center_lay = (LinearLayout) view.findViewById(R.id.common_topbar_center_lay);
        common_topbar_center_title = (TextView) view.findViewById(R.id.common_topbar_center_title);
        common_topbar_center_arrow_btn = (ImageView) view.findViewById(R.id.common_topbar_center_arrow_btn);
        common_topbar_right_btn_bc = (TextView) view.findViewById(R.id.common_topbar_right_btn_bc);
        common_topbar_right_btn_ss = (TextView) view.findViewById(R.id.common_topbar_right_btn_ss);
        common_topbar_right_btn_xz = (TextView) view.findViewById(R.id.common_topbar_right_btn_xz);
        img_SM= (ImageView) view.findViewById(R.id.img_SM);
        tvTitlePageHistory= (TextView) view.findViewById(R.id.tv_title_page_history);

        // For back, search, add and scan, clicks are registered on these LinearLayouts rather than
        // on the TextViews or ImageView fetched above, so onClick matches the container ids.
        lnlTopLeftBack = (LinearLayout) view.findViewById(R.id.lnlTopLeftBack);
        tvWebViewClose = (TextView) view.findViewById(R.id.tv_web_view_close);
        lnlTopRightSearch = (LinearLayout) view.findViewById(R.id.lnlTopRightSearch);
        lnlTopRightAdd = (LinearLayout) view.findViewById(R.id.lnlTopRightAdd);
        lnlTopRightSM = (LinearLayout) view.findViewById(R.id.lnlTopRightSM);

        // These eight targets are all handled by onClick; the center arrow, the search and add
        // TextViews, img_SM and the page-history text are not registered here.
        common_topbar_left_btn_qx.setOnClickListener(this);
        lnlTopLeftBack.setOnClickListener(this);
        common_topbar_center_lay.setOnClickListener(this);
        common_topbar_right_btn_bc.setOnClickListener(this);
        lnlTopRightSearch.setOnClickListener(this);
        lnlTopRightAdd.setOnClickListener(this);
        lnlTopRightSM.setOnClickListener(this);
        tvWebViewClose.setOnClickListener(this);
    }


    /**
     * Restyles the bar for a light or dark background. The given drawable fills rllBack, and the
     * back and scan containers lose their own backgrounds so it shows through. The title color and
     * the back icon switch together.
     */
    public void setColor(Drawable drawable, boolean isDark){
        rllBack.setBackgroundDrawable(drawable);

        lnlTopLeftBack.setBackgroundDrawable(null);
        lnlTopRightSM.setBackgroundDrawable(null);

        // isDark true gives dark gray text for a light bar; false gives white text.
        common_topbar_center_title.setTextColor(isDark? Color.parseColor("#2a2a2a") : Color.WHITE);

        //从drawable中获取返回图标
        Drawable d = getResources().getDrawable(isDark? R.drawable.basic_back_dark:R.drawable.equip_top_back);
        // Placed as the left compound drawable at its intrinsic size, replacing any earlier icon
        // on the back text.
        common_topbar_left_btn_fh.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }
    /***************************************************************
     * 功能描述：控制左侧按钮显示隐藏：清除
     * 输入参数：是否显示
     ****************************************************************/
    public void setLeftBtnVisibleQX(int GoneOrVisibility) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE; the other visibility setters in this
        // class pass the value straight through in the same way.
        common_topbar_left_btn_qx.setVisibility(GoneOrVisibility);
    }

    /***************************************************************
     * 功能描述：控制左侧按钮显示隐藏：返回
     * 输入参数：是否显示
     ****************************************************************/
    public void setLeftBtnVisibleFH(int GoneOrVisibility) {
        // Shows or hides the whole back container, which is also the click target, so GONE removes
        // both the icon and the tap area.
        lnlTopLeftBack.setVisibility(GoneOrVisibility);
    }

    /***************************************************************
     * 功能描述：控制左侧按钮显示隐藏：关闭WebView
     * 输入参数：是否显示
     ****************************************************************/
    public void setWebViewCloseVisible(int GoneOrVisibility) {
        tvWebViewClose.setVisibility(GoneOrVisibility);
    }
    /***************************************************************
     * 功能描述：设置中间标题文字
     * 输入参数：标题文字
     ****************************************************************/
    public void setCenterTitle(String centerTitle) {
        // A null title becomes an empty string, so the title is blanked rather than left
        // unchanged.
        if(centerTitle == null )
            centerTitle ="";
        common_topbar_center_title.setText(centerTitle);
    }

    /***************************************************************
     * 功能描述：获取中间标题文字
     ****************************************************************/
    public String getCenterTitle() {
        // Concatenating with "" turns the CharSequence from getText into a String.
        return "" + common_topbar_center_title.getText();
    }

    /***************************************************************
     * 功能描述：控制中间尖头显示
     * 输入参数：是否显示
     ****************************************************************/
    public void setCenterArrowBtnVisible(int GoneOrVisibility) {
        common_topbar_center_arrow_btn.setVisibility(GoneOrVisibility);
    }

    /***************************************************************
     * 功能描述：设置中间尖头按钮旋转角度，传入值就是角度值
     * 输入参数：旋转角度
     ****************************************************************/
    public void setCenterArrowBtnRotation(int rotation){
        // The value is in degrees around the view's pivot; for example 180 flips the arrow upside
        // down and 0 restores its original orientation.
        common_topbar_center_arrow_btn.setRotation(rotation);
    }

    /***************************************************************
     * 功能描述：控制右侧按钮显示隐藏：保存
     * 输入参数：是否显示
     ****************************************************************/
    public void setRightBtnVisibleBC(int GoneOrVisibility) {
        common_topbar_right_btn_bc.setVisibility(GoneOrVisibility);
    }

    /***************************************************************
     * 功能描述：设置右侧按钮文字：保存
     * 输入参数：文字
     ****************************************************************/
    public void setRightBtnBCText(String text) {
        // Changes only the text; the save view's visibility is set separately by
        // setRightBtnVisibleBC.
        common_topbar_right_btn_bc.setText(text);
    }

    /***************************************************************
     * 功能描述：控制右侧按钮显示隐藏：搜索
     * 输入参数：是否显示
     ****************************************************************/
    public void setRightBtnVisibleSS(int GoneOrVisibility) {
        // Visibility is applied to the search container, not to the search TextView whose icon and
        // text are set below.
        lnlTopRightSearch.setVisibility(GoneOrVisibility);
    }

    /***************************************************************
     * 功能描述：设置右侧按钮图标：搜索，传0清除图标
     * 输入参数：背景资源文件
     ****************************************************************/
    public void setRightBtnBackgroundSS(int resId) {
        // 0 is not a valid resource id, so it is used to clear all compound drawables; any other
        // id becomes the right-side icon.
        if (resId == 0){
            common_topbar_right_btn_ss.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else {
            common_topbar_right_btn_ss.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(resId), null);
        }
    }

    /***************************************************************
     * 功能描述：设置右侧按钮文字：搜索
     * 输入参数：文字
     ****************************************************************/
    public void setRightBtnTextSS(String text) {
        common_topbar_right_btn_ss.setText(text);
    }

    /***************************************************************
     * 功能描述：控制右侧按钮显示隐藏：新增
     * 输入参数：是否显示
     ****************************************************************/
    public void setRightBtnVisibleXZ(int GoneOrVisibility) {
        lnlTopRightAdd.setVisibility(GoneOrVisibility);
    }

    /***************************************************************
     * 功能描述：设置右侧按钮图标：新增，传0清除图标，同时清空文字
     * 输入参数：背景资源文件
     ****************************************************************/
    public void setRightBtnBackgroundXZ(int resId) {
        // Follows the same 0 rule as the search icon, but here the icon goes on the left side. The
        // text is always cleared afterward, so a later setRightBtnTextXZ call is needed to show
        // text beside the icon.
        if (resId == 0){
            common_topbar_right_btn_xz.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else {
            common_topbar_right_btn_xz.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
        }
        common_topbar_right_btn_xz.setText("");
    }

    /**
     * Makes the page-history text visible and gives it the caller's listener directly, so its taps
     * do not pass through onClick.
     */
    public void setTitlePageHistoryClick(OnClickListener clickListener) {
        tvTitlePageHistory.setVisibility(View.VISIBLE);
        tvTitlePageHistory.setOnClickListener(clickListener);
    }

    /***************************************************************
     * 功能描述：设置右侧按钮文字和图标：新增
     * 输入参数：文字，背景资源文件
     ****************************************************************/
    public void setRightBtnTextXZ(String text, int resId) {
        // Puts the icon on the right side, unlike setRightBtnBackgroundXZ, which uses the left.
        // resId is not checked for 0, so it must name a real drawable or getDrawable throws.
        common_topbar_right_btn_xz.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(resId), null);
        common_topbar_right_btn_xz.setText(text);
    }

    /***************************************************************
     * 功能描述：设置右侧按钮文字：新增
     * 输入参数：文字
     ****************************************************************/
    public void setRightBtnTextXZ(String text) {
        // Sets the text only; any icon already set stays.
        common_topbar_right_btn_xz.setText(text);
    }

    /***************************************************************
     * 功能描述：获取内容：新增
     ****************************************************************/
    public String getRightBtnTextXZ() {
        // Returns the add text as a String; right after setRightBtnBackgroundXZ it is empty.
        return "" + common_topbar_right_btn_xz.getText();
    }

    /***************************************************************
     * 功能描述：控制右侧按钮显示隐藏：扫描
     * 输入参数：是否显示
     ****************************************************************/
    public void setRighVisibleSM(int GoneOrVisibility) {
        lnlTopRightSM.setVisibility(GoneOrVisibility);
    }

    /***************************************************************
     * 功能描述：设置右侧按钮背景：扫描
     * 输入参数：背景资源文件
     ****************************************************************/
    public void setRighBackgroundSM(int resId) {
        // setBackgroundResource with 0 removes the image's background.
        img_SM.setBackgroundResource(resId);
    }

    /**
     * Dispatches by the clicked view's id. For example, a tap on lnlTopLeftBack calls the back
     * callback if one is set and otherwise finishes the Activity. Taps on the center, save,
     * search, add, scan or close areas are ignored when they have no callback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clear and back share the same fallback; setting a callback replaces the finish
            // rather than running before it.
            case R.id.common_topbar_left_btn_qx:
                if(mCommonTopbarLeftBtnListenerQX != null){
                    mCommonTopbarLeftBtnListenerQX.onAction();
                }else{
                    ((Activity)context).finish();
                }
                break;
            case R.id.lnlTopLeftBack:
                if(mCommonTopbarLeftBtnListenerFH != null){
                    mCommonTopbarLeftBtnListenerFH.onAction();
                }else{
                    ((Activity)context).finish();
                }
                break;
            case R.id.common_topbar_center_lay:
                if(mCommonTopbarCenterLayListener != null){
                    mCommonTopbarCenterLayListener.onAction();
                }
                break;
            case R.id.common_topbar_right_btn_bc:
                if(mCommonTopbarRightBtnListenerBC!= null){
                    mCommonTopbarRightBtnListenerBC.onAction();
                }
                break;
            case R.id.lnlTopRightSearch:
                if(mCommonTopbarRightBtnListenerSS != null){
                    mCommonTopbarRightBtnListenerSS.onAction();
                }
                break;
            case R.id.lnlTopRightAdd:
                if(mCommonTopbarRightBtnListenerXZ != null){
                    mCommonTopbarRightBtnListenerXZ.onAction();
                }
                break;
            case R.id.lnlTopRightSM:
                 if(mCommonTopbarRightBtnListenerSM != null){
                    mCommonTopbarRightBtnListenerSM.onAction();
                }
                break;
            // Close WebView has no fallback, unlike back, so without a callback the tap does
            // nothing.
            case R.id.tv_web_view_close:
                if(mCommonTopbarLeftWebViewClose != null) {
                    mCommonTopbarLeftWebViewClose.onAction();
                }
                break;
            default:
                break;
        }
    }

	/**
     * 功能描述：清除
     */
    private CommonTopbarLeftBtnListenerQX mCommonTopbarLeftBtnListenerQX;
    /**
     * Stores the callback that onClick reads and also puts it in the clear button's tag; onClick
     * reads the field, not the tag. Passing null brings back the finish fallback.
     */
    public void setmCommonTopbarLeftBtnListenerQX(CommonTopbarLeftBtnListenerQX l){
        mCommonTopbarLeftBtnListenerQX = l;
        common_topbar_left_btn_qx.setTag(l);
    }
    /**
     * Each bar item has its own no-argument callback type, so a handler knows which item was
     * tapped only from the interface it was registered through.
     */
    public interface CommonTopbarLeftBtnListenerQX {
        void onAction();
    }


    /**
     * 功能描述：返回
     */
    private CommonTopbarLeftBtnListenerFH mCommonTopbarLeftBtnListenerFH;
    /**
     * Passing null brings back the finish fallback for the back area.
     */
    public void setCommonTopbarLeftBtnListenerFH(CommonTopbarLeftBtnListenerFH l){
        mCommonTopbarLeftBtnListenerFH = l ;
        lnlTopLeftBack.setTag(l);
    }
    public interface CommonTopbarLeftBtnListenerFH {
        void onAction();
    }

    /**
     * 功能描述：中部区域
     */
    private CommonTopbarCenterLayListener mCommonTopbarCenterLayListener;
    /**
     * Passing null makes center taps do nothing.
     */
    public void setCommonTopbarCenterLayListener(CommonTopbarCenterLayListener l){
        mCommonTopbarCenterLayListener = l ;
        common_topbar_center_lay.setTag(l);
    }
    public interface CommonTopbarCenterLayListener {
        void onAction();
    }

    /**
     * 功能描述：保存
     */
    private CommonTopbarRightBtnListenerBC mCommonTopbarRightBtnListenerBC;
    public void setCommonTopbarRightBtnListenerBC(CommonTopbarRightBtnListenerBC l){
        mCommonTopbarRightBtnListenerBC = l;
        common_topbar_right_btn_bc.setTag(l);
    }
    public interface CommonTopbarRightBtnListenerBC {
        void onAction();
    }

    /**
     * 功能描述：搜索
     */
    private CommonTopbarRightBtnListenerSS mCommonTopbarRightBtnListenerSS;
    public void setCommonTopbarRightBtnListenerSS(CommonTopbarRightBtnListenerSS l){
        mCommonTopbarRightBtnListenerSS = l ;
        lnlTopRightSearch.setTag(l);
    }
    public interface CommonTopbarRightBtnListenerSS {
        void onAction();
    }

    /**
     * 功能描述：新增
     */
    private CommonTopbarRightBtnListenerXZ mCommonTopbarRightBtnListenerXZ;
    /**
     * The tag goes on the add TextView, while onClick receives add taps from the lnlTopRightAdd
     * container.
     */
    public void setCommonTopbarRightBtnListenerXZ(CommonTopbarRightBtnListenerXZ l){
        mCommonTopbarRightBtnListenerXZ = l ;
        common_topbar_right_btn_xz.setTag(l);
    }
    public interface CommonTopbarRightBtnListenerXZ {
        void onAction();
    }


    /**
     * 功能描述：扫描
     */
    private CommonTopbarRightBtnListenerSM mCommonTopbarRightBtnListenerSM;
    /**
     * Sets the callback fired by taps on the scan container lnlTopRightSM; null makes those taps
     * do nothing.
     */
    public void setmCommonTopbarLeftBtnListenerSM(CommonTopbarRightBtnListenerSM l){
        mCommonTopbarRightBtnListenerSM = l;
        lnlTopRightSM.setTag(l);
    }
    public interface CommonTopbarRightBtnListenerSM {
        void onAction();
    }

    /**
     * 功能描述：关闭WebView
     */
    private CommonTopbarLeftWebViewClose mCommonTopbarLeftWebViewClose;
    /**
     * Sets the callback for the close text, whose visibility is controlled by
     * setWebViewCloseVisible.
     */
    public void setCommonTopbarLeftWebViewClose(CommonTopbarLeftWebViewClose l){
        mCommonTopbarLeftWebViewClose = l;
        tvWebViewClose.setTag(l);
    }
    public interface CommonTopbarLeftWebViewClose {
        void onAction();
    }
}
