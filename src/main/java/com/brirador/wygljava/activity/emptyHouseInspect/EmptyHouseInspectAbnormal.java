/*
 * Edits one empty-house inspection item marked normal or abnormal. It shows the item passed in the
 * "Item" extra and lets the user write a remark and attach up to nine files. On save it writes the
 * attachment list and file count to the local database, then returns the updated item with
 * RESULT_OK. Attachments are keyed by item ID and file kind 30. When the local count differs from
 * the item's FileCount, a download button appears that wipes local attachments and fetches them
 * again through FileTask. Back, by button or key, returns RESULT_CANCELED with no data.
 */
package com.brirador.wygljava.activity.emptyHouseInspect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.emptyHouseInspect.B_EmptyHouseInspect_Sql;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.emptyHouseInspect.EmptyHouseInspectItemE;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.List;

/**
 * 空关巡查-异常反馈 页面
 * @ClassName:     EmptyHouseInspectAbnormal
 */
public class EmptyHouseInspectAbnormal extends BaseActivity {

    private TextView txvTopTitle;               //页面标题
    private LinearLayout lnlTopBack;            //返回按钮
    private LinearLayout lnlTopOp;              //右上角操作 按钮布局 （保存）
    private TextView txvTopOp;                  //右上角操作 按钮文字

    private EmptyHouseInspectItemE item;        //空关巡查项（上级页面传送）
    private TextView txvItemName;               //巡查项名称
    private TextView txvItemContent;            //巡查项内容
    private TextView txvItemResult;             //巡查结果
    private EditText edtItemRemark;             //巡查备注

    private ImageButton imgDown;                //（附件）下载按钮
    private MediaTakerGridView gvPhotos;        //（附件）显示布局

    private B_EmptyHouseInspect_Sql bllOff;     //空关巡查对应数据库对象
    private B_Photo_Sql bPhotoDB;               //（附件）附件对应数据库对象

    /**
     * Together with the item ID, this code keys this screen's attachments in the photo table, in
     * deletion and in downloads. Records saved under another value would not be found here.
     */
    private final short FILE_KIND = 30;        //附件类别编码（空关巡查）
    private GridImageAdapter adp;               //适配器
    private FileTask fileTask;

