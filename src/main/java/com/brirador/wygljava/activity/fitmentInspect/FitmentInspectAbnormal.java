/*
 * Lets the user view and edit the result of a single inspection item, then hand the edited item
 * back to the calling screen. onCreate builds the database helpers, binds the views and fills the
 * form from the "Item" and "IsCanSave" intent extras. onResume then attaches the listeners, which
 * write the user's choices straight into the shared item field. On save, prepareToSave validates
 * and normalises that item, the photo file names are stored, and the item is returned with
 * RESULT_OK. Going back returns RESULT_CANCELED and no data.
 */
package com.brirador.wygljava.activity.fitmentInspect;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.fitmentInspect.B_FitmentInspect_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectItemE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.Date;
import java.util.List;

public class FitmentInspectAbnormal extends BaseActivity
{

    private LinearLayout lnlTopBack, lnlTopOp, lnlIsReorganize, lnlReorganizeCount, lnlBug;
    private TextView txvTopTitle, txvTopOp, txvItemContent, txvReorganizeCount, txvReworkLimit, txvReworkMode;
    private ToggleButton tglIsReorganize;
    private RadioGroup rdgIsCheck;
    private RadioButton rdbOk, rdbBug;
    private ImageView imvReorganizeCount;
    private EditText edtReworkRequest, edtContent;
    /**
     * Indexed by item.ReworkMode - 1, so stored modes run from 1 to 4 and 0 means none is chosen.
     */
    private String[] ReworkModeName = new String[] {"劝说制止", "书面温馨提示", "整改通知书", "报告相关部门"};

    private MediaTakerGridView gvPhotos;
    private GridImageAdapter adp; // 存放图片列表
    /**
     * Passed together with item.ID to every photo query, save, delete and download, so it keeps
     * these photos apart from other attachment kinds of the same record.
     */
    private final short FILE_KIND = 20; // 附件类型：装修巡查子项结果附件
    private ImageButton imgDown;  //下载离线拍摄图片的ImageButton
    private FileTask fileTask;

    private B_FitmentInspect_Sql bllOff;  //数据库事物管理
    private B_Photo_Sql bPhotoDB;

