/*
 * Shows a one-week calendar strip above a paged list of cloud alarm messages that QilManager
 * fetches for the selected day, with an optional filter by device. Tapping a day or swiping the
 * strip sets strCloudDate, clears the page cursor in messageParameter and calls getCloudList.
 * getCloudList hands the result to pasList, which passes the parsed page to updateListUI.
 * updateListUI replaces the list when the cursor is empty and appends to it otherwise, so pasList
 * stores the new cursor only after that call. A swipe steps currentWeek, and getCurrent moves
 * year, month and row across month edges before a new DateAdapter is built. Tapping a message
 * resolves its video address and opens RealVideoActivity, while thumbnails not yet saved on disk
 * are fetched on background threads that repaint the list.
 */
package com.elneren.shixipc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.bean.Encrypt;
import com.qihoo.qiotlink.callback.OnGetCloudImageCallback;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.MessageParameter;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.elneren.shixipc.BaseFragment;
import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.CloudMesAdapter;
import com.elneren.shixipc.adapter.CloudMsgScreeningAdapter;
import com.elneren.shixipc.adapter.DateAdapter;
import com.elneren.shixipc.adapter.SpecialCalendar;
import com.elneren.shixipc.bean.CloudMsgScreeningDeviceBean;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.bean.QHCloudMessageModel;
import com.elneren.shixipc.bean.RealVideoBean;
import com.elneren.shixipc.qihoo.RealVideoActivity;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.view.CustomRefreshHeader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own gesture listener. Only onFling does any work, and the other callbacks
 * return false or do nothing, so taps still reach the day grid.
 */
public class FragmentAlarm extends BaseFragment implements GestureDetector.OnGestureListener {
    private ViewFlipper flipper1 = null;
    private GridView gridView = null;
    private GestureDetector gestureDetector = null;
    /**
     * Today's year, month and day, fixed when the fragment is built; the first header text and the
     * first strCloudDate come from these values.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    /**
     * Today's 1-based row within its month, found before getCurrent may move it into the next
     * month.
     */
    private int week_c = 0;
    private int week_num = 0;
    private String currentDate = "";
    /**
     * daysOfMonth and dayOfWeek are filled by getCalendar for today's month and read by the
     * no-argument getWeeksOfMonth.
     */
    private int daysOfMonth = 0;
    private int dayOfWeek = 0;
    private int weeksOfMonth = 0;
    private SpecialCalendar sc = null;
    private boolean isLeapyear = false;
    /**
     * Grid column, 0 to 6, of the selected day. Swipes keep the value, so the same column stays
     * selected in the new week.
     */
    private int selectPostion = 0;
    /**
     * Day-of-month text for the seven columns. It is parsed as an int when strCloudDate is padded.
     */
    private String[] dayNumbers = new String[7];
    private TextView tvDate;
    /**
     * Zero-padded year-month-day of the selected day, written into messageParameter on every list
     * request.
     */
    private String strCloudDate = "";
    private ArrayList<QHCloudMessageModel> qhCloudList = new ArrayList<>();
    public View view_no_data;
    public ImageView view_no_data_image;
    public TextView view_no_data_text;
    public String nowssid;
    private RecyclerView mRecyclerviewMsg;
    private CloudMesAdapter mCloudMsgAdapter;
    /**
     * Request state shared by refresh, load-more and the device filter. An empty nextid marks the
     * next result as a fresh page that replaces the list.
     */
    public MessageParameter messageParameter = new MessageParameter();
    /**
     * Page size sent with each request. A page with fewer items than this ends paging.
     */
    public int limit = 10;
    private SmartRefreshLayout refreshLayout;
    private View layout_push_tip;
    public CloudMsgScreeningAdapter mCloudMsgScreeningAdapter;
    public RecyclerView mRecyclerViewScreening;
    public PopupWindow mScreeningPopupWindow;
    private DateAdapter dateAdapter;
    private WifiManager mWifiManager;

