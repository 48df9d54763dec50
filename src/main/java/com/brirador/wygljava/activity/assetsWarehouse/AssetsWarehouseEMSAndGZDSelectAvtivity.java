/*
 * Android screen that lets the user pick purchase orders (isSelectEMS 0) or EMS personnel
 * (isSelectEMS 1) from a paged pull-to-refresh list and returns the picks to the calling activity.
 * The mode fixes the title, search hint, date-filter visibility and first page number, which is 0
 * for purchase orders and 1 for EMS. Search, date clear and pull-down reset PageIndex to that
 * first page, while pull-up advances it; each calls rungetWarehouseList, whose response lands in
 * onHttpSuccess or onHttpFailure. Row taps flip IsSselect on the shared list the adapter draws
 * from. The confirm button gathers the flagged rows, remembers EMS picks through
 * LocalStoreSingleton, and returns them under "BACKDATE" with RESULT_OK.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWareEMSAndGZDDataE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerPicker;
import com.brirador.wygljava.agent.util.DateTimerPicker.OnSelectedDateListener;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.HomeTitleBar.CommonTopbarRightBtnListenerBC;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AssetsWarehouseEMSAndGZDSelectAvtivity extends BaseActivity
{
    private HomeTitleBar title;
    /**
     * Runs in Mode.BOTH, so pull-down reloads the first page and pull-up fetches the next one.
     */
    private PullToRefreshListView lv_data;
    private WarehouseSelectListAdapter adapter;
    /**
     * The one list that the adapter draws, the tap handler flags and the confirm button scans;
     * selection lives on its elements, so a first-page reload that clears it also drops every
     * selection.
     */
    private List<AssetsWareEMSAndGZDDataE> assetsWareEMSAndGZDDataEs = new ArrayList<AssetsWareEMSAndGZDDataE>();
    /**
     * In EMS mode this holds the remembered picks loaded in initView; on confirm, new picks are
     * merged in, capped at six and de-duplicated by ACCOUNT before being stored.
     */
    private List<AssetsWareEMSAndGZDDataE> cache = new ArrayList<AssetsWareEMSAndGZDDataE>();
    /**
     * Rebuilt from the flagged rows on each confirm; this is the list returned to the caller.
     */
    private List<AssetsWareEMSAndGZDDataE> backlist = new ArrayList<AssetsWareEMSAndGZDDataE>();
    private SearchView query;
    private ImageButton clearSearch;
    private TextView empty_txt, tv_startDate, tv_endDate, tv_clear, tv_search;
    private LinearLayout lylt_date;
    private int isSelectEMS = 0;// 1表示选择EMS 0表示选择购置单

    private int isSelectEMSMore = 0;// 1可选择多个EMS 0 只能选择一个EMS
    /**
     * Sent with every request; it is set by the search button and the keyboard action, and set
     * back to empty by the clear icon.
     */
    private String QueryCondition = ""; // 查询条件
    /**
     * Null until a date is picked, then a "/Date(millis+0800)/" string that is sent to the server
     * and parsed back by DataUtils.getDate to seed and bound the pickers.
     */
    private String startDate = null;
    private String endDate = null;
    /**
     * Shared by both date pickers; when the field being edited is still null, it keeps whatever
     * date it last held.
     */
    private Calendar cal = Calendar.getInstance();
    private String dateFormat = "yyyy-MM-dd";

    /**
     * Each reset follows the mode rule (0 for purchase orders, 1 for EMS), so the first-page
     * checks in onHttpSuccess and onHttpFailure match; the starting 1 is overwritten in initView.
     */
    private int PageIndex = 1;;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_select_emsandgzd);
        initView();
    }

    private void initView()
    {

        // Without these extras the screen opens in purchase-order, single-select mode.
        isSelectEMS = getIntent().getIntExtra("isSelectEMS", 0);
        isSelectEMSMore = getIntent().getIntExtra("isSelectEMSMore", 0);

        title = (HomeTitleBar) findViewById(R.id.title);
        lylt_date = (LinearLayout) findViewById(R.id.lylt_date);

        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        lv_data.setMode(Mode.BOTH);

        // 设置导航栏信息
        title.setLeftBtnVisibleFH(View.VISIBLE);
        title.setRightBtnBCText("确定");
        title.setRightBtnVisibleBC(View.VISIBLE);
        title.setCommonTopbarRightBtnListenerBC(new CommonTopbarRightBtnListenerBC()
        {
            @Override
            public void onAction()
            {
                // Started empty so each confirm reflects only the current flags.
                backlist.clear();
                // 点击确定时收集选中的条目
                for (AssetsWareEMSAndGZDDataE a : assetsWareEMSAndGZDDataEs)
                {
                    if (a.IsSselect)
                    {
                        backlist.add(a);
                    }
                }

                if (backlist.size() == 0)
                {
                    toastShow("请先选择", Toast.LENGTH_SHORT);
                }
                else
                {

                    // Only EMS picks are remembered between visits.
                    if (isSelectEMS == 1)
                    {
                        // 缓存最近选择的EMS人员，最多保留6个
                        cache.addAll(backlist);
                        // Drops the oldest entries from the front: five remembered plus three new
                        // makes eight, and the first two are removed. De-duplication runs after
                        // this cap, so fewer than six may be stored.
                        while (cache.size() > 6)
                        {
                            cache.remove(0);
                        }

                        // Clears the selection flag on every cached entry before it is stored.
                        for (int i = 0; i < cache.size(); i++)
                        {
                            cache.get(i).IsSselect = false;
                        }

                        // 按账号去重，保留靠前的条目
                        for (int i = cache.size() - 1; i >= 0; i--)
                        {
                            for (int j = 0; j < i; j++)
                            {
                                String alog_i = cache.get(i).ACCOUNT;
                                String alog_j = cache.get(j).ACCOUNT;

                                if (TextUtils.isEmpty(alog_i))
                                {
                                    alog_i = "";
                                }

                                if (TextUtils.isEmpty(alog_j))
                                {
                                    alog_j = "";
                                }
                                if (alog_i.equals(alog_j))
                                {
                                    cache.remove(i);
                                    break;
                                }
                            }
                        }

                        LogUtil.e(cache.toString());
                        // The stored list becomes the opening content of the next EMS-mode visit.
                        LocalStoreSingleton.getInstance().storeEMS(cache);
                    }
                    Intent intent = new Intent();
                    // The cast to Serializable holds because backlist is an ArrayList.
                    intent.putExtra("BACKDATE", (Serializable) backlist);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

        query = (SearchView) findViewById(R.id.query);
        query.setCursorVisible(false);
        // Makes the keyboard's action key a search key, which fires the editor-action listener set
        // in onResume.
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);

        empty_txt = (TextView) findViewById(R.id.empty_txt);
        tv_startDate = (TextView) findViewById(R.id.tv_startDate);
        tv_endDate = (TextView) findViewById(R.id.tv_endDate);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_search = (TextView) findViewById(R.id.tv_search);

        lv_data.setEmptyView(empty_txt);

        if (isSelectEMS == 0)
        {
            title.setCenterTitle("选择购置单");
            query.setHint("单据号、资产名称、资产编码");
            lylt_date.setVisibility(View.VISIBLE);
            PageIndex = 0;
        }
        else
        {
            title.setCenterTitle("选择EMS人员");
            query.setHint("人员姓名、账号");
            lylt_date.setVisibility(View.GONE);
            PageIndex = 1;
        }

        if (isSelectEMS == 1)
        {
            // The stored list replaces the empty default, and its elements are added to the
            // visible list as the same objects.
            cache = LocalStoreSingleton.getInstance().getEMS();
            assetsWareEMSAndGZDDataEs.addAll(cache);
        }

        // The adapter draws straight from assetsWareEMSAndGZDDataEs, so changing that list and
        // calling notifyDataSetChanged is all it takes to redraw.
        adapter = new WarehouseSelectListAdapter(this);
        lv_data.setAdapter(adapter);

        // Purchase-order mode loads its first page at once. EMS mode shows only the remembered
        // picks and asks the server nothing until a search.
        if (isSelectEMS == 0)
        {
            rungetWarehouseList(true);
        }

    }

    // 查询列表
    private void rungetWarehouseList(boolean isShowLoading)
    {
        // Pull-up passes false, so loading more rows shows no loading dialog.
        if (isShowLoading)
        {
            showLoadingMessage();
        }

        final BaseRequestBean mRootBean = new BaseRequestBean();
        BAssetsWarehouseAbout t = new BAssetsWarehouseAbout();
        mRootBean.t = t;
        // Mode, search text, page and both dates go out in one request; the reply arrives later
        // through onHttpSuccess or onHttpFailure and then onHttpFinish.
        mRootBean.Data = t.getWareListEMSAndGZD(isSelectEMS, QueryCondition, PageIndex, startDate, endDate);
        mHttpTask.doRequest(mRootBean);

    }

    /**
     * Resets the dates and the page and reloads, but keeps QueryCondition and the search text.
     */
    public void clearData()
    {
        tv_endDate.setText("结束日期");
        tv_startDate.setText("开始日期");
        endDate = null;
        startDate = null;

        if (isSelectEMS == 0)
        {
            PageIndex = 0;
        }
        else
        {
            PageIndex = 1;
        }
        rungetWarehouseList(true);
    };

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode)
    {
        super.onHttpSuccess(responseData, appCode);
        // Only these two response codes touch the list; every other code is left to the base
        // class.
        if (appCode.equals("3050007") || appCode.equals("3050008"))
        {
            // 更新列表
            List objList = responseData.Record;
            if (objList == null || objList.isEmpty())
            {
                // An empty first page clears the list so the empty view shows. An empty later page
                // leaves the rows as they are, and PageIndex stays advanced.
                if ((PageIndex == 1 && isSelectEMS == 1) || (PageIndex == 0 && isSelectEMS == 0))
                {
                    assetsWareEMSAndGZDDataEs.clear();
                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                // The first page replaces the list and later pages append. In EMS mode, pull-down
                // sets PageIndex to 1 and replaces the rows, including the remembered picks; a
                // pull-up then moves to 2 and appends.
                if (PageIndex == 1 && isSelectEMS == 1)
                {
                    assetsWareEMSAndGZDDataEs.clear();
                }

                if (PageIndex == 0 && isSelectEMS == 0)
                {
                    assetsWareEMSAndGZDDataEs.clear();
                }

                // fastjson re-parses the record list from its toString form into entity objects.
                List<AssetsWareEMSAndGZDDataE> srcList = JSON.parseArray(objList.toString(), AssetsWareEMSAndGZDDataE.class);
                assetsWareEMSAndGZDDataEs.addAll(srcList);
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode)
    {
        super.onHttpFailure(responseData, appCode);
        // A failed later page is requested again on the next pull-up. The first page equals
        // isSelectEMS: 0 for purchase orders, 1 for EMS.
        if ((appCode.equals("3050007") || appCode.equals("3050008")) && PageIndex > isSelectEMS)
        {
            PageIndex--;
        }
    }

    @Override
    public void onHttpFinish()
    {
        super.onHttpFinish();

        // mHandler ends the refresh spinner half a second after the request finishes, whether it
        // succeeded or failed.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                lv_data.onRefreshComplete();
            }
        }, 500);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // These listeners are set again on every resume, and each call replaces the previous one.
        tv_clear.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearData();
            }
        });

        tv_search.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The search button accepts empty text and skips the two-character EMS check that
                // the keyboard path applies.
                String asset = query.getText().toString().trim();
                QueryCondition = asset;

                if (isSelectEMS == 0)
                {
                    PageIndex = 0;
                }
                else
                {
                    PageIndex = 1;
                }
                rungetWarehouseList(true);
            }
        });

        tv_startDate.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Seeds the picker with the chosen start date. Otherwise cal keeps its last value,
                // which may be the end date.
                if (startDate != null)
                {
                    cal.setTime(DataUtils.getDate(startDate));
                }

                DateTimerPicker mPickDialog = new DateTimerPicker();
                // Passes the end date in millis, or -1 when none is set, next to -1 for the other
                // slot; the end-date picker below mirrors this with the start date.
                mPickDialog.pickDate(AssetsWarehouseEMSAndGZDSelectAvtivity.this, cal, -1, endDate == null ? -1 : DataUtils
                        .getDate(endDate).getTime(), new OnSelectedDateListener()
                {

                    @Override
                    public void onSelected(Calendar selectTime)
                    {
                        tv_startDate.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        // The label shows yyyy-MM-dd while the stored value uses the /Date form.
                        // Picking a date does not reload; a search, refresh or clear does.
                        startDate = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }

                });
            }

        });

        tv_endDate.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (endDate != null)
                {
                    cal.setTime(DataUtils.getDate(endDate));
                }

                DateTimerPicker mPickDialog = new DateTimerPicker();
                mPickDialog.pickDate(AssetsWarehouseEMSAndGZDSelectAvtivity.this, cal, startDate == null ? -1 : DataUtils
                        .getDate(startDate).getTime(), -1, new OnSelectedDateListener()
                {

                    @Override
                    public void onSelected(Calendar selectTime)
                    {
                        tv_endDate.setText(DataUtils.getDateStrFormat(selectTime.getTime(), dateFormat));
                        endDate = "/Date(" + selectTime.getTime().getTime() + "+0800)/";
                    }

                });
            }
        });

        lv_data.setOnRefreshListener(new OnRefreshListener2<ListView>()
        {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down always goes back to the mode's first page and replaces the list.
                if (isSelectEMS == 0)
                {
                    PageIndex = 0;
                }
                else
                {
                    PageIndex = 1;
                }
                rungetWarehouseList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // 上拉加载
                PageIndex++;
                rungetWarehouseList(false);
            }

        });

        lv_data.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> view, View itemView, int position, long id)
            {
                // List positions run one ahead of data indices, so tapping position 3 selects the
                // entry at index 2.
                int index = position - 1;

                // In single-select mode every other flagged entry is unflagged first, so at most
                // one stays selected. In multi-select mode only the tapped entry flips.
                for (int i = 0; i < assetsWareEMSAndGZDDataEs.size(); i++)
                {
                    if (assetsWareEMSAndGZDDataEs.get(i).IsSselect)
                    {
                        if (index != i && isSelectEMSMore == 0)
                        {
                            assetsWareEMSAndGZDDataEs.get(i).IsSselect = !assetsWareEMSAndGZDDataEs.get(i).IsSselect;
                        }
                    }
                }

                // A toggle rather than a set, so tapping a selected row deselects it.
                assetsWareEMSAndGZDDataEs.get(index).IsSselect = !assetsWareEMSAndGZDDataEs.get(index).IsSselect;
                adapter.notifyDataSetChanged();
            }

        });

        query.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The clear icon shows only while the box has text.
                if (s.length() > 0)
                {
                    clearSearch.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        query.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The keyboard path refuses empty text, and in EMS mode text shorter than two
                // characters.
                String asset = query.getText().toString().trim();
                // 不能为空
                if (asset.isEmpty())
                {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                }
                else
                {
                    QueryCondition = asset;

                    // QueryCondition is set before this check, so a rejected short term such as
                    // "a" is still sent by a later search-button tap or pull-to-refresh.
                    if (isSelectEMS == 1 && QueryCondition.length() < 2)
                    {
                        toastShow("姓名、账号长度不能小于2,请重新输入", Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        if (isSelectEMS == 0)
                        {
                            PageIndex = 0;
                        }
                        else
                        {
                            PageIndex = 1;
                        }
                        rungetWarehouseList(true);
                    }
                }
                // Returns true for every action, so the keyboard event is always consumed.
                return true;
            }
        });

        clearSearch.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                query.getText().clear();
                query.setCursorVisible(false);
                QueryCondition = "";
                // Only purchase-order mode reloads after clearing; the EMS list keeps its rows
                // until the next search.
                if (isSelectEMS == 0)
                {
                    PageIndex = 0;
                    rungetWarehouseList(true);
                    hideSoftKeyboard();
                }
            }
        });

    }

    protected void hideSoftKeyboard()
    {
        // Hides the keyboard only when the window's soft-input mode is not state-hidden and some
        // view holds focus to supply a window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        {
            if (getCurrentFocus() != null)
            {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Overrides getCount and getItem to read the outer list, the same list passed to the
     * ArrayAdapter constructor.
     */
    public class WarehouseSelectListAdapter extends ArrayAdapter<AssetsWareEMSAndGZDDataE>
    {

        private LayoutInflater inflater;
        private Context context;

        public WarehouseSelectListAdapter(Context context)
        {
            // Resource id 0 is never used, because getView inflates its own row layout.
            super(context, 0, assetsWareEMSAndGZDDataEs);
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return assetsWareEMSAndGZDDataEs.size();
        }

        @Override
        public AssetsWareEMSAndGZDDataE getItem(int i)
        {
            return assetsWareEMSAndGZDDataEs.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent)
        {
            ViewHolder holder;

            // Recycled rows reuse their holder. The mode is fixed for the screen's life, so the
            // multi-line setting made in EMS mode never carries over into purchase-order rows.
            if (view == null)
            {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.a_warehouse_list_item, null);
                holder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
                holder.tv_left1 = (TextView) view.findViewById(R.id.tv_left1);
                holder.tv_mid_1 = (TextView) view.findViewById(R.id.tv_mid_1);
                holder.tv_left2 = (TextView) view.findViewById(R.id.tv_left2);
                holder.tv_right2 = (TextView) view.findViewById(R.id.tv_right2);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }

            if (isSelectEMS == 0)
            {
                holder.tv_left1.setText(assetsWareEMSAndGZDDataEs.get(pos).BillNo);
                try
                {
                    // ApplyDate is parsed as "yyyy/MM/dd HH:mm:ss" and shown as yyyy-MM-dd; any
                    // parse failure leaves the cell blank instead of failing the row.
                    holder.tv_mid_1.setText(DataUtils.getDateStrFormat(DataUtils.getDate(assetsWareEMSAndGZDDataEs.get(pos).ApplyDate,
                            "yyyy/MM/dd HH:mm:ss"), "yyyy-MM-dd"));
                }
                catch (Exception e)
                {
                    holder.tv_mid_1.setText("");
                }
                holder.tv_left2.setText(assetsWareEMSAndGZDDataEs.get(pos).BuyTypeName);
                holder.tv_right2.setText(assetsWareEMSAndGZDDataEs.get(pos).DeptName);
            }
            else
            {
                holder.tv_left1.setText(assetsWareEMSAndGZDDataEs.get(pos).USERNAME);
                // EMS rows show only name and department, so the unused cells are blanked for
                // recycled views.
                holder.tv_mid_1.setText("");
                holder.tv_left2.setText(assetsWareEMSAndGZDDataEs.get(pos).DEPARTMENT);
                holder.tv_left2.setSingleLine(false);
                holder.tv_left2.setMaxLines(5);
                holder.tv_right2.setText("");
            }

            // The checkbox icon mirrors IsSselect, which the tap handler flips before
            // notifyDataSetChanged.
            if (assetsWareEMSAndGZDDataEs.get(pos).IsSselect)
            {
                holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_on);
            }
            else
            {
                holder.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_off);
            }
            return view;
        }

        /**
         * Caches a row's views after the first inflate, so getView skips findViewById when
         * recycling.
         */
        private class ViewHolder
        {
            public ImageView iv_status;
            public TextView tv_left1, tv_mid_1, tv_left2, tv_right2;

        }
    }

}