    /**
     * getLocation fills the name fields before the object is handed to the media grid. Addr is set
     * only later, when the location callback fires.
     */
    private LocationE locationE = new LocationE();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_emptyhouseinspect_abnormal);

        // Both database helpers must exist before initData, which reads attachment names through
        // bPhotoDB.
        bllOff = new B_EmptyHouseInspect_Sql(this);
        bPhotoDB = new B_Photo_Sql(this);

        initView();
        initData();
    }

    //初始化控件
    private void initView(){
        txvTopTitle = findViewById(R.id.txvTopTitle);
        lnlTopBack = findViewById(R.id.lnlTopBack);
        lnlTopOp = findViewById(R.id.lnlTopOp);
        txvTopOp = findViewById(R.id.txvTopOp);
        txvTopOp.setText("保存");

        txvItemName = findViewById(R.id.txvItemName);
        txvItemContent = findViewById(R.id.txvItemContent);
        txvItemResult = findViewById(R.id.txvItemResult);
        edtItemRemark = findViewById(R.id.edtItemRemark);

        imgDown = findViewById(R.id.imgDown);
        gvPhotos = findViewById(R.id.gvPhotos);
    }

    //初始化数据
    private void initData(){
        getLocation();

        item = (EmptyHouseInspectItemE) getIntent().getSerializableExtra("Item");
        // The result arrives in its own extra and overrides the item's stored value. 1 shows
        // normal in black, 2 shows abnormal in red, and any other value, including the default 0,
        // leaves both texts unset.
        item.ItemResult = getIntent().getIntExtra("ItemResult",0);

        if(item.ItemResult == 1) {
            txvTopTitle.setText("正常");
            txvItemResult.setText("正常");
            txvItemResult.setTextColor(Color.BLACK);
        }else if(item.ItemResult == 2) {
            txvTopTitle.setText("异常");
            txvItemResult.setText("异常");
            txvItemResult.setTextColor(Color.RED);
        }

        txvItemName.setText(item.ItemName);
        txvItemContent.setText(item.ItemContent);

        edtItemRemark.setText(item.ItemRemark == null ? "" : item.ItemRemark);
        edtItemRemark.setSelection(edtItemRemark.getText().toString().length());//定位光标到文字后面

        // Paths already saved locally for this item seed the grid, so reopening the screen shows
        // earlier attachments.
        List<String> imgPaths = bPhotoDB.GetPhotoNameList(item.ID, FILE_KIND);
        adp = new GridImageAdapter(this, imgPaths);
        gvPhotos.setMeidaAdapter(this, true, true, false, false, 9, adp, 1,locationE,false);   //9是最大附件数量

        initFileView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //返回按钮
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        //保存按钮（右上角）
        lnlTopOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //异常类型
                if(item.ItemResult == 2) {
                    // Only abnormal items require a non-blank remark and at least one attachment;
                    // a normal item can be saved with neither.
                    if(edtItemRemark.getText().toString().trim().isEmpty()) {
                        toastShow("请输入问题描述", Toast.LENGTH_SHORT);
                        return;
                    }
                    if(adp.getFileNames().size() <= 0){
                        toastShow("请添加附件", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                //保存 巡查备注
                item.ItemRemark = edtItemRemark.getText().toString().trim();
                //保存 巡查项附件数量
                PhotoE photo = new PhotoE();
                // Both the client and server table IDs take the local item ID.
                photo.ClientTableID = item.ID;
                photo.ServerTableID = item.ID;
                photo.IsUpLoad = 0;
                photo.FileKind = FILE_KIND;
                ReturnCodeE returncode = bPhotoDB.Save(photo, adp.getFileNames());
                // A negative code means the attachment save failed. FileCount is then left
                // unchanged, but the item is still returned with RESULT_OK.
                if(returncode.Code < 0) {
                    toastShow("附件保存失败", Toast.LENGTH_SHORT);
                }else {
                    item.FileCount = adp.getFileNames().size();
                    bllOff.updateEmptyHouseInspectItemFileCount(item.ID, item.FileCount, returncode);
                }
                //返回
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The item goes back under "Item", the same key it arrived under, carrying the new
                // remark and, on success, the new count.
                bundle.putSerializable("Item", item);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        //下载附件按钮
        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清空已有的附件
                bPhotoDB.delete(item.ID, FILE_KIND, new ReturnCodeE());
                // Local records and the grid are emptied before the download, so downloaded files
                // replace the old ones rather than being added to them.
                adp.RemoveAll();
                //下载
                fileTask.downloadByFileID(item.ID,item.FileID,FILE_KIND);
            }
        });

    }
    //加载附件
    private void initFileView() {
        //文件下载 类
        fileTask = new FileTask(this, mHttpTask, new FileTask.OnSuccListener() {
            @Override
            public void onSucc(List<String> list) {
                //下载文件之后的后续操作（handler）
                adp.addItems(list);
                adp.notifyDataSetChanged();

                // Once files arrive, the download button is hidden and the grid shown in its
                // place.
                imgDown.setVisibility(View.GONE);
                gvPhotos.setVisibility(View.VISIBLE);
            }
        }, null);

        if(item.FileCount == 0) {                                                                         //配置附件数量为0，不需要下载
            gvPhotos.setVisibility(View.VISIBLE);
        }else {
            List<String> imgPaths = bPhotoDB.GetPhotoNameList(item.ID, FILE_KIND);                      //配置附件数量不为0，比较本地文件数量和配置数量
            // For example, FileCount 3 with two local paths shows only the download button. The
            // grid is not made visible here; onSucc does that after the download.
            if (imgPaths.size() != item.FileCount) {                                                    //显示下载按钮
                imgDown.setVisibility(View.VISIBLE);
            } else{                                                                                     //显示附件列表
                gvPhotos.setVisibility(View.VISIBLE);
            }
        }
    }

    //重写系统返回键事件，执行自定义返回动作
    @Override
    public void onBackPressed() {
        onBack();
    }
    //统一 返回方式
    private void onBack() {
        // The cancel result carries no intent, so the caller keeps its own copy of the item and
        // the remark typed here is dropped.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    //拍照callback 这里需要重写
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result, whatever its request code, is passed with its codes to the media
        // grid's getMeidaPath.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
    }

    private void getLocation(){
        locationE.functionName = "空关巡查";
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        locationE.projectName = LocalStoreSingleton.getInstance().getDepartmentName();
        // The callback is set on the shared application before the client starts, so it is in
        // place for the first fix.
        final LocationClient mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String latitude, String longitude, String errorMessage) {
                // The client stops on the first callback, so only one fix is taken. An error
                // message or empty address stores a fixed placeholder text in Addr instead.
                mLocationClient.stop();
                if (TextUtils.isEmpty(errorMessage) && !TextUtils.isEmpty(location.getAddrStr())) {
                    locationE.Addr = location.getAddrStr();
                } else {
                    locationE.Addr = "未获取到当前定位信息";
                }
            }
        });
        mLocationClient.start();
    }
}