    public FragmentAlarm() {
        Date date = new Date();//取时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);  //当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        // The navigable year, month and day start at today; swipes then change currentYear,
        // currentMonth and currentWeek.
        currentYear = year_c;
        currentMonth = month_c;
        currentDay = day_c;
        sc = new SpecialCalendar();
        getCalendar(year_c, month_c);
        week_num = getWeeksOfMonth();
        currentNum = week_num;
        // A first-day value of 7 means no leading cells. Otherwise the first row holds 7 -
        // dayOfWeek days. With dayOfWeek 3, row 1 holds days 1 to 4. Day 11 gives 11 - 4 = 7,
        // which divides by 7, so 7/7 + 1 = row 2. Day 12 gives 8/7 + 2 = row 3.
        if (dayOfWeek == 7) {
            week_c = (currentDay - 1) / 7 + 1;
        } else {
            if (currentDay <= 7 - dayOfWeek) {
                week_c = 1;
            } else {
                if ((currentDay - (7 - dayOfWeek)) % 7 == 0) {
                    week_c = (currentDay - (7 - dayOfWeek)) / 7 + 1;
                } else {
                    week_c = (currentDay - (7 - dayOfWeek)) / 7 + 2;
                }

            }
        }
        currentWeek = week_c;
        // Called without a step: if today is on the month's last row and that month's last day is
        // not weekday 6, the strip starts as week 1 of the next month.
        getCurrent();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm, container, false);
        // Pads the layout's status-bar view and picks dark or light status text.
        ImmersionBar.with(this)
                .statusBarView(view.findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont())
                .init();
        mRecyclerviewMsg = view.findViewById(R.id.recycler_view);
        mCloudMsgAdapter = new CloudMesAdapter(getActivity());
        // The empty view's fields are kept so updateListUI can switch between the no-data look and
        // the network-error look.
        mCloudMsgAdapter.setEmptyView(getEmptyView());
        mRecyclerviewMsg.setAdapter(mCloudMsgAdapter);
        mCloudMsgAdapter.setOnItemClickListener((adapter, view1, position) -> {
            QHCloudMessageModel itemCam = mCloudMsgAdapter.getItemCam(position);
            clickCloudMsgItem(itemCam);
        });
        layout_push_tip = view.findViewById(R.id.layout_push_tip);
        iv_screening = view.findViewById(R.id.iv_screening);
        // The settings icon opens CloudMsgSettingActivity; the filter icon opens the device popup.
        view.findViewById(R.id.iv_msg_setting).setOnClickListener(view12 -> CloudMsgSettingActivity.start(getActivity()));
        iv_screening.setOnClickListener(view1 -> showScreeningPop());
        view.findViewById(R.id.tv_open_push).setOnClickListener(v -> MyUtils.openNotifySetting(getActivity()));
        // Once closed, the push banner stays hidden for the fragment's life, because
        // checkSystemPush skips its check while isHidePushTip is true.
        view.findViewById(R.id.iv_push_tip_close).setOnClickListener(v -> {
            isHidePushTip = true;
            layout_push_tip.setVisibility(View.GONE);
        });


