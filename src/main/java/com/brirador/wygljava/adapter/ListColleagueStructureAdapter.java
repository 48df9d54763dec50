/*
 * Builds a colleague list in which each entry is either a person (UserId other than 0) or a
 * department (UserId 0), and draws the two kinds differently. Three lists drive each row: list_all
 * supplies the rows, list_check marks which people are ticked, and syncChecklist marks people
 * whose box is greyed when Type is 2. Type also decides whether people get a checkbox at all and
 * whether the current user's own box is greyed. Every row is freshly inflated. update swaps the
 * row list, and the checked list when one is given, then redraws.
 */
package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.ColorHeadPhotoUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ListColleagueStructureAdapter extends BaseAdapter {
    /**
     * Null constructor arguments leave these empty lists in place, so getCount and the lookups
     * below never see null after construction.
     */
    private List<BColleagueInfo> list_all = new ArrayList<>();
    private List<BColleagueInfo> list_check = new ArrayList<>();
    private List<BColleagueInfo> syncChecklist = new ArrayList<>();
    private Context context;
    /**
     * Mode value compared against 1, 2 and 5 in getView. Any other value gives a plain list
     * without checkboxes.
     */
    private int Type = 0;
    private LayoutInflater inflater;
    private ColorHeadPhotoUtils colorHeadPhotoUtils;

    /**
     * @param Type 为 1、2、5 时人员行显示复选框，其余不显示
     */
    public ListColleagueStructureAdapter(Context context, List<BColleagueInfo> list_all, List<BColleagueInfo> list_check, List<BColleagueInfo> syncChecklist, int Type) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        if (list_all != null) {
            this.list_all = list_all;
        }
        if (list_check != null) {
            this.list_check = list_check;
        }
        if (syncChecklist != null) {
            this.syncChecklist = syncChecklist;
        }
        this.Type = Type;
        this.colorHeadPhotoUtils = new ColorHeadPhotoUtils();
    }

    @Override
    public int getCount() {
        return list_all.size();
    }

    @Override
    public Object getItem(int position) {
        return list_all.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();
        // Because each row is newly inflated, the grey checkbox backgrounds and click listeners
        // set below apply only to this row and need no reset.
        convertView = inflater.inflate(R.layout.basic_list_item_colleague_structure, null);
        vh.txvOrg = (TextView) convertView.findViewById(R.id.txvOrgItem);
        vh.txvDescribe = (TextView) convertView.findViewById(R.id.txvDescribeItem);
        vh.imvOrgTitle = (TextView) convertView.findViewById(R.id.imvOrgTitle);
        vh.imvOrgBg = (CircleImageView) convertView.findViewById(R.id.imvOrgBg);
        vh.txvPhone = (TextView) convertView.findViewById(R.id.txvPhone);
        vh.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        vh.line1 = convertView.findViewById(R.id.line1);
        vh.line2 = convertView.findViewById(R.id.line2);
        vh.tvUserAccount = (TextView) convertView.findViewById(R.id.tv_user_account);

        convertView.setTag(vh);

        // A department row never shows a checkbox, even in a selectable Type. line1 and line2 swap
        // so that exactly one divider shows per row.
        if ((Type == 1 || Type == 2 || Type == 5) && list_all.get(position).UserId != 0) {
            vh.checkBox.setVisibility(View.VISIBLE);
            vh.line1.setVisibility(View.VISIBLE);
            vh.line2.setVisibility(View.GONE);
        } else {
            vh.checkBox.setVisibility(View.GONE);
            vh.line1.setVisibility(View.GONE);
            vh.line2.setVisibility(View.VISIBLE);
        }

        if (list_all.get(position).UserId != 0) {
            boolean flag = false;

            // The box starts unticked and is ticked when list_check has an entry with the same
            // UserId. Matching is by id, so separate objects for the same person still match.
            vh.checkBox.setChecked(flag);
            for (int i = 0; i < list_check.size(); i++) {
                if (list_all.get(position).UserId == list_check.get(i).UserId) {
                    vh.checkBox.setChecked(true);
                    break;
                }
            }

            //Type 为 1 时当前用户自己的复选框显示为灰色
            if (Type == 1 && list_all.get(position).UserId == LocalStoreSingleton.getInstance().getUserId()) {
                vh.checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.service_chooseuser_checkbox_on_gray));
            }
            // The loop stops at the first matching UserId. A match changes the look only when Type
            // is 2, where it greys the box.
            for (int i = 0; i < syncChecklist.size(); i++) {
                if (list_all.get(position).UserId == syncChecklist.get(i).UserId) {
                    if (Type == 2) {
                        vh.checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.service_chooseuser_checkbox_on_gray));
                    }
                    break;
                }
            }
            vh.txvOrg.setText(list_all.get(position).UserName);
            vh.tvUserAccount.setText(list_all.get(position).Account);
            vh.txvDescribe.setText(list_all.get(position).DepartmentName);
            vh.txvPhone.setText(list_all.get(position).MobilePhone);

            // An IsHidePhone value of 1 hides the number, and any other value shows it.
            if (list_all.get(position).IsHidePhone == 1) {
                vh.txvPhone.setVisibility(View.GONE);
            } else {
                vh.txvPhone.setVisibility(View.VISIBLE);
            }

        } else {

            vh.txvOrg.setText(list_all.get(position).DepartmentName);
            vh.tvUserAccount.setText("");
            // Department rows use the fixed word for department as their description and show the
            // department's Tel instead of a mobile number.
            vh.txvDescribe.setText("部门");
            vh.txvPhone.setText(list_all.get(position).Tel);

            // Tapping the number dials it. The cast requires the adapter's context to be an
            // Activity.
            vh.txvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.callPhone((Activity) context, list_all.get(position).Tel);
                }
            });
        }

        if (list_all.get(position).UserId != 0) {

            // Person rows carry no drawable beside the number, unlike department rows, which get
            // an arrow.
            vh.txvPhone.setCompoundDrawables(null, null, null, null);

            String photoUrl = null;
            // An empty photo path and the literal text "null" both count as no photo, so setPhoto
            // receives null.
            if (!TextUtils.isEmpty(list_all.get(position).PhotoUrl) && !list_all.get(position).PhotoUrl.equals("null")) {
                photoUrl = MenuUtils.GetAccessUrl(list_all.get(position).PhotoUrl);
            }

            colorHeadPhotoUtils.setPhoto(list_all.get(position).UserId, list_all.get(position).UserName
                    , photoUrl, vh.imvOrgTitle, vh.imvOrgBg, list_all.get(position).UserId);

        } else {
            // Departments show an arrow after the number, no initials text, and the department
            // icon in place of a photo.
            vh.txvPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.equip_arrow), null);

            vh.imvOrgTitle.setText("");
            ImageLoader.getInstance().displayImage(null, vh.imvOrgBg);
            vh.imvOrgBg.setBackgroundResource(R.drawable.icon_dept);
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView txvOrg;
        private TextView txvDescribe;
        private TextView txvPhone;
        private TextView tvUserAccount;
        private TextView imvOrgTitle;
        private CircleImageView imvOrgBg;
        private CheckBox checkBox;
        private View line1;
        private View line2;
    }

    /**
     * list_all is replaced even when null, while a null list_check keeps the existing ticks. For
     * example, update(newRows, null) redraws with the same people ticked.
     */
    public void update(List<BColleagueInfo> list_all, List<BColleagueInfo> list_check) {
        this.list_all = list_all;
        if (list_check != null) {
            this.list_check = list_check;
        }
        notifyDataSetChanged();
    }
}
