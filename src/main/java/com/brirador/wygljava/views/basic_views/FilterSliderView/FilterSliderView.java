/*
 * Provides a side filter panel, placed in a DrawerLayout, that lists filter categories
 * (HxPopLeftE), each with a grid of single-choice toggle values (HxPopRightE), and can also host
 * one of several filter fragments in R.id.fragment_container. A caller picks the hosted fragment
 * with a show method or setFragment, then fills the category list with setData, then registers an
 * OnActionDoneClickListener. Clear resets every category and value flag and asks each hosted
 * fragment to clear itself. OK copies the hosted fragment's dates and IDs into the first category,
 * lets the fragment veto the action, and then hands the whole list to the listener.
 */
package com.brirador.wygljava.views.basic_views.FilterSliderView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.equip.EquipMaintainPlanFilterFragment;
import com.brirador.wygljava.activity.maintain.MaintainFilterFragment;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.fragment.arrears.ArrearsSliderViewFragment;
import com.brirador.wygljava.fragment.assetsWarehouse.AssetsWarehouseSliderViewFragment;
import com.brirador.wygljava.fragment.maintenanceVisa.MaintenanceVisaSliderViewFragment;
import com.brirador.wygljava.mvpmodule.houseVisit.HouseVisitSliderViewFragment;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.util.ArrayList;
import java.util.List;

public class FilterSliderView extends LinearLayout{
	private Context context;
	private Button btnClear;
	private Button btnOk;
	private FullSizeListView lsvFilterType;
	private FilterTypeAdapter filterTypeAdapter;
	private List<HxPopLeftE> lstFilterType;
	private OnActionDoneClickListener listener;
	private FilterSliderViewBaseFragment fragment;
	/**
	 * Each show method fills one of these fields; the Clear and OK handlers act on every one that
	 * is non-null, so calling two show methods on the same view makes both fragments take part.
	 */
	private SliderViewWarehouseFragment sliderViewWarehouseFragment = null;
    private AssetsWarehouseSliderViewFragment assetsWarehouseSliderViewFragment = null;
	private MaintenanceVisaSliderViewFragment maintenanceVisaSliderViewFragment = null;
    private ArrearsSliderViewFragment arrearsSliderViewFragment = null;
    private MaintainFilterFragment mMaintainFilterFragment = null;
    private EquipMaintainPlanFilterFragment mEquipMaintainPlanFilterFragment = null;
    private HouseVisitSliderViewFragment mHouseVisitSliderViewFragment = null;
    private Activity activity;
    /**
     * Set only by showArrearsFragment and never reset; while true, every value grid is drawn with
     * two columns.
     */
    private boolean isShowTwo = false;