        refreshLayout = view.findViewById(R.id.refreshLayout);
        CustomRefreshHeader refreshHeader = new CustomRefreshHeader(getActivity());
        ClassicsFooter refreshFooter = new ClassicsFooter(getActivity());
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setRefreshFooter(refreshFooter);
        // Posted so it runs after layout. autoRefresh fires the refresh listener below, and that
        // listener does the first load.
        refreshLayout.post(() -> refreshLayout.autoRefresh());
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Clearing the cursor makes updateListUI replace the list instead of appending to it.
            messageParameter.setNextid("");
            getCloudList();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // A non-empty cursor is forced so the result is appended, even when the last response
            // gave no nextid.
            if (TextUtils.isEmpty(messageParameter.getNextid())) {
                messageParameter.setNextid("0");
            }
            getCloudList();
        });
        tvDate = view.findViewById(R.id.tv_date);
        tvDate.setText(year_c + "年" + month_c + "月" + day_c + "日");
        // Month and day are padded to two digits, so month 3 and day 5 become "03" and "05" in
        // strCloudDate.
        String monthtemp = "";
        if (month_c < 10) {
            monthtemp = "0" + month_c;
        } else {
            monthtemp = month_c + "";
        }
        String daytemp = "";
        if (day_c < 10) {
            daytemp = "0" + day_c;
        } else {
            daytemp = day_c + "";
        }
        strCloudDate = year_c + "-" + monthtemp + "-" + daytemp;
        gestureDetector = new GestureDetector(this);
        flipper1 = view.findViewById(R.id.flipper1);
        // The last argument tells the adapter whether this week is row 1 of its month.
        dateAdapter = new DateAdapter(getActivity(), currentYear, currentMonth, currentWeek, currentWeek == 1);
        addGridView(); //创建View
        // dayNumbers and selectPostion are read from the adapter only after addGridView has made
        // the grid that shows it.
        dayNumbers = dateAdapter.getDayNumbers();
        gridView.setAdapter(dateAdapter);
        selectPostion = dateAdapter.getTodayPosition();
        gridView.setSelection(selectPostion);
        // The flipper holds just this grid; each swipe adds a second grid and then removes the
        // first.
        flipper1.addView(gridView, 0);
        return view;
    }

    private View getEmptyView() {
        view_no_data = View.inflate(getActivity(), R.layout.view_no_data, null);
        view_no_data_image = view_no_data.findViewById(R.id.iv_image);
        view_no_data_text = view_no_data.findViewById(R.id.no_log);
        return view_no_data;
    }

    /**
     * The popup is built once and its entries are rebuilt on every show, so the device list
     * follows SystemValue.qhCameraList as it is at that moment.
     */
    private void showScreeningPop() {
        if (mScreeningPopupWindow == null) {
            initScreeningPop();
        }
        CloudMsgScreeningDeviceBean check = mCloudMsgScreeningAdapter.getCheck();
        List<CloudMsgScreeningDeviceBean> list = new ArrayList<>();
        // The first entry, with empty product key and device name, means no filter. It is ticked
        // when nothing is chosen or the chosen entry has an empty device name.
        list.add(new CloudMsgScreeningDeviceBean(
                "",
                "",
                StringUtils.getString(R.string.all_devices),
                check == null || TextUtils.isEmpty(check.dn)));
        for (QHCameraModel model : SystemValue.qhCameraList) {
            // A camera entry is ticked when its device name equals the chosen entry's device name.
            list.add(new CloudMsgScreeningDeviceBean(
                    model.getProduct_key(),
                    model.getDevice_name(),
                    model.getDevice_title(),
                    check != null && model.getDevice_name().equals(check.dn)));
        }
        mCloudMsgScreeningAdapter.setNewInstance(list);
        mScreeningPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the activity to 0.7 alpha; the popup's dismiss listener sets it back to 1.
        MyUtils.backgroundAlpha(getActivity(), 0.7f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows so thumbnails saved while the fragment was away can be shown.
        mCloudMsgAdapter.notifyDataSetChanged();
        nowssid = getWifiSSID();
        checkSystemPush();
    }

    // 系统推送未开启提示
    private void checkSystemPush() {
        if (!isHidePushTip) {
            // The banner is visible only while system notifications are off for the app.
            layout_push_tip.setVisibility(NotificationUtils.areNotificationsEnabled() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK return reloads the list; the request code is not checked, so the 10087
        // video screen is handled the same way as any other.
        if (resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean isHidePushTip;
    public ImageView iv_screening;

    private String getWifiSSID() {
        // Returns an empty string when Wi-Fi is off.
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssId = "";
        boolean enabled = mWifiManager.isWifiEnabled();
        if (enabled) {
            WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
            String ssid = connectionInfo.getSSID();
            int length = ssid.length();
            // The SSID is stripped of its surrounding double quotes when both are present, so
            // "home" becomes home.
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssId = ssid.substring(1, length - 1);
            } else {
                ssId = ssid;
            }
        }
        return ssId;
    }

    private String cloudVideoName;
    private String devTitle;
    private String videoSecretkey;

    private void clickCloudMsgItem(QHCloudMessageModel bean) {
        // The item tap vibrates for 10 ms only when ContentCommon.ISVISI is set.
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(getActivity(), 10L);
        }
        // Only messages that carry video data do anything; tapping other items does nothing.
        if (bean.getTdata() != null) {
            if (bean.getTdata().getVideo() != null) {
                // These fields are read later in the success callback. The name is device name
                // plus ctime, the same key used for the thumbnail file.
                videoSecretkey = bean.getTdata().getVideo().getSecretkey() + "";
                cloudVideoName = bean.getTdata().getDevice_name() + bean.getTdata().getCtime();
                devTitle = bean.getTdata().getTitle() + "";
                String device_name = bean.getTdata().getDevice_name();
                String product_key = bean.getTdata().getProduct_key();
                String msgId = bean.getId();
                // The message's video address is turned into a playable URL by the server before
                // the player opens.
                QilManager.getInstance().getVideoURLWithMessageURLString(bean.getTdata().getVideo().getUrl(),
                        new MyCallBack() {
                            @Override
                            public void onLoadingBefore(Request request) {

                            }

                            @Override
                            public void onSuccess(String result) {
                                CommonUtil.QhLog(1, "onSuccess:" + result);
                                Gson gson = new Gson();
                                RealVideoBean realVideoBean = gson.fromJson(result, RealVideoBean.class);
                                // Opens the player only when the parsed reply has a data object
                                // with a URL; otherwise it shows a toast.
                                if (realVideoBean != null && realVideoBean.getData() != null && realVideoBean.getData().getUrl() != null) {
                                    Intent intent = new Intent(getActivity(), RealVideoActivity.class);
                                    intent.putExtra("url",
                                            realVideoBean.getData().getUrl());
                                    intent.putExtra("secretkey",
                                            videoSecretkey);
                                    intent.putExtra("cloudVideoName",
                                            cloudVideoName);
                                    intent.putExtra("devTitle",
                                            devTitle);
                                    intent.putExtra("deviceName",
                                            device_name);
                                    intent.putExtra("productKey",
                                            product_key);
                                    intent.putExtra("msgId",
                                            msgId);
                                    intent.putExtra("dnPic", bean.getTdata().getDevice_name() + bean.getTdata().getCtime()) ;

                                    // The 1000L factor turns ctime into milliseconds and makes the
                                    // product a long.
                                    intent.putExtra("time", bean.getTdata().getCtime() * 1000L);
                                    // The result comes back to onActivityResult, which refreshes
                                    // the list on RESULT_OK.
                                    startActivityForResult(intent, 10087);
                                } else {
                                    Toast.makeText(getContext(), "该视频暂无法查看", Toast.LENGTH_SHORT).show();
                                }


                            }

                            @Override
                            public void onError(String msg) {

                            }

                            @Override
                            public void onFailure(Request request, Exception e) {

                            }
                        });

            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false on down lets the grid's own touch handling run, so day taps still become
        // item clicks.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A drag of more than 80 px to the left moves to the next week; more than 80 px to the
        // right moves to the previous week.
        if (e1.getX() - e2.getX() > 80) {
            //启动下一个界面
            long l = TimeUtils.string2Millis(dateAdapter.getCurrentYear(6) + "-" + dateAdapter.getCurrentMonth(6) + "-" + dayNumbers[6],
                    "yyyy-M-d");
            // A forward swipe is refused once the seventh column's day, taken with that
            // column's own year and month, is not in the past.
            if (l >= TimeUtils.getNowMills()) {
                LogUtils.d("超出时间不让滑动");
                return true;
            }
            // A fresh grid is made first, and currentWeek is stepped and rolled by getCurrent
            // before the adapter for the new week is built.
            addGridView();
            currentWeek++;
            getCurrent();
            dateAdapter = new DateAdapter(getActivity(), currentYear, currentMonth, currentWeek, currentWeek == 1);
            dayNumbers = dateAdapter.getDayNumbers();
            gridView.setAdapter(dateAdapter);
            // The header and strCloudDate follow the same column as before, read with that
            // column's own year and month.
            tvDate.setText(dateAdapter.getCurrentYear(selectPostion) + "年" + dateAdapter.getCurrentMonth(selectPostion) + "月" + dayNumbers[selectPostion] + "日");
            String monthtemp = "";
            if (dateAdapter.getCurrentMonth(selectPostion) < 10) {
                monthtemp = "0" + dateAdapter.getCurrentMonth(selectPostion);
            } else {
                monthtemp = dateAdapter.getCurrentMonth(selectPostion) + "";
            }
            String daytemp = "";
            if (Integer.parseInt(dayNumbers[selectPostion]) < 10) {
                daytemp = "0" + dayNumbers[selectPostion];
            } else {
                daytemp = dayNumbers[selectPostion] + "";
            }
            strCloudDate = dateAdapter.getCurrentYear(selectPostion) + "-" + monthtemp + "-" + daytemp;
            // The cursor is cleared so the new day's messages replace the old list.
            messageParameter.setNextid("");
            getCloudList();
            // The new grid goes in at index 1 and is shown, then the old grid at index 0 is
            // removed, so the flipper ends with one child.
            flipper1.addView(gridView, 1);
            dateAdapter.setSeclection(selectPostion);
            this.flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
            this.flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
            this.flipper1.showNext();
            flipper1.removeViewAt(0);
            return true;
        } else if (e1.getX() - e2.getX() < -80) {
            //启动上一个界面
            addGridView();
            currentWeek--;
            getCurrent();
            dateAdapter = new DateAdapter(getActivity(), currentYear, currentMonth, currentWeek, currentWeek == 1);
            dayNumbers = dateAdapter.getDayNumbers();
            gridView.setAdapter(dateAdapter);
            tvDate.setText(dateAdapter.getCurrentYear(selectPostion) + "年" + dateAdapter.getCurrentMonth(selectPostion) + "月" + dayNumbers[selectPostion] + "日");
            String monthtemp = "";
            if (dateAdapter.getCurrentMonth(selectPostion) < 10) {
                monthtemp = "0" + dateAdapter.getCurrentMonth(selectPostion);
            } else {
                monthtemp = dateAdapter.getCurrentMonth(selectPostion) + "";
            }
            String daytemp = "";
            if (Integer.parseInt(dayNumbers[selectPostion]) < 10) {
                daytemp = "0" + dayNumbers[selectPostion];
            } else {
                daytemp = dayNumbers[selectPostion] + "";
            }
            strCloudDate = dateAdapter.getCurrentYear(selectPostion) + "-" + monthtemp + "-" + daytemp;
            messageParameter.setNextid("");
            getCloudList();
            flipper1.addView(gridView, 1);
            dateAdapter.setSeclection(selectPostion);
            this.flipper1.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
            this.flipper1.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
            // With two children and index 0 showing, showPrevious wraps around to index 1, which
            // is the new grid.
            this.flipper1.showPrevious();
            flipper1.removeViewAt(0);
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Moves currentYear/currentMonth/currentWeek across month edges after currentWeek was stepped.
     * Past the last row it goes to week 1 of the next month. On the last row it also switches to
     * week 1 of the next month unless the month's last day falls on weekday 6, because that row
     * then already holds next-month days. Below week 1 it goes to row currentNum - 1 of the
     * previous month, or to row currentNum when that month's last day falls on weekday 6.
     */
    public void getCurrent() {
        // For example, a month with 5 rows and currentWeek stepped to 6 moves to row 1 of the next
        // month, and currentNum is recomputed for that month.
        if (currentWeek > currentNum) {
            if (currentMonth + 1 <= 12) {
                currentMonth = currentMonth + 1;
            } else {
                currentMonth = 1;
                currentYear = currentYear + 1;
            }
            currentWeek = 1;
            currentNum = getWeeksOfMonth(currentYear, currentMonth);
        } else if (currentWeek == currentNum) {
            if (getLastDayOfWeek(currentYear, currentMonth) != 6) {
                if (currentMonth + 1 <= 12) {
                    currentMonth = currentMonth + 1;
                } else {
                    currentMonth = 1;
                    currentYear = currentYear + 1;
                }
                currentWeek = 1;
                currentNum = getWeeksOfMonth(currentYear, currentMonth);
            }
        } else if (currentWeek < 1) {
            if (currentMonth - 1 >= 1) {
                currentMonth = currentMonth - 1;
            } else {
                currentMonth = 12;
                currentYear = currentYear - 1;
            }
            currentNum = getWeeksOfMonth(currentYear, currentMonth);
            // When the previous month ends on weekday 6, its last row is landed on; otherwise the
            // second-to-last row is, because the shared last row counts as row 1 of the following
            // month.
            currentWeek = getLastDayOfWeek(currentYear, currentMonth) == 6 ? currentNum : currentNum - 1;
        }
    }

    /**
     * Each call makes a new grid and stores it in gridView, replacing the reference the callers
     * were using.
     */
    private void addGridView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView = new GridView(getActivity());
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        // Touches go to the gesture detector, so swipes on the grid reach onFling. The detector's
        // result decides whether the grid sees the event as well.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("TAG", "day:" + dayNumbers[position]);
                // A tap stores the column, repaints the highlight, updates the header and
                // strCloudDate, and reloads that day's messages from the first page.
                selectPostion = position;
                dateAdapter.setSeclection(position);
                dateAdapter.notifyDataSetChanged();
                tvDate.setText(dateAdapter.getCurrentYear(selectPostion) + "年" + dateAdapter.getCurrentMonth(selectPostion) + "月" + dayNumbers[position] + "日");
                String monthtemp = "";
                if (dateAdapter.getCurrentMonth(selectPostion) < 10) {
                    monthtemp = "0" + dateAdapter.getCurrentMonth(selectPostion);
                } else {
                    monthtemp = dateAdapter.getCurrentMonth(selectPostion) + "";
                }
                String daytemp = "";
                if (Integer.parseInt(dayNumbers[selectPostion]) < 10) {
                    daytemp = "0" + dayNumbers[selectPostion];
                } else {
                    daytemp = dayNumbers[selectPostion] + "";
                }
                strCloudDate = dateAdapter.getCurrentYear(selectPostion) + "-" + monthtemp + "-" + daytemp;
                messageParameter.setNextid("");
                getCloudList();
            }
        });
        gridView.setLayoutParams(params);
    }

    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * currentNum is the row count of currentMonth, and currentWeek is the 1-based row inside it;
     * getCurrent keeps the two in step.
     */
    private int currentNum;
    private int currentWeek;

    /**
     * Rows equal the leading cells plus the days, divided by 7 and rounded up. For example, 31
     * days with a first-day value of 5 give 36 cells, so 5 full rows plus 1, which is 6. The
     * shared weeksOfMonth field is overwritten as well.
     */
    public int getWeeksOfMonth(int theYear, int theMonth) {
        int firstDayWeek = getWhichDayOfWeek(theYear, theMonth);
        if (firstDayWeek == 7) {
            firstDayWeek = 0;
        }
        int days = sc.getDaysOfMonth(sc.isLeapYear(theYear), theMonth);
        int days2 = days + firstDayWeek;
        if (days2 % 7 == 0) {
            weeksOfMonth = days2 / 7;
        } else {
            weeksOfMonth = days2 / 7 + 1;
        }
        return weeksOfMonth;
    }

    public int getWhichDayOfWeek(int theYear, int theMonth) {
        return sc.getWeekdayOfMonth(theYear, theMonth);
    }

    /**
     * Used by getCurrent, which checks this value against 6 to decide whether a month's last row
     * belongs to that month.
     */
    public int getLastDayOfWeek(int currentYear, int currentMonth) {
        // The leap-year flag comes from the currentYear argument.
        return sc.getWeekDayOfLastMonth(currentYear, currentMonth, sc.getDaysOfMonth(sc.isLeapYear(currentYear), currentMonth));
    }

    /**
     * Must run before the no-argument getWeeksOfMonth, which reads the fields set here.
     */
    public void getCalendar(int year, int month) {
        isLeapyear = sc.isLeapYear(year);              //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);  //某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month);      //某月第一天为星期几
    }

    /**
     * Same rounding as the two-argument version, but it uses the month stored by getCalendar.
     */
    public int getWeeksOfMonth() {
        int preDays = 0;
        if (dayOfWeek == 7) {
            preDays = 0;
        } else {
            preDays = dayOfWeek;
        }
        int days = daysOfMonth + preDays;
        if (days % 7 == 0) {
            weeksOfMonth = days / 7;
        } else {
            weeksOfMonth = days / 7 + 1;
        }
        return weeksOfMonth;
    }

    private void getCloudList() {
        CommonUtil.QhLog(1, "strCloudDateL:" + strCloudDate);
        // Date and limit are written on every call because screeningDevice swaps in a new
        // MessageParameter. Any product key, device name and nextid already set are sent along.
        messageParameter.setDate(strCloudDate);
        messageParameter.setLimit(String.valueOf(limit));
        QilManager.getInstance().getDeviceMessageListWithProductkey(messageParameter, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                // The start time feeds the minimum spinner duration in updateListUI.
                // autoRefreshAnimationOnly shows the header without firing the refresh listener
                // again.
                mRefreshLoadingTime = TimeUtils.getNowMills();
                refreshLayout.autoRefreshAnimationOnly();
            }

            @Override
            public void onSuccess(String result) {
                CommonUtil.QhLog(1, "getCloudList onSuccess:" + result);
                pasList(result);
            }

            @Override
            public void onError(String msg) {
                CommonUtil.QhLog(1, "getCloudList onError:" + msg);
                // A server error or network failure both end with an empty page and the error look
                // for the empty view.
                updateListUI(new ArrayList<>(), false);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.QhLog(1, "getCloudList onFailure:");
                updateListUI(new ArrayList<>(), false);
            }
        });
    }

    /**
     * 刷新/加载结束
     */
    private void updateListUI(List<QHCloudMessageModel> list, boolean isSuccess) {
        // The header stays up at least 1500 ms: after 400 ms of loading it finishes 1100 ms later,
        // and after 2000 ms it finishes at once.
        long refreshLoadingEndTime = TimeUtils.getNowMills() - mRefreshLoadingTime;
        long delayMillis = refreshLoadingEndTime >= 1500 ? 0 : 1500 - refreshLoadingEndTime;
        // The cursor checked here is still the one the request was sent with, because pasList
        // stores the new nextid after this call returns.
        if (TextUtils.isEmpty(messageParameter.getNextid())) {
            LogUtils.d("updateListUI 刷新", list.size());
            mCloudMsgAdapter.setNewInstance(list);
            // The third argument marks no more data when the first page is shorter than limit;
            // with limit 10, a page of 7 ends paging.
            refreshLayout.finishRefresh((int) delayMillis,
                    isSuccess,
                    list.size() < limit);
        } else {
            LogUtils.d("updateListUI 加载", list.size());
            mCloudMsgAdapter.addData(list);
            if (list.size() < limit) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(isSuccess);
            }
        }
        // On success the empty view shows the no-message image and text and ignores taps; on
        // failure it shows a network image and retries on tap.
        if (isSuccess) {
            view_no_data.setOnClickListener(null);
            view_no_data_image.setImageResource((MyUtils.isHslApp() || MyUtils.isNaBaoApp()) ? R.mipmap.ic_no_msg : R.mipmap.empty);
            view_no_data_text.setText(getString(R.string.emptyshow));
        } else {
            view_no_data.setOnClickListener(v -> refreshLayout.autoRefresh());
            view_no_data_image.setImageResource(R.mipmap.ic_no_net);
            view_no_data_text.setText(getString(R.string.net_error_click_reget));
        }
    }

    private long mRefreshLoadingTime;

    private void pasList(String result) {
        CommonUtil.Log(1, "pasList:" + result);
        try {
            List<QHCloudMessageModel> list = new ArrayList<>();
            JSONObject jsonObj = new JSONObject(result);
            // Only code 0 counts as success. Any other code, or a parse exception, ends as a
            // failed load.
            int code = jsonObj.optInt("code");
            if (code == 0) {
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if (dataObj != null && dataObj.has("items")) {
                    JSONArray jsonArrayData = dataObj.optJSONArray("items");
                    if (jsonArrayData != null) {
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject jsonObject = null;
                            // Each element is read in its own try, so one element that is not an
                            // object is skipped without dropping the rest.
                            try {
                                jsonObject = jsonArrayData.getJSONObject(i);
                            } catch (Exception e) {

                            }
                            CommonUtil.Log(1, "pasList i:" + i + "  json:" + String.valueOf(jsonObject));
                            if (jsonObject != null) {
                                QHCloudMessageModel model = QHCloudMessageModel.jsonToModel(jsonObject.toString());
                                // Messages without tdata are dropped. For kept ones, a thumbnail
                                // download starts only when the image file for device name plus
                                // ctime is not yet on disk.
                                if (model != null && model.getTdata() != null) {
                                    if (model.getTdata().getImage() != null && isDnPic(model.getTdata().getDevice_name() + model.getTdata().getCtime())) {
                                        DownDnPicThread downDnPicThread = new DownDnPicThread(model.getTdata().getImage().getUrl(), model.getTdata().getDevice_name() + model.getTdata().getCtime(), model.getTdata().getImage().getSecretkey());
                                        downDnPicThread.start();
                                    }
                                    list.add(model);
                                }
                            }
                        }
                        updateListUI(list, true);
                        // The next-page cursor is stored only on this path; replies without data
                        // or items leave the cursor as it was.
                        messageParameter.setNextid(dataObj.optString("nextid"));
                    } else {
                        updateListUI(new ArrayList<>(), true);
                    }
                } else {
                    updateListUI(new ArrayList<>(), true);
                }
            } else {
                updateListUI(new ArrayList<>(), false);
            }
        } catch (Exception e) {
            updateListUI(new ArrayList<>(), false);
        }
    }

    /**
     * Returns true when the thumbnail file is missing, meaning it still needs a download. The file
     * name is the given name plus .jpg in the cloud head folder.
     */
    private Boolean isDnPic(String dnName) {
        File cloudHeadFileFolder = MyUtils.getCloudHeadFileFolder();
        File file = new File(cloudHeadFileFolder, dnName + ".jpg");
        if (!file.exists()) {
            CommonUtil.Log(1, "testuser  !file.exists()");
            return true;
        }
        return false;
    }

    public void initScreeningPop() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.popup_msg_screening, null);

        mRecyclerViewScreening = inflate.findViewById(R.id.recycler_view);
        mCloudMsgScreeningAdapter = new CloudMsgScreeningAdapter(getActivity());
        // Choosing a device ticks it, closes the popup and reloads with that filter; Reset unticks
        // all entries and clears the filter.
        mCloudMsgScreeningAdapter.setOnItemClickListener((adapter, view, position) -> {
            mCloudMsgScreeningAdapter.check(position);
            mScreeningPopupWindow.dismiss();
            screeningDevice(mCloudMsgScreeningAdapter.getItem(position));
        });
        mCloudMsgScreeningAdapter.setEmptyView(View.inflate(getActivity(), R.layout.view_no_data, null));
        mRecyclerViewScreening.setAdapter(mCloudMsgScreeningAdapter);

        inflate.findViewById(R.id.tv_reset).setOnClickListener(view -> {
            mCloudMsgScreeningAdapter.check(-1);
            mScreeningPopupWindow.dismiss();
            screeningDevice(null);
        });

        inflate.findViewById(R.id.tv_cancel).setOnClickListener(view -> mScreeningPopupWindow.dismiss());

        // The popup is full width and 315 dp tall. Focus, outside touches and the transparent
        // background let it close on outside taps.
        mScreeningPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(315));
        mScreeningPopupWindow.setAnimationStyle(R.style.MainAnimationPreview);
        mScreeningPopupWindow.setFocusable(true);
        mScreeningPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mScreeningPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mScreeningPopupWindow.setOutsideTouchable(true);
        mScreeningPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        inflate.setFocusableInTouchMode(true);
        // The menu key also closes the popup while its content has focus.
        inflate.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                mScreeningPopupWindow.dismiss();
            }
            return false;
        });
        mScreeningPopupWindow.setOnDismissListener(() -> {
            mScreeningPopupWindow.dismiss();
            MyUtils.backgroundAlpha(getActivity(), 1f);
        });
        // The touch interceptor dismisses the popup on any touch outside it, and returns false so
        // the touch is still handled normally.
        mScreeningPopupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                mScreeningPopupWindow.dismiss();
            }
            return false;
        });
    }

    private void screeningDevice(CloudMsgScreeningDeviceBean item) {
        mRecyclerviewMsg.scrollToPosition(0);
        // The "all devices" entry has empty key and name, so it is handled the same as a reset.
        if (item == null || (TextUtils.isEmpty(item.pk) && TextUtils.isEmpty(item.dn))) {
            iv_screening.setSelected(false);
            // A new MessageParameter drops the old filter and cursor. The 200 ms delayed
            // autoRefresh then runs the refresh listener, which reloads the list from page one.
            messageParameter = new MessageParameter();
            refreshLayout.autoRefresh(200);
        } else {
            iv_screening.setSelected(true);
            messageParameter = new MessageParameter();
            messageParameter.setProduct_key(item.pk);
            messageParameter.setDevice_name(item.dn);
            refreshLayout.autoRefresh(200);
        }
    }

    /**
     * One thread per missing thumbnail, started by pasList. Its three fields are set once in the
     * constructor.
     */
    public class DownDnPicThread extends Thread {
        private String dnUrl = "";
        private String dnName = "";

        private String dnsecretkey = "";

        public DownDnPicThread(String url, String dnName, String dnsecretkey) {
            dnUrl = url;
            this.dnName = dnName;
            this.dnsecretkey = dnsecretkey;
        }

        @Override
        public void run() {
            try {
                // The image is fetched and AES128-decrypted with the message's key. Exceptions are
                // caught here and ignored.
                QilManager.getInstance().getCloudImageWithMessageURLString(dnUrl, dnsecretkey, Encrypt.AES128, new OnGetCloudImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The bitmap is saved under the same device-name-plus-ctime name that
                        // isDnPic checks. The list is then repainted on the UI thread so rows can
                        // show it.
                        CommonUtil.saveURLimage(dnName, bitmap);
                        ThreadUtils.runOnUiThread(() -> {
                            mCloudMsgAdapter.notifyDataSetChanged();
                        });
                    }

                    @Override
                    public void onFailed(Exception e) {
                    }
                });
            } catch (Exception e) {
            }

            super.run();
        }
    }
}
