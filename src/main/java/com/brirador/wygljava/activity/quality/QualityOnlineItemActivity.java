/*
 * Shows the check rows of one quality plan as a read-only list and opens a detail screen for a
 * tapped row. initView reads the QualityPlanE passed under EXTRA_DATA, titles the screen with its
 * ItemName and builds the adapter over mPlanDetailList. initData then parses the plan's
 * PlanDetailList JSON on an io thread and swaps the parsed rows into that same list on the main
 * thread. The plan's IsChecked flag decides for every row whether saved results or blank
 * placeholders are drawn.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class QualityOnlineItemActivity extends BaseActivity {
    /**
     * Key for the plan extra; the sender must put a Serializable QualityPlanE under it, since
     * initView casts the result of getSerializableExtra.
     */
    public static final String EXTRA_DATA = "extra_data";
    CommonTitleView titleView;
    ListView listView;
    TextView tvEmpty;

    private QualityPlanE mQualityPlanE;
    /**
     * Shared by the adapter and the click handler; it is refilled in place and never reassigned,
     * so the adapter keeps drawing it and a click position indexes the same row that was drawn.
     */
    private List<QualityPlanDetailE> mPlanDetailList;
    private SimpleListAdapter<QualityPlanDetailE> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_online_item;
    }

    @Override
    protected void initView() {
        // A missing extra yields null here, and the next line then fails on ItemName.
        mQualityPlanE = (QualityPlanE) getIntent().getSerializableExtra(EXTRA_DATA);
        titleView.setTitle(mQualityPlanE.ItemName);
        initAdapter();
    }

    private void initAdapter() {
        // The empty view stays visible until rows arrive, and it remains if parsing fails.
        listView.setEmptyView(tvEmpty);

        mPlanDetailList = new ArrayList<>();
        // convert draws one plan row: it picks the radio group or the value input by InputType,
        // then applies the pass/fail look from IsPass when the plan has been checked.
        mAdapter = new SimpleListAdapter<QualityPlanDetailE>(mContext, mPlanDetailList, R.layout.basic_list_item_quality_plan_detail) {
            @Override
            public void convert(ViewHolder holder, QualityPlanDetailE qualityPlanDetailE, int position) {
                TextView txvItemName = holder.getView(R.id.txvItemName);
                txvItemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                RadioButton rdoOk = holder.getView(R.id.rdoOK);
                RadioButton rdoBug = holder.getView(R.id.rdoBug);
                RadioGroup rdgOKBug = holder.getView(R.id.rdgOKBug);
                TextView txvMaxMin = holder.getView(R.id.txvMaxMin);
                NumberRuleEditText txtItemValue = holder.getView(R.id.txtItemValue); // 检查值
                txtItemValue.setIsAllowSigned(true);
                txtItemValue.setIntegerNum(6);
                txtItemValue.setFloatNum(2);
                LinearLayout lnlInput = holder.getView(R.id.lnlInput);

                // All three inputs are disabled, so a row only displays results and cannot be
                // edited here.
                rdoOk.setEnabled(false);
                rdoBug.setEnabled(false);
                txtItemValue.setEnabled(false);

                //2-检查值
                if (qualityPlanDetailE.InputType == 2) {
                    // Type 2 rows record a number, so they show the value box and hide the OK/Bug
                    // pair; every other type is a pass/fail choice and does the reverse.
                    rdgOKBug.setVisibility(View.GONE);
                    lnlInput.setVisibility(View.VISIBLE);
                } else {
                    rdgOKBug.setVisibility(View.VISIBLE);
                    lnlInput.setVisibility(View.GONE);
                }
                //最大值最小值
                txvMaxMin.setText(Utils.getRound(qualityPlanDetailE.MinValue, 2) + "~" + Utils.getRound(qualityPlanDetailE.MaxValue, 2));
                txvItemName.setText(qualityPlanDetailE.ItemName);

                // Only a checked plan (IsChecked 1) shows stored results; any other value renders
                // the row grey and empty.
                if (mQualityPlanE.IsChecked == 1) {
                    // IsPass 1 draws a black name with OK selected, and IsPass 0 draws a pink-red
                    // name with Bug selected.
                    if (qualityPlanDetailE.IsPass == 1) {
                        txvItemName.setTextColor(Color.parseColor("#000000"));
                        rdgOKBug.check(rdoOk.getId());
                    } else if (qualityPlanDetailE.IsPass == 0) {
                        txvItemName.setTextColor(Color.parseColor("#f7778d"));
                        rdgOKBug.check(rdoBug.getId());
                    }

                    if (qualityPlanDetailE.InputType == 2) {
                        // Rounded to two places through Utils.getRound, the same rounding the
                        // min~max range text uses.
                        txtItemValue.setText(Utils.getRound(qualityPlanDetailE.CheckValue, 2));
                    }
                } else {
                    txvItemName.setTextColor(Color.parseColor("#999999"));

                    // Clears both buttons and the group, so no selection shows on a plan that has
                    // not been checked.
                    rdoOk.setChecked(false);
                    rdoBug.setChecked(false);
                    rdgOKBug.clearCheck();
                    if (qualityPlanDetailE.InputType == 2) {
                        txtItemValue.setText("");
                    }
                }
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mPlanDetailList because no header view is added
                // to this list.
                QualityPlanDetailE qualityPlanDetailE = mPlanDetailList.get(position);

                // Row and plan fields are passed under literal keys; from this screen
                // extra_read_only is always true.
                Intent intent = new Intent(mContext, QualityAbnormal.class);
                intent.putExtra("ID", qualityPlanDetailE.ID);
                intent.putExtra("Position", position);
                intent.putExtra("PointName", mQualityPlanE.PointName);
                intent.putExtra("AddrStr", mQualityPlanE.AddrStr);
                intent.putExtra("ItemName", qualityPlanDetailE.ItemName);
                intent.putExtra("IsPass", qualityPlanDetailE.IsPass);
                intent.putExtra("CheckRemark", qualityPlanDetailE.CheckRemark);

                intent.putExtra("SchduleRule", mQualityPlanE.SchduleRule);
                intent.putExtra("extra_is_check", mQualityPlanE.IsChecked);
                intent.putExtra("extra_read_only", true);
                intent.putExtra("extra_file_id", qualityPlanDetailE.FileID);
                startActivity(intent);
            }
        });
    }

    /**
     * Relies on initView having already created mPlanDetailList and mAdapter, which onNext fills.
     */
    @Override
    protected void initData() {
        showLoading();
        Observable.create(new ObservableOnSubscribe<List<QualityPlanDetailE>>() {
            @Override
            public void subscribe(ObservableEmitter<List<QualityPlanDetailE>> emitter) throws Exception {
                List<QualityPlanDetailE> qualityPlanDetailEList = new ArrayList<>();
                // Each element of the plan's JSON array is turned back into a string and parsed
                // into a QualityPlanDetailE; a null array or a bad element throws here, and create
                // routes that exception to onError.
                for (int i = 0; i < mQualityPlanE.PlanDetailList.size(); i++) {
                    qualityPlanDetailEList.add(JSONObject.parseObject(mQualityPlanE.PlanDetailList.getJSONObject(i).toJSONString(), QualityPlanDetailE.class));
                }
                // The whole parsed list is emitted once, as a single batch.
                emitter.onNext(qualityPlanDetailEList);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<QualityPlanDetailE>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<QualityPlanDetailE> qualityPlanDetailES) {
                        // This runs on the main thread because of observeOn, so it may touch the
                        // adapter.
                        closeLoading();
                        mPlanDetailList.clear();
                        mPlanDetailList.addAll(qualityPlanDetailES);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list stays empty and only a debug log keeps the message,
                        // so the user sees the empty view.
                        closeLoading();
                        LogUtil.d("onError " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }
}
