/*
 * Builds the rows of a list of quality change records. Each row shows the point name, check
 * content, state, a schedule label, a deadline, a remark, a check image and a photo grid. Row taps
 * and taps on blank grid space go to the listener's onItemClick, while taps on the check image go
 * to onCheckChanged. Photos come first from local storage, looked up by the record's ID, Guid and
 * FILE_KIND; when the local count differs from FileCount, a download button fetches them through
 * FileTask and adds them to that row's grid. update swaps in a new list and redraws the whole
 * list.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityChange;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.ClickableGridView;
import com.brirador.wygljava.views.basic_views.popupMenu.PhotoShowViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 质量整改列表适配器
 */
public class HXQualityChangeListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Replaced as a reference by the constructor and update, not copied; getCount calls size() on
     * it, so it must not be null.
     */
    private List<HX_B_QualityChange> list = new ArrayList<HX_B_QualityChange>();
    /**
     * Optional; every click handler below checks it for null before forwarding.
     */
    private OnItemClickListener listener;
    private HttpTask httpTask;

    private GridHttpImgAdapter imgAdapter;
    /**
     * The same value goes to both the local photo lookup and the download, so both work on the
     * same kind of file.
     */
    private final short FILE_KIND = 60;

    public HXQualityChangeListAdapter(Context context, HttpTask httpTask, List<HX_B_QualityChange> changes) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.httpTask = httpTask;
        this.list = changes;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a freshly inflated row are made on every call, so the listeners set
        // below are tied only to this position.
        final ViewHolder holder = new ViewHolder();

        convertView = inflater.inflate(R.layout.a_hx_quality_change_listview_item, null);
        holder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
        holder.gvPhotos = (ClickableGridView) convertView.findViewById(R.id.gvPhotos);
        holder.imgDown = (ImageButton) convertView.findViewById(R.id.imgDown);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.CheckChontent = (TextView) convertView.findViewById(R.id.CheckChontent);
        holder.type = (TextView) convertView.findViewById(R.id.type);
        holder.SchduleRule = (TextView) convertView.findViewById(R.id.SchduleRule);
        holder.ReviseLimit = (TextView) convertView.findViewById(R.id.ReviseLimit);
        holder.CheckRemark = (TextView) convertView.findViewById(R.id.CheckRemark);
        holder.item_LL = (LinearLayout) convertView.findViewById(R.id.item_LL);


        HX_B_QualityChange change = list.get(position);
        // When IsImprove is 1, the deadline shows as the ReviseLimit date in yyyyMMdd form and the
        // icon stays gray-checked. Otherwise it shows DeadlineDays plus a day suffix (3 becomes
        // "3天"), and the icon follows isNeedupLoad.
        if (list.get(position).IsImprove == 1) {
            holder.ReviseLimit.setText(DataUtils.getDateTimeFormatCustom(change.ReviseLimit, "yyyyMMdd"));
            holder.img_check.setImageResource(R.drawable.service_chooseuser_checkbox_on_gray);
        } else {
            String str = change.DeadlineDays + "天";
            holder.ReviseLimit.setText(str);
            setCheckBoxChecked(holder.img_check, list.get(position).isNeedupLoad);
        }

        setImageGridView(holder, position, change);
        holder.name.setText(change.PointName);
        holder.CheckChontent.setText(change.CheckContent);
        holder.type.setText(change.ReviseStateStr);
        holder.type.setVisibility(TextUtils.isEmpty(change.ReviseStateStr) ? View.GONE : View.VISIBLE);
        // Only ReviseType 1, 2 and 3 set a label; any other value leaves the text as inflated.
        switch (change.ReviseType) {
            case 2:
                holder.SchduleRule.setText("限期");
                break;
            case 1:
                holder.SchduleRule.setText("即刻");
                break;
            case 3:
                holder.SchduleRule.setText("系统");
                break;
        }
        holder.CheckRemark.setText(change.CheckRemark);
        holder.CheckRemark.setVisibility(TextUtils.isEmpty(change.CheckRemark) ? View.GONE : View.VISIBLE);
        holder.item_LL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (HXQualityChangeListAdapter.this.listener != null) {
                    HXQualityChangeListAdapter.this.listener.onItemClick(position);
                }
            }
        });

        // Passes the ImageView itself; the adapter does not flip the icon, so the listener must
        // redraw it, for example with setCheckBoxChecked.
        holder.img_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HXQualityChangeListAdapter.this.listener != null) {
                    HXQualityChangeListAdapter.this.listener.onCheckChanged(holder.img_check, position);

                }
            }
        });

        return convertView;
    }

    /**
     * Keeps the given list without copying, so later changes to it show up at the next redraw.
     */
    public void update(List<HX_B_QualityChange> changes) {
        this.list = changes;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static interface OnItemClickListener {
        public void onItemClick(int position);

        void onCheckChanged(ImageView imageView, int position);
    }

    private static class ViewHolder {
        ImageView img_check;
        TextView name;
        TextView CheckChontent;
        TextView type;
        //整改方式
        TextView SchduleRule;
        //整改期限
        TextView ReviseLimit;
        TextView CheckRemark;

        LinearLayout item_LL;
        //图片控件
        ImageButton imgDown;
        ClickableGridView gvPhotos;


    }

    /**
     * Maps the flag to the on or off drawable; it is public so a listener can reuse it from
     * onCheckChanged.
     */
    public void setCheckBoxChecked(ImageView imageView, boolean isChecked) {
        if (isChecked) {
            imageView.setImageResource(R.drawable.service_chooseuser_checkbox_on);
        } else {
            imageView.setImageResource(R.drawable.service_chooseuser_checkbox_off);
        }
    }

    /**
     * Fills one row's photo grid from local files and wires the download, photo tap and
     * blank-touch handlers to that row's own adapter.
     */
    private void setImageGridView(final ViewHolder holder, final int position, final HX_B_QualityChange change) {
        B_Photo_Sql sql = new B_Photo_Sql(context);
        //上传的文件在本地的路径
        List<String> localFiles = sql.GetPhotoNameList(change.ID, change.Guid, FILE_KIND);
        //http下载到的文件本地路径
        List<Integer> httpFiles = new ArrayList<>();
        // The grid starts with the local file names only; downloads are appended to this same
        // adapter later.
        final GridImageAdapter adp = new GridImageAdapter(context,localFiles, httpFiles);
        holder.gvPhotos.setAdapter(adp);

        // Three cases: with no files, both views are hidden. With FileCount 3 and 1 local file,
        // the button shows and the grid is hidden. With 3 local files, the grid shows at once. Any
        // mismatch, larger or smaller, shows the button.
        if (change.FileCount == 0) {// 无图片不显示下载按钮
            holder.imgDown.setVisibility(View.GONE);
            holder.gvPhotos.setVisibility(View.GONE);
        }else if(localFiles.size() != change.FileCount){// 本地未存这些图片，显示下载按钮
            holder.imgDown.setVisibility(View.VISIBLE);
            holder.gvPhotos.setVisibility(View.GONE);
        }else {// 本地已存图片，直接显示
            holder.imgDown.setVisibility(View.GONE);
            holder.gvPhotos.setVisibility(View.VISIBLE);
        }


        // 点击下载按钮
        holder.imgDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // An empty result still raises the toast and then swaps the button for the grid.
                FileTask.OnSuccListener succListener = new FileTask.OnSuccListener() {
                    @Override
                    public void onSucc(List<String> filePaths) {
                        if (filePaths.size() == 0){
                            Toast.makeText(context, "数据为空", Toast.LENGTH_SHORT).show();
                        }
                        adp.addItems(filePaths);
                        adp.notifyDataSetChanged();
                        holder.imgDown.setVisibility(View.GONE);
                        holder.gvPhotos.setVisibility(View.VISIBLE);
                    }
                };
                FileTask fileTask = new FileTask(context, httpTask, succListener, null);
                // FileID is unboxed here, so it must be non-null whenever the button can be
                // clicked.
                fileTask.downloadByFileID(change.ID,change.Guid,change.FileID.longValue(),FILE_KIND);
            }
        });

        // 点击图片打开大图查看
        holder.gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the photo's index in the grid, not the row; the path is passed
                // through the static setter before the activity starts.
                PhotoShowViewActivity.setPaperSource(adp.getFileNames().get(position));
                Intent intent = new Intent(context, PhotoShowViewActivity.class);
                context.startActivity(intent);
            }
        });

        // 点击空白处按条目点击处理
        holder.gvPhotos.setOnTouchBlankPositionListener(new ClickableGridView.OnTouchBlankPositionListener() {
            @Override
            public void onTouchBlank(MotionEvent event) {
                if (HXQualityChangeListAdapter.this.listener != null) {
                    HXQualityChangeListAdapter.this.listener.onItemClick(position);
                }
            }


        });

    }
}
