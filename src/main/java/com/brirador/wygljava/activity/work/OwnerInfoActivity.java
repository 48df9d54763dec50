/*
 * Displays one owner's profile and a menu of related records. When the launching intent carries
 * OwnerID, runRunnable sends two requests through the inherited mHttpTask. Their results come back
 * in onHttpSuccess and are told apart by appcode: "2008" fills the header and detail fields, and
 * "2019" feeds the menu adapter and recounts house and parking entries. Listeners set in onResume
 * read these shared fields later, so clicks check that the data they need has arrived before
 * acting. Pulling the scroll view either way repeats both requests.
 */
package com.brirador.wygljava.activity.work;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.WorkOwnerInfoGridviewAdapter;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoOtherQuery;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoQuery;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

public class OwnerInfoActivity extends BaseActivity {
  private TextView owner_info_title_lay;
  private TextView ownerinfo_name;
  private TextView txtPhone;
  private ImageView iv_phone;
  private TextView txtAddress;
  private LinearLayout owner_info_more_LL;
  private RelativeLayout owner_info_RL;
  private RelativeLayout owner_info_empty_RL;
  private TextView ownerinfo_homeNum_text;//家庭电话
  private TextView ownerinfo_workNum_txt;//办公电话
  private TextView ownerinfo_birthday_txt;//生日
  private TextView ownerinfo_identificationCard_txt;//身份证件
  private TextView ownerinfo_linkMan_txt;//联系人
  private TextView ownerinfo_hurryPhone_txt;//紧急联系人
  private RelativeLayout ownerinfo_homeNum_RL;
  private RelativeLayout ownerinfo_workNum_RL;
  private RelativeLayout ownerinfo_birthday_RL;
  private RelativeLayout ownerinfo_identificationCard_RL;
  private RelativeLayout ownerinfo_linkMan_RL;
  private RelativeLayout ownerinfo_hurryPhone_RL;
  private LinearLayout  lnlTopBack;//返回键
  private TextView tv_more;//添加更多
  private FullSizeListView gridview;
  private WorkOwnerInfoGridviewAdapter adapter;
  private Boolean isNeedOppen = true;//是否需要展开

  private Integer ownerId;
  /**
   * Starts as the intent's HouseID (-1 if absent), is replaced by the HouseID of each non-null
   * 2008 record, and is forwarded with every menu click.
   */
  private Integer houseID;



  /**
   * Null until a 2008 response sets it, and null again if a response has no record; the phone and
   * more-info handlers return early while it is null.
   */
  private BOwnerInfoQuery bOwnerInfoQuery;
  /**
   * Starts as an empty instance from initView and is replaced by each 2019 record, which may be
   * null, so readers still test it for null.
   */
  private BOwnerInfoOtherQuery ownerInfoOtherQuery;

