/*
 * Binds each service-process step in a list of ServiceProcessE records to a recycled row view,
 * using the standard ViewHolder pattern. Each row shows the step name and user, a start~deal time
 * range, a status icon, optional advice and description, and a user photo loaded by Universal
 * Image Loader. Whether a deal date exists decides both the status icon and the date text. When
 * GlobalApplication's isYangGuangCheng check passes, the row is reduced to a single deal-date
 * line.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.service.ServiceProcessE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ServiceProcessAdapter extends ArrayAdapter<ServiceProcessE> {
    private LayoutInflater INFLATER;
    /**
     * Photo options built once per adapter: a rounded displayer with radius 90, in-memory caching,
     * and the default user photo for loading, failure and empty URIs.
     */
    DisplayImageOptions options;
    final Context context;
    List<ServiceProcessE> lst;

    public ServiceProcessAdapter(Context context, List<ServiceProcessE> lstLease) {
        super(context, 0, lstLease);
        INFLATER = LayoutInflater.from(context);
        this.context = context;
        lst = lstLease;

        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(90))
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.service_user_photo)
                .showImageForEmptyUri(R.drawable.service_user_photo)
                .showImageOnLoading(R.drawable.service_user_photo).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ServiceProcessE busEntity = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = INFLATER.inflate(R.layout.basic_list_item_service_process, parent, false);
            holder = new ViewHolder();
            // The holder is stored under a keyed tag, using the layout id as key, so the getTag
            // call for recycled views must use the same key.
            convertView.setTag(R.layout.basic_list_item_service_process, holder);

            holder.txvProcessName = (TextView) convertView.findViewById(R.id.txvProcessName);
            holder.txvUserName = (TextView) convertView.findViewById(R.id.txvUserName);
            holder.txvDate = (TextView) convertView.findViewById(R.id.txvDate);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.txvAdvice = (TextView) convertView.findViewById(R.id.txvAdvice);
            holder.imvStat = (ImageView) convertView.findViewById(R.id.imvStat);
            holder.imvPhoto = (ImageView) convertView.findViewById(R.id.imvPhoto);
            holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_service_process);
        }

        holder.txvProcessName.setText(busEntity.StepName);
        holder.txvUserName.setText(busEntity.UserName);


        // A date whose year is not above zero counts as unset and becomes an empty string; for
        // example a set StartDate with an unset DealDate renders as "start~".
        String startDateStr = DataUtils.getDate(busEntity.StartDate).getYear() > 0 ? DataUtils.getDateTimeFormatNormal(busEntity.StartDate) : "";
        String dealDateStr = DataUtils.getDate(busEntity.DealDate).getYear() > 0 ?  DataUtils.getDateTimeFormatNormal(busEntity.DealDate) : "";
        holder.txvDate.setText(startDateStr + "~" + dealDateStr);

        // The status icon follows the deal date alone: service_process_stat_1 while it is empty,
        // service_process_stat_2 once it is set.
        if (dealDateStr.isEmpty())
            holder.imvStat.setImageResource(R.drawable.service_process_stat_1);
        else
            holder.imvStat.setImageResource(R.drawable.service_process_stat_2);

        // Both branches set visibility because a recycled row may still hold another item's advice
        // state.
        if (busEntity.Advice != null && !busEntity.Advice.isEmpty()) {
            holder.txvAdvice.setVisibility(View.VISIBLE);
            holder.txvAdvice.setText(busEntity.Advice);
        } else {
            holder.txvAdvice.setVisibility(View.GONE);
        }

        //加载用户头像
        if(busEntity.PhotoUrl!=null && !busEntity.PhotoUrl.equals("")){
            // PhotoUrl is a path that MenuUtils turns into a full access URL before loading.
            // When it is null or empty, loading is skipped and the default photo is shown.
            String URL= MenuUtils.GetAccessUrl( busEntity.PhotoUrl );
            ImageLoader.getInstance().displayImage(URL,holder.imvPhoto,options);
        } else {
            // Cancels any load still pending on this recycled ImageView, so an earlier row's photo
            // cannot arrive later and replace the default image.
            ImageLoader.getInstance().cancelDisplayTask(holder.imvPhoto);
            holder.imvPhoto.setImageResource(R.drawable.service_user_photo);
        }

        // Reset to GONE first because the view may be recycled. When both Description and
        // HistoryRemark are non-empty, HistoryRemark wins, since it is written last.
        holder.tvDescription.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(busEntity.Description)) {
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(busEntity.Description);
        }
        
        if (!TextUtils.isEmpty(busEntity.HistoryRemark)) {
            holder.tvDescription.setVisibility(View.VISIBLE);
            // "<br>" contains no regex metacharacters, so replaceAll swaps each literal tag for a
            // newline.
            holder.tvDescription.setText(busEntity.HistoryRemark.replaceAll("<br>", "\n"));
        }

        // Runs after the general binding, so it overrides the advice and date visibility set above
        // and shows only the deal date, which may be empty.
        if (GlobalApplication.getInstance().isYangGuangCheng(context)) {
            holder.txvAdvice.setVisibility(View.GONE);
            holder.txvDate.setVisibility(View.GONE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(dealDateStr);
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView txvProcessName, txvUserName, txvDate, txvAdvice, tvDate, tvDescription;
        public ImageView imvStat, imvPhoto;
    }
}