    /**
     * The one record being edited; listeners and prepareToSave change it in place, and the save
     * handler returns it to the caller.
     */
    private FitmentInspectItemE item;
     /**
      * Read from the intent with a default of true; false makes the screen view-only through
      * setOpView.
      */
     private boolean isCanSave = true; // 是否可编辑保存

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fitmentinspect_abnormal);

        // The helpers are created before initData, because initData reads the photo list from the
        // database.
        bllOff = new B_FitmentInspect_Sql(FitmentInspectAbnormal.this);
        bPhotoDB = new B_Photo_Sql(FitmentInspectAbnormal.this);
        initView();
        initData();
    }

    private void initView()
    {
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopTitle.setText("巡查结果");

        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopOp = (LinearLayout) findViewById(R.id.lnlTopOp);
        txvTopOp = (TextView) findViewById(R.id.txvTopOp);
        txvTopOp.setText("保存");
        rdgIsCheck = (RadioGroup) findViewById(R.id.rdgIsCheck);
        rdbOk = (RadioButton) findViewById(R.id.rdbOk);
        rdbBug = (RadioButton) findViewById(R.id.rdbBug);
        txvItemContent = (TextView) findViewById(R.id.txvItemContent);
        txvReorganizeCount = (TextView) findViewById(R.id.txvReorganizeCount);
        imvReorganizeCount = (ImageView) findViewById(R.id.imvReorganizeCount);
        tglIsReorganize = (ToggleButton) findViewById(R.id.tglIsReorganize);
        txvReworkLimit = (TextView) findViewById(R.id.txvReworkLimit);
        txvReworkMode = (TextView) findViewById(R.id.txvReworkMode);
        edtReworkRequest = (EditText) findViewById(R.id.edtReworkRequest);
        edtContent = (EditText) findViewById(R.id.edtContent);
        imgDown = (ImageButton)findViewById(R.id.imgDown);
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);

        lnlReorganizeCount = (LinearLayout) findViewById(R.id.lnlReorganizeCount);
        lnlIsReorganize = (LinearLayout) findViewById(R.id.lnlIsReorganize);
        lnlBug = (LinearLayout) findViewById(R.id.lnlBug);
    }

    private void initData()
    {
        // Started first so that locationE is already handed to the photo grid below; the address
        // is filled in later by the location callback.
        getLocation();
        Intent intent = getIntent();
        // The caller must supply the item under "Item"; it is dereferenced with no null check.
        item = (FitmentInspectItemE) intent.getSerializableExtra("Item");
        isCanSave = intent.getBooleanExtra("IsCanSave", true);

        // The radio listener is only attached in onResume, so the panel state is synced here by
        // calling setOnItemResultChanged directly.
        if (item.ItemResult == 1) // 正常
        {
            rdgIsCheck.check(rdbOk.getId());
            setOnItemResultChanged(rdbOk.getId());
        }
        else if (item.ItemResult == 2) // 异常
        {
            rdgIsCheck.check(rdbBug.getId());
            setOnItemResultChanged(rdbBug.getId());
            if (!TextUtils.isEmpty(item.ReworkLimit))
            {
                Date tempDate = DataUtils.getDate(item.ReworkLimit, "yyyy-MM-dd");
                // getYear counts from 1900, so the placeholder "1900-01-01" written by resetRework
                // gives 0 and shows as blank.
                txvReworkLimit.setText(tempDate.getYear() > 0 ? item.ReworkLimit : ""); // yyyy-MM-dd
            }
            // Bounds-checked lookup: ReworkMode 0 gives index -1 and a blank label, while 3 shows
            // the third entry.
            txvReworkMode.setText(((item.ReworkMode - 1) >= 0 && (item.ReworkMode - 1) < ReworkModeName.length) ? ReworkModeName[item.ReworkMode - 1] : "");
            edtReworkRequest.setText(item.ReworkRequest == null ? "" : item.ReworkRequest);
            edtReworkRequest.setSelection(edtReworkRequest.getText().toString().length());
        }
        else // 可能是无 ItemResult
        {
            lnlIsReorganize.setVisibility(View.GONE);
            lnlBug.setVisibility(View.GONE);

            // With no result chosen, the default comes from history: ReorganizeCount 2 gives
            // IsReorganize 0, and count 0 gives 1.
            item.IsReorganize = item.ReorganizeCount > 0 ? 0 : 1;
        }

        // 这一个步骤，可能已经修正 item.IsReorganize 状态
        tglIsReorganize.setChecked(item.IsReorganize == 1);
        // This only changes panels when ItemResult is 2; the guard in setOnIsReorganizeChanged
        // makes it a no-op otherwise. The toggle's setChecked above fires nothing yet, because its
        // listener is attached later.
        setOnIsReorganizeChanged(item.IsReorganize == 1);

        txvItemContent.setText(item.ItemContent);

        // 整改次数
        boolean hasColor = item.ReorganizeCount > 0;
        // The count is concatenated into a String; setText(int) would read the number as a
        // resource id.
        txvReorganizeCount.setText("" + item.ReorganizeCount);
        txvReorganizeCount.setBackgroundResource(hasColor ? R.drawable.fitment_reorganize_count_bg_red : R.drawable.fitment_reorganize_count_bg_gray);
        imvReorganizeCount.setVisibility(hasColor ? View.VISIBLE : View.GONE);
        // The rectification-history row is only clickable when there is at least one earlier
        // rectification.
        lnlReorganizeCount.setEnabled(hasColor);

        edtContent.setText(item.Content == null ? "" : item.Content);
        edtContent.setSelection(edtContent.getText().toString().length());

        //图片
        List<String> nameList = bPhotoDB.GetPhotoNameList(item.ID, FILE_KIND);// 获取附件图片列表
        // The adapter starts from the photo names already saved locally for this item and kind.
        adp = new GridImageAdapter(FitmentInspectAbnormal.this, nameList);
        gvPhotos.setMeidaAdapter(FitmentInspectAbnormal.this, true, true, false, false, 9, adp, 1, locationE, false);
        // This must come after the adapter exists, because the download callback adds items to
        // adp.
        initFileView();  //初始化下载拍摄图片的ImageButton
        
        // Runs last because the read-only branch changes the adapter built above.
        setOpView(isCanSave);
    }

    private void setOpView(boolean isCanSave)
    {
        // 根据是否可保存设置控件可用状态
        lnlTopOp.setVisibility(isCanSave ? View.VISIBLE : View.INVISIBLE);
        rdbOk.setEnabled(isCanSave);
        rdbBug.setEnabled(isCanSave);
        tglIsReorganize.setEnabled(isCanSave);
        txvReworkLimit.setEnabled(isCanSave);
        txvReworkMode.setEnabled(isCanSave);
        edtReworkRequest.setEnabled(isCanSave);
        edtContent.setEnabled(isCanSave);
        if (!isCanSave)
        {
            // In view-only mode the add-photo cell is removed, so only the existing images stay in
            // the grid.
            adp.RemoveAddPhoto();  // 移除添加按钮
            adp.notifyDataSetChanged();
            gvPhotos.setIsJustView(true);
        }
    }

    /**
     * Listeners are reassigned on every resume, each one replacing the last. Because they are
     * attached after initData, the programmatic check() calls during setup never reach them.
     */
    protected void onResume()
    {
        super.onResume();

        lnlTopBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                onBack();
            }
        });
        lnlTopOp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // prepareToSave both validates and normalises item, for example by clearing rework
                // fields; on failure it has already shown a toast.
                if (!prepareToSave())
                    return;
                // Content is trimmed, and for a normal result it may be empty.
                item.Content = edtContent.getText().toString().trim();
                item.IsUpload = 0;
                PhotoE photo = new PhotoE();
                photo.ClientTableID = item.ID;
                // Both table ids are set to the item's own ID.
                photo.ServerTableID = item.ID;
                photo.IsUpLoad = 0;  //(初始默认为0)
                photo.FileKind = FILE_KIND;
                ReturnCodeE code = bPhotoDB.Save(photo,adp.getFileNames());    //保存完成图片的文件名
                // A negative code means the photo save failed; the file count is then left
                // unchanged, but the item is still returned with RESULT_OK.
                if (code.Code < 0)
                {
                    toastShow("附件保存失败", Toast.LENGTH_SHORT);
                }
                else
                {
                    // initFileView compares this count with the database count the next time the
                    // screen opens.
                    item.FileCount = adp.getFileNames().size();
                    bllOff.updateFitmentInspectItemFileCount(item.ID, item.FileCount, code);    //更新本地附件数量FileCount
                }
                //关闭界面
                Intent intent = new Intent();  //新建Intent
                Bundle b = new Bundle();      //创建Bundle
                b.putSerializable("Item", item);  //添加数据到Bundle中
                intent.putExtras(b);
                setResult(RESULT_OK, intent); //返回返回结果 RESULT_OK
                finish();
            }
        });
        txvReworkLimit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Declared final so the date callback can fill it in.
                final Date date = new Date();
                Date strDate = new Date();
                if (item.ReworkLimit != null && !item.ReworkLimit.isEmpty())
                {
                    strDate = DataUtils.getDate(item.ReworkLimit, "yyyy-MM-dd");
                    // The placeholder year 1900 gives 0 here, so the picker falls back to today.
                    if (strDate.getYear() <= 0)
                        strDate = new Date();
                }

                DatePickerDialog dialog = new DatePickerDialog(FitmentInspectAbnormal.this, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int j, int k)
                    {
                        // The day is set to 1 first so that changing the month cannot roll over.
                        // On 31 January, picking a date in February would otherwise make
                        // setMonth(1) give 3 March.
                        date.setDate(1);
                        date.setYear(i - 1900);  // Date 是从1900开始算的年份，所以要 -1900。其它不用改
                        // Both DatePicker and Date use zero-based months, so j passes through
                        // unchanged.
                        date.setMonth(j);
                        date.setDate(k);

                        item.ReworkLimit = DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
                        txvReworkLimit.setText(item.ReworkLimit);
                    }
                }, strDate.getYear() + 1900, strDate.getMonth(), strDate.getDate());
                dialog.show();
            }
        });
        txvReworkMode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(FitmentInspectAbnormal.this);
                builder.setTitle("请选择");

                builder.setItems(ReworkModeName, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        txvReworkMode.setText(ReworkModeName[which]);
                        // Stored one-based, so that 0 stays free for "no mode".
                        item.ReworkMode = which + 1;
                    }
                });
                builder.show();
            }
        });

        imgDown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The saved rows and the adapter list are both cleared before downloading, so the
                // fetched names replace the old list instead of adding to it. The results arrive
                // in the onSucc listener built in initFileView.
                bPhotoDB.delete(item.ID, FILE_KIND, new ReturnCodeE());//删除数据库中当前子项的附件图片信息
                adp.RemoveAll();  //清空当前图片
                fileTask.downloadByFileID(item.ID,item.PhotoAnnex,FILE_KIND);
            }
        });
        rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                // i is the id of the newly checked radio button.
                setOnItemResultChanged(i);
            }
        });
        lnlReorganizeCount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 跳转到 FitmentReorganizeList
                Intent intent = new Intent(FitmentInspectAbnormal.this, FitmentReorganizeList.class);
                // The history screen is keyed by this item's ID and shows its content text.
                intent.putExtra("FitmentCheckItemID", item.ID);
                intent.putExtra("ItemContent", item.ItemContent);
                startActivity(intent);
            }
        });
        tglIsReorganize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                setOnIsReorganizeChanged(b);
            }
        });
    }

    /**
     * Ids that match neither button, such as -1 when the group is cleared, leave the item and the
     * panels unchanged.
     */
    private void setOnItemResultChanged(int i)
    {
        if (i == rdbOk.getId()) // 正常
        {
            item.ItemResult = 1;
            lnlIsReorganize.setVisibility(View.GONE);
            lnlBug.setVisibility(View.GONE);
        }
        else if (i == rdbBug.getId()) // 异常
        {
            item.ItemResult = 2;
            lnlIsReorganize.setVisibility(View.VISIBLE);
            // Reapplies the current IsReorganize so the problem panel matches the toggle.
            setOnIsReorganizeChanged(item.IsReorganize == 1);
        }
    }

    /**
     * Only has an effect when the result is abnormal; in any other state a toggle change is not
     * written to item.
     */
    private void setOnIsReorganizeChanged(boolean b)
    {
        if (item.ItemResult == 2)
        {
            item.IsReorganize = b ? 1 : 0;
            lnlBug.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 功能描述: 初始化下载图片的ImageButton
     *
     */
    private void initFileView()
    {
        // On a successful download the new names join the grid, the download button is hidden and
        // the grid is shown.
        fileTask = new FileTask(this, mHttpTask, new FileTask.OnSuccListener()
        {
            @Override
            public void onSucc(List<String> downloadNameList)
            {
                adp.addItems(downloadNameList);
                adp.notifyDataSetChanged();
                imgDown.setVisibility(View.GONE);  //下载按钮为不可见
                gvPhotos.setVisibility(View.VISIBLE);
            }
        },null);
        // With no expected files the grid is shown straight away. With FileCount 3 but only 1 name
        // stored locally, the download button is shown instead and the grid is not made visible
        // here.
        if(item.FileCount == 0 ){
            gvPhotos.setVisibility(View.VISIBLE);
        }else {
            List<String> nameList = bPhotoDB.GetPhotoNameList(item.ID, FILE_KIND);// 获取附件图片列表
            int dbCount = nameList.size();
            if(dbCount !=item.FileCount){
                imgDown.setVisibility(View.VISIBLE);
            }else {
                gvPhotos.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks run in order and stop at the first gap with a toast. For example, an abnormal item
     * that needs rectification but has no deadline fails before the mode is checked.
     */
    private boolean prepareToSave()
    {
        if (item.ItemResult == 1) // 正常
        {
            resetRework();
        }
        else if (item.ItemResult == 2) // 异常
        {
            if (item.IsReorganize == 1) // 需要整改
            {
                // The displayed labels are checked rather than item fields, so a placeholder
                // deadline, which shows as blank, counts as missing.
                if (txvReworkLimit.getText().toString().trim().isEmpty())
                {
                    toastShow("请输入整改期限", Toast.LENGTH_SHORT);
                    return false;
                }
                if (txvReworkMode.getText().toString().trim().isEmpty())
                {
                    toastShow("请输入整改方式", Toast.LENGTH_SHORT);
                    return false;
                }
                if (edtReworkRequest.getText().toString().trim().isEmpty())
                {
                    toastShow("请输入整改建议", Toast.LENGTH_SHORT);
                    return false;
                }

                // The deadline and mode were already written to item by their dialogs; only the
                // request text is copied here.
                item.ReworkRequest = edtReworkRequest.getText().toString().trim();

            }
            else // 不需要整改
            {
                resetRework();
            }

            // The description and at least one photo are required only for an abnormal result.
            if (edtContent.getText().toString().trim().isEmpty())
            {
                toastShow("请输入问题描述", Toast.LENGTH_SHORT);
                return false;
            }
            if (adp.getFileNames().size() <= 0)
            {
                toastShow("请添加附件", Toast.LENGTH_SHORT);
                return false;
            }
        }
        else
        {
            toastShow("请选择巡查结果", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    private void resetRework()
    {
        // The placeholder date is shown as blank by initData and the date picker, since its
        // getYear() is 0.
        item.ReworkLimit = "1900-01-01";
        item.ReworkMode = 0;
        item.ReworkRequest = "";
        item.IsReorganize = 0;
    }

    public void onBackPressed()
    {
        onBack();
    }

    private void onBack()
    {
        // No data is returned, so the caller receives nothing from this session.
        setResult(RESULT_CANCELED);
        finish();
    }

    //拍照及选图回调
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is handed to the grid, which handles the photo-taking and picking requests.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
    }

    //定位信息
    private LocationE locationE = new LocationE();

    /**
     * Fills the user and project fields, registers the callback, then starts the shared client.
     */
    private void getLocation()
    {
        locationE.functionName = "装修巡查";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        locationE.projectName = LocalStoreSingleton.getInstance().getDepartmentName();
        final LocationClient mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback()
        {
            @Override
            public void onLocationCallback(BDLocation bdLocation, String String_Latitude_BD09LL, String String_Lontitude_BD09LL, String strError)
            {
                // The client is stopped on the first callback, so only one address is recorded per
                // screen.
                mLocationClient.stop();
                // Falls back to the fixed text when there is an error or an empty address.
                if (TextUtils.isEmpty(strError) && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                    locationE.Addr = bdLocation.getAddrStr();
                } else {
                    locationE.Addr = "未获取到当前定位信息";
                }
            }
        });
        mLocationClient.start();
    }
}
