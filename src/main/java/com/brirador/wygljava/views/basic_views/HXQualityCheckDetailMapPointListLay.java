/*
 * Builds a collapsible panel with a top bar over a ListView of check points, and animates its
 * height between three sizes: 0 when hidden, the bar plus one row, and the bar plus the whole list
 * capped at two thirds of Constants.WINDOWS_HEIGHT_PX. Once an adapter exists, tapping the bar
 * switches between the single-row and list views, and tapping a row passes its position to
 * OnItemClickListener. selectPosition is shared by showItem, which scrolls to that row, and by the
 * adapter, which highlights it. setAdapter must be called before showList, because showList reads
 * the list size. Each height change runs a ResizeAnimation that writes this view's layout params,
 * so the view needs layout params before any show or hide call.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.quality.HxCheckDetailMapPointE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.util.List;

public class HXQualityCheckDetailMapPointListLay extends LinearLayout
{

    private Context context;
    private LinearLayout lnlTopBar;
    private ImageView imvFlag;
    private ListView listView;
    private OnItemClickListener listener;

    private List<HxCheckDetailMapPointE> list;

    private DetailAdapter adp;

    /**
     * Both heights are set in init, from 26dp and 75dp converted to pixels.
     */
    private int TOP_BAR_HEIGHT;
    private int LIST_ITEM_HEIGHT;
    /**
     * Used as the duration, in milliseconds, of each animated height change.
     */
    private final int LAYOUT_ANIMATION_DELAY = 300;

    private Handler handler = new Handler();

    /**
     * True while only one row shows. The top bar's tap handler uses it to choose the next view.
     */
    private boolean isShowSingleItem = false;
    /**
     * Index of the highlighted row, set by showItem and compared with each position in getView.
     */
    private int selectPosition = 0;

    public HXQualityCheckDetailMapPointListLay(Context context)
    {
        super(context, null);
        init(context);
    }

    public HXQualityCheckDetailMapPointListLay(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
        init(context);
    }

    public HXQualityCheckDetailMapPointListLay(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        // The layout is inflated into this view, so the lookups below search this panel's own
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.basic_view_hx_quality_check_detail_map_point_list, this);
        lnlTopBar = (LinearLayout) view.findViewById(R.id.lnlTopBar);
        imvFlag = (ImageView) view.findViewById(R.id.imvFlag);
        listView = (ListView) view.findViewById(R.id.listView);

        TOP_BAR_HEIGHT = Utils.dp2px(this.context, 26);
        LIST_ITEM_HEIGHT = Utils.dp2px(this.context, 75);

        lnlTopBar.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Bar taps are ignored until setAdapter has run, since showList needs the list.
                if (adp != null)
                {
                    if (isShowSingleItem)
                    {
                        showList();
                    }
                    else
                    {
                        showItem(selectPosition);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (listener != null)
                {
                    // Only the position is reported, and the caller looks up the matching point in
                    // its own list.
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setAdapter(Context context, List<HxCheckDetailMapPointE> list)
    {
        // The adapter is rebuilt only when a different list instance arrives. Passing the same
        // instance again keeps the current adapter, and changed contents appear only at the next
        // notifyDataSetChanged, such as the one in showItem.
        if (this.list != list || adp == null)
        {
            this.list = list;
            adp = new DetailAdapter(context, list);
            listView.setAdapter(adp);
        }
    }

    public void showItem(int postion)
    {
        selectPosition = postion;
        // Captured before the flag is set at the end of this method, so the listener can tell
        // whether the panel was already showing a single row.
        final boolean lastIsShowSingleItem = isShowSingleItem;
        if (adp != null)
        {
            // Rows are rebound to move the highlight to the new selectPosition.
            adp.notifyDataSetChanged();
        }
        setHeight(TOP_BAR_HEIGHT + LIST_ITEM_HEIGHT, true, new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation arg0)
            {
                // When the panel was already showing one row, the list scrolls smoothly while the
                // height animates. Coming from the list view or from hidden, positioning waits
                // until the animation ends.
                if (lastIsShowSingleItem)
                {
                    listView.smoothScrollToPosition(selectPosition);
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                // When coming from single-row mode, a 250ms delay lets the smooth scroll finish
                // before setSelection snaps the row into place. Otherwise it snaps immediately.
                handler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        listView.setSelection(selectPosition);
                    }
                }, lastIsShowSingleItem ? 250 : 0);
            }
        });

        setVisibility(View.VISIBLE);
        imvFlag.setImageResource(R.drawable.drop_down_selected_icon2);
        isShowSingleItem = true;
    }

    public void showList()
    {
        // For example, with rows of 150px, 10 points give 1500px. A window height of 1920 gives
        // 1920 / 3 * 2 = 1280, so the list part is capped at 1280px. The division happens first in
        // integer math.
        int listHeight = LIST_ITEM_HEIGHT * list.size();
        int maxHeight = Constants.WINDOWS_HEIGHT_PX / 3 * 2;
        setHeight(TOP_BAR_HEIGHT + (listHeight >= maxHeight ? maxHeight : listHeight), true, null);
        setVisibility(View.VISIBLE);
        imvFlag.setImageResource(R.drawable.drop_down_unselected_icon);
        isShowSingleItem = false;
    }

    /**
     * With animation, the panel shrinks to 0 and becomes INVISIBLE only once the animation ends,
     * so the collapse stays visible. Without animation, a zero-length resize runs and the panel is
     * hidden at once.
     */
    public void hide(boolean isEnableAnimate)
    {
        if (isEnableAnimate)
        {
            setHeight(0, true, new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    setVisibility(View.INVISIBLE);
                }
            });
        }
        else
        {
            setHeight(0, false, null);
            setVisibility(View.INVISIBLE);
        }
        // Reset so that a later bar tap opens the single-row view.
        isShowSingleItem = false;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Wraps the panel's current list, and getItem reads that same list by index.
     */
    private class DetailAdapter extends ArrayAdapter<HxCheckDetailMapPointE>
    {
        private LayoutInflater INFLATER;
        private Context context;
        private List<HxCheckDetailMapPointE> list;

        public DetailAdapter(Context context, List<HxCheckDetailMapPointE> list)
        {
            super(context, 0, list);
            this.context = context;
            this.INFLATER = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public HxCheckDetailMapPointE getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder vh = null;
            HxCheckDetailMapPointE item = getItem(position);
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_hx_quality_check_detail_map_point, parent, false);
                vh = new ViewHolder();
                // The holder is stored under the layout's resource id, used as a tag key, so it
                // does not collide with the view's plain tag.
                convertView.setTag(R.layout.basic_list_item_hx_quality_check_detail_map_point, vh);

                vh.lnlItem = (LinearLayout) convertView.findViewById(R.id.lnlItem);
                vh.txvIndex = (TextView) convertView.findViewById(R.id.txvIndex);
                vh.txvPointName = (TextView) convertView.findViewById(R.id.txvPointName);
                vh.txvCheckStateStr = (TextView) convertView.findViewById(R.id.txvCheckStateStr);
                vh.txvCheckContent = (TextView) convertView.findViewById(R.id.txvCheckContent);
                vh.txvUpdateDate = (TextView) convertView.findViewById(R.id.txvUpdateDate);
                vh.txvPointError = (TextView) convertView.findViewById(R.id.txvPointError);
            }
            else
            {
                vh = (ViewHolder) convertView.getTag(R.layout.basic_list_item_hx_quality_check_detail_map_point);
            }

            // Compares against the outer panel's selectPosition. showItem calls
            // notifyDataSetChanged so that rows rebind when the selection moves.
            if(position == selectPosition){
                vh.lnlItem.setBackgroundColor(Color.parseColor("#ecf2f9"));
            }
            else{
                vh.lnlItem.setBackgroundResource(R.drawable.all_click_with_bg_selector);
            }

            // A latitude or longitude of exactly zero is treated as missing coordinates, and the
            // error label shows.
            if (item.PointLat == 0 || item.PointLng == 0) {
                vh.txvPointError.setVisibility(View.VISIBLE);
            } else {
                vh.txvPointError.setVisibility(View.GONE);
            }

            vh.txvIndex.setText(item.Tag);
            vh.txvPointName.setText(item.PointName);
            vh.txvCheckStateStr.setText(item.CheckStateStr);
            vh.txvCheckContent.setText(item.CheckContent);
            // An empty or null LocationTime shows as blank instead of being passed to the date
            // formatter.
            vh.txvUpdateDate.setText(TextUtils.isEmpty(item.LocationTime) ? "" : DataUtils.getDateTimeFormatNormal(item.LocationTime));

            return convertView;
        }

        private class ViewHolder
        {
            public LinearLayout lnlItem;
            public TextView txvIndex;
            public TextView txvPointName;
            public TextView txvCheckStateStr;
            public TextView txvCheckContent;
            public TextView txvUpdateDate;
            public TextView txvPointError;
        }

    }

    /**
     * Animates a view's layout height linearly over the interpolated time. On each frame it writes
     * start + delta * t into the layout params and requests a new layout.
     */
    private class ResizeAnimation extends Animation
    {
        private View view;
        private int startHeight;
        private int deltaHeight;

        public ResizeAnimation(View view)
        {
            this.view = view;
        }

        public void setParams(int startHeight, int endHeight)
        {
            this.startHeight = startHeight;
            // Only the difference is kept. For example, going from 400 to 0 stores a delta of
            // -400.
            this.deltaHeight = endHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // For example, a start of 0 and a delta of 400 at t = 0.25 writes a height of 100.
            params.height = (int) (startHeight + deltaHeight * interpolatedTime);
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds()
        {
            return true;
        }
    }

    /**
     * The animation starts from whatever height the layout params hold now, so a resize that
     * interrupts another continues from the last height written. Starting it replaces any
     * animation already set on this view. A zero duration still applies the final height through
     * the animation.
     */
    private void setHeight(int height, boolean isEnableAnimate, Animation.AnimationListener listener)
    {
        ResizeAnimation animatin = new ResizeAnimation(this);
        animatin.setParams(getLayoutParams().height, height);
        animatin.setDuration(isEnableAnimate ? LAYOUT_ANIMATION_DELAY : 0);
        animatin.setAnimationListener(listener);
        this.startAnimation(animatin);
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }
}
