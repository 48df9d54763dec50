/*
 * Shows and records the inspection items of one locally stored fitment inspection plan, one stage
 * at a time. initData loads the plan (by plan ID from the intent, otherwise by HouseID), all of
 * its items into lstItemSrc and its stage names. bindData filters lstItemSrc into lstItem for the
 * chosen stage and gives it to the list. Tapping a row opens FitmentInspectAbnormal, and
 * onActivityResult puts the returned item back into lstItem at POSITION. updateSrcData copies
 * lstItem back into lstItemSrc before each stage switch and save, so results from every stage
 * reach doSave.
 */
package com.brirador.wygljava.activity.fitmentInspect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.fitmentInspect.B_FitmentInspect_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectItemE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FitmentInspectItem extends BaseActivity {
    //页面控件
    private LinearLayout lnlRoot;//根布局
    private LinearLayout lnlTopTitle;//头部标题
    private TextView txvTopTitle;//头部标题
    private LinearLayout lnlTopBack;//返回按钮
    private TextView txvSave;//保存
    private TextView txvNextStep;//下步

    private TextView txvHouseName;//房屋名称
    private ListView lsvItem;//装修巡检项列表
    private TextView txvNoItem;//暂无巡查项

    //控件变量
    private B_FitmentInspect_Sql bllOff;
    /**
     * Built on the first showDlg call, so its stage names are fixed from lstItemName at that
     * moment.
     */
    private AlertDialog.Builder dlg;
    private FitmentNextStepPopWindow popWindow;
    private ItemAdapter adp;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private final int FITMENT_INSPECT_ABNORMAL = 10; //前往异常选项

    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Holds every item of the plan across all stages, while lstItem holds only the rows of the
     * stage shown now and is what the adapter displays.
     */
    private List<FitmentInspectItemE> lstItemSrc = new ArrayList<>(); //巡查项源集合
    private List<FitmentInspectItemE> lstItem = new ArrayList<>(); //巡查项集合
    private List<String> lstItemName = new ArrayList<>(); //巡查阶段集合
    private FitmentInspectE plan = new FitmentInspectE(); //巡查计划
    /**
     * Index in lstItem of the row last tapped, kept until onActivityResult writes the returned
     * item back there.
     */
    private int POSITION = 0;
    /**
     * Set to false when the plan is opened by ID, when it has no stages or when no plan is found;
     * it matters only when QR verification is on.
     */
    private boolean isCanSave = true;// 默认为true，允许保存
    private boolean isNeedQrCode = false; //是否启用二维码

    //本地变量
    private String[] PlanStatusNameArr = new String[]{"未巡检", "部分巡检", "已完成"};
    /**
     * Indexed by NextStepFlag - 1, so flag 1 shows 保持 and flag 4 shows 暂停.
     */
    private String[] nextStepNameArr = new String[]{"保持", "下步", "完成", "暂停"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fitmentinspect_item);
        // Must exist before initData, which runs every local query through it.
        bllOff = new B_FitmentInspect_Sql(this);
        initView();
        initData();
    }

    private void initView() {
        lnlRoot = findViewById(R.id.lnlRoot);
        lnlTopTitle = findViewById(R.id.lnlTopTitle);
        txvTopTitle = findViewById(R.id.txvTopTitle);
        lnlTopBack = findViewById(R.id.lnlTopBack);
        txvSave = findViewById(R.id.txvSave);
        txvHouseName = findViewById(R.id.txvHouseName);
        lsvItem = findViewById(R.id.lsvItem);
        txvNoItem = findViewById(R.id.txvNoItem);
        txvNextStep = findViewById(R.id.txvNextStep);

        txvSave.setVisibility(View.INVISIBLE);
        txvNextStep.setVisibility(View.GONE);
    }

    private void initData() {
        // A positive ID selects that plan; otherwise the plan is looked up by HouseID. Both
        // queries are limited to the user's ResPrecinctIDs.
        int ID = getIntent().getIntExtra("FitmentInspectID", 0);
        long HouseID = getIntent().getLongExtra("HouseID", 0L);
        // QR verification is on when app setting index 2 equals 1.
        isNeedQrCode = LocalStoreSingleton.getInstance().getAppSettingByIndex(2) == 1; //2.启用二维码验证来源
        GetListByQueryE qry;
        if (ID > 0) {
            qry = new GetListByQueryE(" and ID = " + ID + " and ResPrecinctIDs in (" + LocalStoreSingleton.getInstance().getResPrecinctIDs() + ")");
            isCanSave = false;
        } else {
            qry = new GetListByQueryE(" and HouseID = " + HouseID + " and ResPrecinctIDs in (" + LocalStoreSingleton.getInstance().getResPrecinctIDs() + ")");
        }
        List<FitmentInspectE> lstPlan = bllOff.GetByQuery(qry, rc);
        if (lstPlan != null && !lstPlan.isEmpty()) {
            // When several plans match, only the first is used.
            plan = lstPlan.get(0);
            txvHouseName.setText(plan.HouseName);
            Date d = DataUtils.getDate(plan.OpStartTime, "yyyy-MM-dd HH:mm");
            // Date.getYear returns the year minus 1900, so a start time parsed to year 1900 or
            // earlier is replaced with the current time.
            if (d.getYear() <= 0) {
                plan.OpStartTime = DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd HH:mm");
            }
            //加载巡查项
            qry.Condition = " and FitmentInspectPlanID = " + plan.ID;
            qry.OrderStr = " a.rowID ";
            lstItemSrc = bllOff.GetByQueryItem(qry, rc);

            //加载巡查阶段
            qry.Condition = " and FitmentInspectPlanID = " + plan.ID;
            qry.OrderStr = " a.StageOrderID ";
            lstItemName = bllOff.GetItemName(qry, rc);
            if (lstItemName != null && !lstItemName.isEmpty()) {
                // With one stage it is bound at once. With several, the chooser opens with
                // isNeedToFinish true, so cancelling it closes the page.
                if (lstItemName.size() == 1)
                    bindData(lstItemName.get(0));
                else
                    showDlg(true);
            } else {
                txvNoItem.setVisibility(View.VISIBLE);
                isCanSave = false;
            }
            // The pop-up is created only when a plan was found; Save on an auto plan depends on
            // it.
            popWindow = new FitmentNextStepPopWindow(FitmentInspectItem.this);
            initPopWindowListener(popWindow);
        } else {
            txvNoItem.setVisibility(View.VISIBLE);
            isCanSave = false;
            showConfirmDialog("提醒", "您尚未下载或没有此巡查记录", "确定", null, true, new OnDialogListener() {
                @Override
                public void confirm() {
                    FitmentInspectItem.this.finish();
                }

                @Override
                public void cancel() {

                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回
                finish();
            }
        });

        lnlTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换巡查阶段
                if (lstItemName == null || lstItemName.isEmpty())
                    return;
                // Switching stage is allowed only when the current stage is fully inspected or not
                // started at all.
                if (checkIsAllDone(false))
                    showDlg(false);

            }
        });

        txvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存
                if (!checkIsAllDone(true))
                    return;

                // Auto plans let the user choose a next-step flag; other plans save with flag 0,
                // which keeps the stored NextStepFlag.
                if (plan.IsAuto == 1) {
                    popWindow.showPopupWindow(lnlRoot);
                } else {
                    doSave(0);
                }
            }
        });

        lsvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //前往上报异常页面
                POSITION = i;
                Intent mIntent = new Intent(FitmentInspectItem.this, FitmentInspectAbnormal.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Item", (Serializable) lstItem.get(i));
                mIntent.putExtras(bundle);
                // With QR verification on, the detail page inherits isCanSave; otherwise it may
                // always save.
                mIntent.putExtra("IsCanSave", isNeedQrCode ? isCanSave : true);
                startActivityForResult(mIntent, FITMENT_INSPECT_ABNORMAL);
            }
        });
    }

    //选择巡查阶段
    private void showDlg(final boolean isNeedToFinish) {
        // The builder is made once, but the cancel listener is replaced on every call, so the
        // latest isNeedToFinish applies.
        if (dlg == null) {
            dlg = new AlertDialog.Builder(this);
            dlg.setTitle("请选择装修阶段");
            final String[] ItemNameArr = new String[lstItemName.size()];
            lstItemName.toArray(ItemNameArr);
            //设置一个下拉的列表选择项
            dlg.setItems(ItemNameArr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    bindData(ItemNameArr[which]);
                }
            });
        }
        //点击外面退出页面
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isNeedToFinish) {
                    finish();
                }
            }
        });
        dlg.show();
    }

    //保存校验
    private boolean checkIsAllDone(boolean isSave) {
        //判断巡查结果是否设置好
        int errorCount = 0;
        for (FitmentInspectItemE item : lstItem) {
            if (item.ItemResult == 0) {
                errorCount += 1;
            }
        }
        if (isSave) {
            if (errorCount > 0) {
                toastShow("您还剩" + errorCount + "项未巡查，请完成后再保存！", Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            if (errorCount > 0 && errorCount < lstItem.size()) {
                toastShow("您还剩" + errorCount + "项未巡查，请完成后再切换装修阶段！", Toast.LENGTH_SHORT);
                return false;
            }
        }

        return true;
    }

    /**
     * Maps pop-up choices to flags: stay 1, next stage 2, pause 4, and complete 3 after a
     * confirmation; clickFinish does nothing.
     */
    private void initPopWindowListener(final FitmentNextStepPopWindow popWindow) {
        popWindow.setOnItemClickListener(new FitmentNextStepPopWindow.OnClickListener() {
            @Override
            public void clickFinish() {
            }

            @Override
            public void stayNowStep() {
                //保存并保持当前阶段
                doSave(1);
            }

            @Override
            public void gotoNextStep() {
                //保存并切换下一阶段
                doSave(2);
            }

            @Override
            public void doneStep() {
                //完成全部
                selectFitmentDoneStep();

            }

            @Override
            public void cancelStep() {
                //暂停装修
                doSave(4);
            }

        });
    }

    //触发验收完成，如果有未完成的整改，阻止
    private void selectFitmentDoneStep() {
        //判断是否有整改
        GetListByQueryE qry = new GetListByQueryE();
        qry.Condition = " and FitmentInspectPlanID = " + plan.ID;
        // 判断是否有未完成的整改记录
        if (bllOff.getPlanTotalReorganizeCount(qry, rc) > 0) {
            showConfirmDialog("提醒", "存在未完成整改的违规记录，请检查！", "确定", null, true, null);
        } else {
            //是否触发当前阶段完成
            showConfirmDialog("提醒", "是否完成装修验收？", "是", "否", true, new OnDialogListener() {
                @Override
                public void confirm() {
                    doSave(3);
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    /**
     * Merges edits into lstItemSrc, marks the plan as not uploaded and completed (status 2), and
     * stamps end time and user. A positive flag overwrites NextStepFlag, while 0 keeps it; -1
     * changes only the message to 暂存成功.
     */
    private void doSave(int nextStepFlag) {
        updateSrcData();
        plan.IsUpload = 0;
        if (nextStepFlag > 0) {
            plan.NextStepFlag = nextStepFlag;
        }
        plan.PlanStatus = 2;
        plan.PlanStatusName = PlanStatusNameArr[2];
        plan.OpEndTime = DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd HH:mm");
        plan.OpUserID = LocalStoreSingleton.getInstance().getUserId();
        plan.OpUserName = LocalStoreSingleton.getInstance().getUserName();
        // The whole lstItemSrc is written, so the results of every stage are saved together.
        bllOff.updateFitmentInspect(plan, lstItemSrc, rc);
        showConfirmDialog("提醒", nextStepFlag == -1 ? "暂存成功" : "保存成功", "确定", null, true, new OnDialogListener() {
            @Override
            public void confirm() {
                //关闭弹窗
                popWindow.dismissPopupWindow(false);
                // RESULT_OK tells the caller the plan changed; the page closes only after the user
                // confirms.
                setResult(RESULT_OK);
                FitmentInspectItem.this.finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    //绑定数据
    private void bindData(String ItemName) {
        //先更新源数据
        updateSrcData();
        //更新头部标题
        txvTopTitle.setText(ItemName);
        // Flags 1 to 4 show their label; any other value hides it.
        if (plan.NextStepFlag > 0 && plan.NextStepFlag < 5) {
            txvNextStep.setVisibility(View.VISIBLE);
            txvNextStep.setText(nextStepNameArr[plan.NextStepFlag - 1]);
        } else {
            txvNextStep.setVisibility(View.GONE);
        }
        //填充列表数据
        lstItem.clear();
        for (FitmentInspectItemE item : lstItemSrc) {
            // Items belong to a stage when ItemName equals the stage name exactly.
            if (item.ItemName.equals(ItemName))
                lstItem.add(item);
        }

        if (lstItem == null || lstItem.isEmpty()) {
            txvNoItem.setVisibility(View.VISIBLE);
            txvSave.setVisibility(View.INVISIBLE);
        } else {
            txvNoItem.setVisibility(View.GONE);
            //启用二维码控制一键保存功能
            if (isNeedQrCode) {
                txvSave.setVisibility(isCanSave ? View.VISIBLE : View.INVISIBLE);
            } else {
                txvSave.setVisibility(View.VISIBLE);
            }

            // A new adapter is attached on each bind, because lstItem was cleared and refilled.
            adp = new ItemAdapter(this, lstItem);
            lsvItem.setAdapter(adp);
        }
    }

    //更新源数据
    private void updateSrcData() {
        // Replaces every source entry with the same ID as a shown item. This is needed because
        // onActivityResult puts a deserialized object, not the original, into lstItem.
        for (int i = 0; i < lstItem.size(); i++) {
            for (int j = 0; j < lstItemSrc.size(); j++) {
                if (lstItem.get(i).ID == lstItemSrc.get(j).ID) {
                    lstItemSrc.set(j, lstItem.get(i));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FITMENT_INSPECT_ABNORMAL:
                if (resultCode == RESULT_OK) {
                    FitmentInspectItemE item = (FitmentInspectItemE) data.getSerializableExtra("Item");
                    // The returned item replaces the tapped row; on cancel the list only redraws.
                    lstItem.set(POSITION, item);
                    adp.notifyDataSetChanged();
                } else if (resultCode == RESULT_CANCELED) {
                    adp.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Draws each row with its 1-based position, its content and its result text and color.
     */
    public class ItemAdapter extends ArrayAdapter<FitmentInspectItemE> {

        private LayoutInflater INFLATER;

        public ItemAdapter(Context context, List<FitmentInspectItemE> lst) {
            super(context, 0, lst);
            INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final FitmentInspectItemE item = getItem(position);
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_fitmentinspect_item, parent, false);
                holder = new ViewHolder();
                // The holder is tagged under the layout resource ID and read back with the same
                // key when a view is recycled.
                convertView.setTag(R.layout.basic_list_item_fitmentinspect_item, holder);
                holder.txvTaskIdx = (TextView) convertView.findViewById(R.id.txvTaskIdx);
                holder.txvItemContent = (TextView) convertView.findViewById(R.id.txvContent);
                holder.txvItemResult = (TextView) convertView.findViewById(R.id.txvItemResult);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_fitmentinspect_item);
            }

            holder.txvTaskIdx.setText((position + 1) + "");
            holder.txvItemContent.setText(item.ItemContent);
            // ItemResult indexes both arrays: 0 shows 未巡查 in orange, 1 shows 正常 in grey and 2
            // shows 异常 in red.
            holder.txvItemResult.setText(itemResultStr[item.ItemResult]);
            holder.txvItemResult.setTextColor(Color.parseColor(itemResultColor[item.ItemResult]));
            return convertView;
        }

        private String[] itemResultStr = new String[]{"未巡查", "正常", "异常"};
        private String[] itemResultColor = new String[]{"#F4700B", "#999999", "#FF0000"};
        private class ViewHolder {
            public TextView txvTaskIdx;
            public TextView txvItemContent;
            public TextView txvItemResult;
        }
    }

}