  private FullSizeListView owner_query_list_content_list;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a_work_owner_info);

    initView();
  }

  void initView(){
    owner_info_title_lay = (TextView) findViewById(R.id.owner_info_title_lay);
    owner_info_title_lay.setText("业主信息");
    gridview = (FullSizeListView) findViewById(R.id.gridview);
    lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
    iv_phone = (ImageView) findViewById(R.id.iv_phone);
    ownerinfo_name = (TextView) findViewById(R.id.ownerinfo_name);
    txtPhone = (TextView) findViewById(R.id.txtPhone);
    txtAddress = (TextView) findViewById(R.id.txtAddress);
    tv_more = (TextView) findViewById(R.id.tv_more);
    ownerinfo_homeNum_text = (TextView) findViewById(R.id.ownerinfo_homeNum_text);
    ownerinfo_workNum_txt = (TextView) findViewById(R.id.ownerinfo_workNum_txt);
    ownerinfo_birthday_txt = (TextView) findViewById(R.id.ownerinfo_birthday_txt);
    ownerinfo_identificationCard_txt = (TextView) findViewById(R.id.ownerinfo_identificationCard_txt);
    ownerinfo_linkMan_txt = (TextView) findViewById(R.id.ownerinfo_linkMan_txt);
    ownerinfo_hurryPhone_txt = (TextView) findViewById(R.id.ownerinfo_hurryPhone_txt);
    ownerinfo_homeNum_RL = (RelativeLayout) findViewById(R.id.ownerinfo_homeNum_RL);
    ownerinfo_workNum_RL = (RelativeLayout) findViewById(R.id.ownerinfo_workNum_RL);
    ownerinfo_birthday_RL = (RelativeLayout) findViewById(R.id.ownerinfo_birthday_RL);
    ownerinfo_identificationCard_RL = (RelativeLayout) findViewById(R.id.ownerinfo_identificationCard_RL);
    ownerinfo_linkMan_RL = (RelativeLayout) findViewById(R.id.ownerinfo_linkMan_RL);
    ownerinfo_hurryPhone_RL = (RelativeLayout) findViewById(R.id.ownerinfo_hurryPhone_RL);
    owner_info_more_LL = (LinearLayout) findViewById(R.id.owner_info_more_LL);
    owner_info_RL = (RelativeLayout) findViewById(R.id.owner_info_RL);
    owner_info_empty_RL = (RelativeLayout) findViewById(R.id.owner_info_empty_RL);
    // This activity receives the pull callbacks overridden at the bottom of the class.
    mRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
    mRefreshLayout.setOnRefreshListener(this);

    // setCompoundDrawables draws a drawable at its current bounds, so the 30 by 30 pixel bounds
    // must be set before the icon is placed at the right of the phone text.
    Drawable drawable = getResources().getDrawable(R.drawable.phone);
    drawable.setBounds(0, 0, 30, 30);
    txtPhone.setCompoundDrawables(null,null,drawable,null);

    Intent intent = getIntent();
    // Without OwnerID no request is sent and the layout stays as inflated; with it, ownerId must
    // be read before runRunnable, which builds both requests from it.
    if (intent.hasExtra("OwnerID")) {
      ownerId = intent.getIntExtra("OwnerID", -1);
      runRunnable(true);
    }
    houseID = intent.getIntExtra("HouseID", -1);

      // Gives the field a non-null empty value before any 2019 response replaces it.
      ownerInfoOtherQuery = new BOwnerInfoOtherQuery();
    // The adapter starts with no data; onHttpSuccess calls adapter.update on it for every 2019
    // response, so this assignment must exist by then.
    adapter =  new WorkOwnerInfoGridviewAdapter(OwnerInfoActivity.this,null);
    gridview.setAdapter(adapter);
  }

  /**
   * Counts of house-kind and parking-kind entries in the latest 2019 HouseList; menu positions 0
   * and 1 open only while their count is above zero.
   */
  private Integer House_Count = 0,Parking_Count = 0;

  /**
   * Sends the owner request and the related-records request back to back without waiting for
   * either. The locals shadow the fields of the same names, so the fields change only when
   * responses reach onHttpSuccess. Every caller in this class passes true.
   */
  private void runRunnable(boolean isShowDialog) {
    if (isShowDialog) {
      showLoadingMessage();
    }
    {
      BaseRequestBean<BOwnerInfoQuery> reqBean = new BaseRequestBean<>();
      BOwnerInfoQuery bOwnerInfoQuery = new BOwnerInfoQuery();
      reqBean.t = bOwnerInfoQuery;
      reqBean.Data = bOwnerInfoQuery.getReqData(ownerId);
      mHttpTask.doRequest(reqBean);
    }
    {
      BaseRequestBean<BOwnerInfoOtherQuery> reqBean = new BaseRequestBean<>();
      BOwnerInfoOtherQuery ownerInfoOtherQuery = new BOwnerInfoOtherQuery();
      reqBean.t = ownerInfoOtherQuery;
      reqBean.Data = ownerInfoOtherQuery.getReqData(ownerId);
      mHttpTask.doRequest(reqBean);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // setOnClickListener replaces any earlier listener, so attaching the handlers on every resume
    // does not stack them.
    lnlTopBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        OwnerInfoActivity.this.finish();
      }
    });

    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent and its extras are built before the position is checked; an early return
        // simply discards them.
        Class<?> intentClass = null;
        Intent intent = new Intent();
        // The menu position is sent as the Type extra: for 0 to 2 it is the category code
        // OwnerHouseDetilListActivity switches on, and the activities for 3 to 7 receive it too.
        intent.putExtra("Type",position);
        intent.putExtra("HouseID",houseID);
        Bundle bundle = new Bundle();
          bundle.putSerializable("BOwnerInfoOtherQuery",ownerInfoOtherQuery);
        // bOwnerInfoQuery is still null here if no 2008 record has arrived, and is then stored as
        // a null extra.
        bundle.putSerializable("BOwnerInfoQuery",bOwnerInfoQuery);
        intent.putExtras(bundle);
                switch (position){
                  case 0:
                    intentClass = OwnerHouseDetilListActivity.class;
                    // Example: a HouseList whose ResKind values are only "9" and "13" gives
                    // House_Count 0, so tapping position 0 does nothing.
                    if(House_Count == 0)return;
                      break;
                  case 1:
                    intentClass = OwnerHouseDetilListActivity.class;
                    if(Parking_Count == 0)return;
                    break;
                  case 2:
                    intentClass = OwnerHouseDetilListActivity.class;
                    // Position 2 is gated on ParkingSpaceList being non-empty rather than on a
                    // counter.
                    if(ownerInfoOtherQuery == null || ownerInfoOtherQuery.ParkingSpaceList == null
                        || ownerInfoOtherQuery.ParkingSpaceList.size() == 0)return;
                    break;
                  case 3:
                    intentClass = OwnerInfoMesssageActivity.class;
                    break;
                  case 4:
                    intentClass = OwnerInfoMesssageActivity.class;
                    break;
                  case 5:
                    intentClass = OwnerInfoMesssageActivity.class;
                    break;
                  case 6:
                    intentClass = OwnerInfoPaymentActivity.class;
                    break;
                  case 7:
                    intentClass = OwnerInfoPaymentActivity.class;
                    break;
                }
          // Positions above 7 match no case, leave intentClass null and start nothing.
          if (intentClass != null) {
            intent.setClass(OwnerInfoActivity.this,intentClass);
              OwnerInfoActivity.this.startActivity(intent);

          }
      }
    });

    txtPhone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps are ignored until a 2008 record is held; its DisplayPhone is then passed to
        // Utils.callPhone.
        if (bOwnerInfoQuery == null) {
          return;
        }
        Utils.callPhone(OwnerInfoActivity.this, bOwnerInfoQuery.DisplayPhone);
      }
    });

    tv_more.setOnClickListener(new OnNoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        if (bOwnerInfoQuery == null) {
          return;
        }
        // The button hides itself when the section opens, and nothing in this class shows it
        // again.
        tv_more.setVisibility(View.GONE);
        owner_info_more_LL.setVisibility(View.VISIBLE);
        //判断是否显示家庭电话
        if (bOwnerInfoQuery.HomePhone != null && !bOwnerInfoQuery.HomePhone.isEmpty()) {
          ownerinfo_homeNum_text.setText(bOwnerInfoQuery.HomePhone);
        } else {
          ownerinfo_homeNum_RL.setVisibility(View.GONE);
        }
        if (bOwnerInfoQuery.WorkPhone != null && !bOwnerInfoQuery.WorkPhone.isEmpty()) {
          ownerinfo_workNum_txt.setText(bOwnerInfoQuery.WorkPhone);
        } else {
          ownerinfo_workNum_RL.setVisibility(View.GONE);
        }
        if (bOwnerInfoQuery.BirthDay != null && !bOwnerInfoQuery.BirthDay.isEmpty()) {
          // DataUtils.getDateTimeFormatShort reformats the raw BirthDay string before display.
          ownerinfo_birthday_txt.setText(
              DataUtils.getDateTimeFormatShort(bOwnerInfoQuery.BirthDay));
        } else {
          ownerinfo_birthday_RL.setVisibility(View.GONE);
        }
        if (bOwnerInfoQuery.IDNumber != null && !bOwnerInfoQuery.IDNumber.isEmpty()) {
          ownerinfo_identificationCard_txt.setText(bOwnerInfoQuery.IDNumber);
        } else {
          ownerinfo_identificationCard_RL.setVisibility(View.GONE);
        }
        if (bOwnerInfoQuery.LinkMan != null && !bOwnerInfoQuery.LinkMan.isEmpty()) {
          ownerinfo_linkMan_txt.setText(bOwnerInfoQuery.LinkMan);
        } else {
          ownerinfo_linkMan_RL.setVisibility(View.GONE);
        }
        if (bOwnerInfoQuery.HurryPhone != null && !bOwnerInfoQuery.HurryPhone.isEmpty()) {
          ownerinfo_hurryPhone_txt.setText(bOwnerInfoQuery.HurryPhone);
        } else {
          ownerinfo_hurryPhone_RL.setVisibility(View.GONE);
        }
      }
    });

  }




  @Override
  public void onHttpFinish() {
    super.onHttpFinish();
  }

  @Override
  public void onHttpSuccess(BaseResponseData responseData, String appcode) {
    super.onHttpSuccess(responseData, appcode);

    // "2008" responses are cast to BOwnerInfoQuery, the type of the first request in runRunnable.
    if (appcode.equals("2008")) {
      bOwnerInfoQuery = (BOwnerInfoQuery) responseData.record;
      if (bOwnerInfoQuery != null) {
        // Overwrites the intent's HouseID, so later menu clicks forward the HouseID from this
        // record.
        houseID = bOwnerInfoQuery.HouseID;
        if (bOwnerInfoQuery.CustomerName != null) {
          ownerinfo_name.setText(bOwnerInfoQuery.CustomerName);
        }
        // A null or empty DisplayPhone hides both the number and its icon, and a later response
        // setting the text does not make them visible again.
        if (bOwnerInfoQuery.DisplayPhone == null
            || bOwnerInfoQuery.DisplayPhone.equals("")) {
          txtPhone.setVisibility(View.GONE);
          iv_phone.setVisibility(View.GONE);
        } else {
          txtPhone.setText(bOwnerInfoQuery.DisplayPhone);
        }
        if (bOwnerInfoQuery.HouseName != null) {
          txtAddress.setText(bOwnerInfoQuery.HouseName);
        }

        // tv_more is hidden only when all six fields are null, so empty strings keep it visible.
        // Example: HomePhone "" with the other five null leaves the button showing, and tapping it
        // opens a section with every row hidden.
        if (bOwnerInfoQuery.HomePhone == null && bOwnerInfoQuery.BirthDay == null
            && bOwnerInfoQuery.WorkPhone == null && bOwnerInfoQuery.IDNumber == null
            && bOwnerInfoQuery.LinkMan == null && bOwnerInfoQuery.HurryPhone == null) {
          tv_more.setVisibility(View.GONE);
        }
        // A record shows the profile layout and hides the empty-state layout; a null record does
        // the reverse.
        owner_info_RL.setVisibility(View.VISIBLE);
        owner_info_empty_RL.setVisibility(View.GONE);
      } else {
        owner_info_RL.setVisibility(View.GONE);
        owner_info_empty_RL.setVisibility(View.VISIBLE);
      }
    }
    // "2019" responses are cast to BOwnerInfoOtherQuery, the type of the second request.
    if(appcode.equals("2019")){
      ownerInfoOtherQuery = (BOwnerInfoOtherQuery)responseData.record;
      // The adapter is updated before the null check, so a null record is passed to it too.
      adapter.update(ownerInfoOtherQuery);
      // With a null record, the counters keep their values from the previous response.
      if(ownerInfoOtherQuery != null){
          // Both counters are reset first so repeated refreshes do not accumulate.
          House_Count = 0;
        Parking_Count = 0;
        // Expects HouseList to be non-null whenever the record is. Example: ResKind values "5",
        // "8", "9", "13", "2" and null give House_Count 2 and Parking_Count 2, while "2" and null
        // count toward neither.
        for (int i = 0; i < ownerInfoOtherQuery.HouseList.size(); i++) {
          String resKind = ownerInfoOtherQuery.HouseList.get(i).ResKind;
          if(resKind != null){
            if(resKind.equals("5") || resKind.equals("6")
                 || resKind.equals("7") || resKind.equals("8")){
                House_Count+=1;
            }
            if(resKind.equals("9") || resKind.equals("13")){
                Parking_Count+=1;
            }
          }
        }
      }
    }
  }

  /**
   * Adds nothing to BaseActivity's handling; the views keep whatever the last successful response
   * set.
   */
  @Override
  public void onHttpFailure(BaseResponseData responseData, String appcode) {
    super.onHttpFailure(responseData, appcode);
  }

  /**
   * Pulling up and pulling down behave the same: both requests are re-sent with the loading
   * message, using the ownerId read in initView.
   */
  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    super.onPullUpToRefresh(refreshView);
    runRunnable(true);
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    super.onPullDownToRefresh(refreshView);
    runRunnable(true);
  }
}