	public FilterSliderView(Context context) {
		super(context, null);
		init(context);
	}
	public FilterSliderView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}
	public FilterSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

    /**
     * Stores the fragment in its own field and, through setFragment, as the base fragment, so
     * Clear calls both its clear and clearData. Unlike the other show methods it does not re-run
     * init, so data set before this call is kept.
     */
    public void showMaintainFragment(FragmentActivity activity){
        mMaintainFilterFragment = new MaintainFilterFragment();
        setFragment(activity,mMaintainFilterFragment);
    }

    public void showEquipMaintainFragment(FragmentActivity activity){
        mEquipMaintainPlanFilterFragment = new EquipMaintainPlanFilterFragment();
        setFragment(activity,mEquipMaintainPlanFilterFragment);
    }

	/**
	 * Re-runs init after scheduling the add. That swaps in a new, empty filter list, so setData
	 * must come after this call. The commit runs later, so the container
	 * is there by the time it does.
	 */
	public void showWareHouseFragment(FragmentActivity activity){
	    this.activity = activity;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        sliderViewWarehouseFragment = new SliderViewWarehouseFragment();
        transaction.add(R.id.fragment_container,sliderViewWarehouseFragment);
        transaction.commit();
        init(activity);
    }

    /**
     * Uses the given fragment's child fragment manager and replace instead of add, so whatever
     * already sits in that fragment's container is swapped out.
     */
    public void showWareHouseFragment(FragmentActivity activity,Fragment fragment,boolean IsShow){
        this.activity = activity;
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        sliderViewWarehouseFragment = new SliderViewWarehouseFragment();
        transaction.replace(R.id.fragment_container,sliderViewWarehouseFragment);

        transaction.commit();
        init(activity);
        // The flag is applied to the new instance right after the commit is scheduled, before the
        // fragment is attached.
        if(!IsShow){
            sliderViewWarehouseFragment.setLlTypeIsShow(false);
        }
    }

	public void showAssetsWareHouseFragment(FragmentActivity activity){
        this.activity = activity;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        assetsWarehouseSliderViewFragment = new AssetsWarehouseSliderViewFragment();
        transaction.add(R.id.fragment_container, assetsWarehouseSliderViewFragment);
        transaction.commit();
        init(activity);
    }

    public void showMaintenanceVisaSliderViewFragment(FragmentActivity activity){
        this.activity = activity;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        maintenanceVisaSliderViewFragment = new MaintenanceVisaSliderViewFragment();
        transaction.add(R.id.fragment_container, maintenanceVisaSliderViewFragment);
        transaction.commit();
        init(activity);
    }

    public void showArrearsFragment(FragmentActivity activity){
        this.activity = activity;
        // Set before init so that rows bound from then on use two columns.
        isShowTwo = true;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        arrearsSliderViewFragment = new ArrearsSliderViewFragment();
        transaction.add(R.id.fragment_container, arrearsSliderViewFragment);
        transaction.commit();
        init(activity);
    }

    public void showHouseVisitSliderViewFragment(FragmentActivity activity){
        this.activity = activity;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        mHouseVisitSliderViewFragment = new HouseVisitSliderViewFragment();
        transaction.add(R.id.fragment_container, mHouseVisitSliderViewFragment);
        transaction.commit();
        init(activity);
    }

	/**
	 * Only stores the fragment and schedules the add; the category list and button handlers are
	 * left as they are. Clear calls the fragment's clear and OK calls its confirm.
	 */
	public void setFragment(FragmentActivity activity, FilterSliderViewBaseFragment fragment){
		this.activity = activity;
	    this.fragment = fragment;
	    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();  
	    transaction.add(R.id.fragment_container, fragment);
	    transaction.commit();  
	}
	/**
	 * Called by every constructor and again by most show methods. Only the first call inflates
	 * into this view; each call rebuilds the list and button handlers. The listener field carries over.
	 */
	private void init(Context context){
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the root attaches the layout and returns this view; on later
		// calls lsvFilterType is already set, so the views are looked up on this instead of being
		// inflated a second time.
		View root = (lsvFilterType == null) ? inflater.inflate(R.layout.basic_view_filter_slider, this) : this;
		lsvFilterType = (FullSizeListView) root.findViewById(R.id.lsvFilterType);
      	btnClear = (Button) root.findViewById(R.id.btnClear);
      	btnOk = (Button) root.findViewById(R.id.btnOk);
      	
		// A fresh list and adapter replace the old ones, so any categories set earlier are dropped
		// and setData must be called again.
		lstFilterType = new ArrayList<HxPopLeftE>();
		filterTypeAdapter = new FilterTypeAdapter(context, lstFilterType);
		lsvFilterType.setAdapter(filterTypeAdapter);
		
		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the selection flags on the shared entries in place, including the value
				// lists that the grid adapters wrap, so the redraw shows every toggle off.
				for (HxPopLeftE ftE : lstFilterType) {
					ftE.isSelect = false;
					if (ftE.rightEs != null) {
						for (HxPopRightE vE : ftE.rightEs) {
							vE.isSelect = false;
						}
					}
				}
				filterTypeAdapter.notifyDataSetChanged();
		          // The base fragment and each typed fragment are cleared independently; any that
		          // were never shown are null and are skipped.
		          if (fragment != null) {
					fragment.clear();
				}
		          if (sliderViewWarehouseFragment != null){
		              sliderViewWarehouseFragment.clearData();
                  }
                if (assetsWarehouseSliderViewFragment != null){
                    assetsWarehouseSliderViewFragment.clearData();
                }
                if (maintenanceVisaSliderViewFragment != null){
                    maintenanceVisaSliderViewFragment.clearData();
                }
                if (arrearsSliderViewFragment != null){
                    arrearsSliderViewFragment.clearData();
                }

                if (mMaintainFilterFragment != null){
                    mMaintainFilterFragment.clearData();
                }
                if (mEquipMaintainPlanFilterFragment != null){
                    mEquipMaintainPlanFilterFragment.clearData();
                }

                if (mHouseVisitSliderViewFragment != null){
                    mHouseVisitSliderViewFragment.clearData();
                }
			}
		});
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, OK does nothing at all, not even the date checks.
				if (listener != null) {
                   // Values are written into the first category before the fragment's check runs,
                   // so a failed check still leaves them stored. With an empty list, both the copy
                   // and the check are skipped.
                   if(lstFilterType.size() > 0 && sliderViewWarehouseFragment != null){
                       lstFilterType.get(0).StartDate=sliderViewWarehouseFragment.getStartDate();
                       lstFilterType.get(0).EndDate=sliderViewWarehouseFragment.getEndDate();
                       lstFilterType.get(0).MaterialIDs=sliderViewWarehouseFragment.getMaterialIDs();
                       // When the check returns false, OK stops here and the listener is not
                       // called.
                       if(!sliderViewWarehouseFragment.ISAllPickDate()){
                           return;
                       }
                   }
                    if(lstFilterType.size() > 0 && assetsWarehouseSliderViewFragment != null){
                        lstFilterType.get(0).StartDate= assetsWarehouseSliderViewFragment.getStartDate();
                        lstFilterType.get(0).EndDate= assetsWarehouseSliderViewFragment.getEndDate();
                        lstFilterType.get(0).MaterialIDs= assetsWarehouseSliderViewFragment.getMaterialIDs();
                        if(!assetsWarehouseSliderViewFragment.ISAllPickDate()){
                            return;
                        }
                    }
                    if(lstFilterType.size() > 0 && maintenanceVisaSliderViewFragment != null){
                        lstFilterType.get(0).StartDate= maintenanceVisaSliderViewFragment.getStartDate();
                        lstFilterType.get(0).EndDate= maintenanceVisaSliderViewFragment.getEndDate();
                        lstFilterType.get(0).HouseId = maintenanceVisaSliderViewFragment.getHouseId();
                        if(!maintenanceVisaSliderViewFragment.ISAllPickDate()){
                            return;
                        }
                    }
                    if(lstFilterType.size() > 0 && arrearsSliderViewFragment != null){
                        lstFilterType.get(0).StartDate= arrearsSliderViewFragment.getStartDate();
                        lstFilterType.get(0).EndDate= arrearsSliderViewFragment.getEndDate();
                        if(!arrearsSliderViewFragment.ISAllPickDate()){
                            return;
                        }
                    }
                    if(lstFilterType.size() > 0 && mHouseVisitSliderViewFragment != null){
                        lstFilterType.get(0).StartDate= mHouseVisitSliderViewFragment.getStartDate();
                        lstFilterType.get(0).EndDate= mHouseVisitSliderViewFragment.getEndDate();
                        lstFilterType.get(0).HouseId = mHouseVisitSliderViewFragment.getHouseId();
                        lstFilterType.get(0).SurveyStatus = mHouseVisitSliderViewFragment.getSurveyStatus();
                        if(!mHouseVisitSliderViewFragment.ISAllPickDate()){
                            return;
                        }
                    }
					// The base fragment can veto in the same way; confirm is called only after
					// every typed fragment has passed.
					if(fragment != null && !fragment.confirm())
						return;
					// Hands over the view's own list object, not a copy, so changes the listener
					// makes are seen by this panel.
					listener.onClick(lstFilterType);
				}
			}
		});
	}
	/**
	 * The view must already be attached to a DrawerLayout parent, because its layout params are
	 * cast to DrawerLayout.LayoutParams.
	 */
	public void setWidth(int width) {
		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) getLayoutParams();
		layoutParams.width = width;
		setLayoutParams(layoutParams);
	}
	public void setData(List<HxPopLeftE> lst) {
		// Replaces the contents in place, because the adapter keeps a reference to this same list
		// object; the entries themselves are shared with the caller.
		lstFilterType.clear();
		lstFilterType.addAll(lst);
		filterTypeAdapter.notifyDataSetChanged();
	}
	public void setData(String ListToJsonString) {
		// Parses a JSON array into HxPopLeftE entries and then fills the list the same way as the
		// list overload.
		List<HxPopLeftE> lst = JSON.parseArray(ListToJsonString, HxPopLeftE.class);
		lstFilterType.clear();
		lstFilterType.addAll(lst);
		filterTypeAdapter.notifyDataSetChanged();
	}

    public SliderViewWarehouseFragment getSliderViewWarehouseFragment() {
        return sliderViewWarehouseFragment;
    }

    public AssetsWarehouseSliderViewFragment getAssetsWarehouseSliderViewFragment() {
        return assetsWarehouseSliderViewFragment;
    }

    public MaintenanceVisaSliderViewFragment getMaintenanceVisaSliderViewFragment() {
        return maintenanceVisaSliderViewFragment;
    }

    public MaintainFilterFragment getMaintainFilterFragment() {
        return mMaintainFilterFragment;
    }
    public EquipMaintainPlanFilterFragment getEquipMaintainFilterFragment() {
        return mEquipMaintainPlanFilterFragment;
    }
    public HouseVisitSliderViewFragment getmHouseVisitSliderViewFragment() {
        return mHouseVisitSliderViewFragment;
    }

    public void setOnActionDoneClickListener(OnActionDoneClickListener listener) {
		this.listener = listener;
	}

	public interface OnActionDoneClickListener {
		void onClick(List<HxPopLeftE> lst);
	}
	
	/**
	 * Binds one row per category: the category name plus a grid of its values, backed by its own
	 * value adapter.
	 */
	private class FilterTypeAdapter extends ArrayAdapter<HxPopLeftE> {
		private LayoutInflater INFLATER;
		private Context context;
		
		public FilterTypeAdapter(Context context, List<HxPopLeftE> lst) {
			super(context, 0, lst);
			this.INFLATER = LayoutInflater.from(context);
			this.context = context;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HxPopLeftE item = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_view_filter_type_list, parent, false);
				holder = new ViewHolder();
				// The holder is stored under a keyed tag, using the layout id as the key, and is
				// read back with the same key when the row is recycled.
				convertView.setTag(R.layout.basic_view_filter_type_list, holder);
				holder.txvType = (TextView) convertView.findViewById(R.id.txvType);
				holder.gvValue = (FullSizeGridView) convertView.findViewById(R.id.gvValue);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_view_filter_type_list);
			}

			// Only ever sets two columns; when the flag is off the column count is left at
			// whatever the inflated or recycled grid already has.
			if(isShowTwo){
                holder.gvValue.setNumColumns(2);
            }
			
			holder.txvType.setText(item.name);
			// Categories with a null or empty value list show only their name.
			if (item.rightEs == null || item.rightEs.isEmpty()) {
				holder.gvValue.setVisibility(View.GONE);
			} else {
				holder.gvValue.setVisibility(View.VISIBLE);
				// A new adapter is built on every bind, and it wraps the entry's own rightEs list,
				// so taps change the same objects that Clear resets and OK passes to the listener.
				FilterValueAdapter adapter = new FilterValueAdapter(context, item.rightEs);
				holder.gvValue.setAdapter(adapter);
			}
			return convertView;
		}
		
		private class ViewHolder {
			public TextView txvType;
			public FullSizeGridView gvValue;
		}
	}
	
	/**
	 * Draws one category's values as toggle buttons and keeps at most one of them selected.
	 */
	private class FilterValueAdapter extends ArrayAdapter<HxPopRightE> {
		private LayoutInflater INFLATER;
		private Context context;
		private List<HxPopRightE> lst;
		
		/**
		 * Shared by every button in the grid, so all toggles in one category have the same height.
		 */
		private int lines = 0;
		
		public FilterValueAdapter(Context context, List<HxPopRightE> lst) {
			super(context, 0, lst);
			this.INFLATER = LayoutInflater.from(context);
			this.context = context;
			this.lst = lst;
			// Line count for the toggle buttons: four characters per line, longest name wins
			for (HxPopRightE vE : lst) {
				int length = vE.name.length();
				// Example: names of lengths 5 and 8 give 5/4=1 with a remainder, rounded up to 2,
				// and 8/4=2 exactly, so lines becomes 2.
				int line = length / 4;
				if (length % 4 == 0) {
					if (line > lines) {
						lines = line;
					}
				} else {
					line++;
					if (line > lines) {
						lines = line;
					}
				}
			}
			// An empty value list, or names that are all empty, leave lines at 0; it is raised to
			// 1 so each button still shows one line.
			lines = (lines < 1) ? 1 : lines;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HxPopRightE item = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_view_filter_value_list, parent, false);
				holder = new ViewHolder();
				convertView.setTag(R.layout.basic_view_filter_value_list, holder);
				holder.tgbValue = (ToggleButton) convertView.findViewById(R.id.tgbValue);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_view_filter_value_list);
			}
			

            holder.tgbValue.setLines(lines);
			// The same name is set for both states, so the label does not change when toggled, and
			// only the colour marks a selection.
			holder.tgbValue.setTextOn(item.name);
			holder.tgbValue.setTextOff(item.name);
			holder.tgbValue.setTextColor(item.isSelect ? Color.WHITE : Color.parseColor("#333333"));
			// Check state is taken from the model on every bind because row views are recycled
			// between positions.
			holder.tgbValue.setChecked(item.isSelect);
			// The tap goes through onItemClick, so the model decides the state and the redraw
			// overrides the toggle's own flip.
			holder.tgbValue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(position);
				}
			});
			return convertView;
		}
		
		/**
		 * Toggles the tapped value and clears all the others. Example: with value 0 selected,
		 * tapping 2 gives 0 off and 2 on; tapping 2 again leaves none selected.
		 */
		private void onItemClick(int position) {
			for (int i = 0; i < lst.size(); i++) {
				if (i == position) {
					lst.get(i).isSelect = !lst.get(i).isSelect;
				} else {
					lst.get(i).isSelect = false;
				}
			}
			this.notifyDataSetChanged();
		}
		
		private class ViewHolder {
			public ToggleButton tgbValue;
		}
	}
}
