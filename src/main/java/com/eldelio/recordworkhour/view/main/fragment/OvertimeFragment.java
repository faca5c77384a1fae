/*
 * Shows one month of work-hour records as a swipeable calendar grid, plus a summary of today's
 * hours and pay and of the shown month's total pay. Tapping a day cell, or the today button, opens
 * a bottom dialog that edits the regular hours, price and note alongside the overtime hours, price
 * and note. Saving or deleting goes to a JSON list under the "Recordentity" key in SharedUtil when
 * no userID is stored, or to the server through ApiRetrofit and RxJava otherwise. Each save,
 * delete or matching FirstEvent leads back to getAllRecord, which rebuilds the calendar adapter
 * and recomputes the totals from the stored JSON.
 */
package com.eldelio.recordworkhour.view.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.adapter.CalendarAdapter;
import com.eldelio.recordworkhour.adutil.AdUtils;
import com.eldelio.recordworkhour.api.ApiRetrofit;
import com.eldelio.recordworkhour.entity.Codeentity;
import com.eldelio.recordworkhour.entity.FirstEvent;
import com.eldelio.recordworkhour.entity.Recordentity;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.util.Showdiog;
import com.eldelio.recordworkhour.view.main.activity.WebViewActivity;
import com.eldelio.recordworkhour.view.sonview.my.MemberActivity;
import com.eldelio.recordworkhour.weight.Timeview;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OvertimeFragment extends Fragment {
    /**
     * Built in onCreateView and fed by every grid's touch listener, so flings on any month grid
     * reach MyGestureListener.
     */
    private GestureDetector gestureDetector = null;
    /**
     * Replaced on every month change and every reload; the item click handler and calculationtotal
     * read whichever adapter is current at the time they run.
     */
    private CalendarAdapter calendarAdapter = null;
    private ViewFlipper flipper;
    /**
     * Points at the grid most recently created by addGridView, which is the one getAllRecord gives
     * a new adapter.
     */
    private GridView gridView = null;

    /**
     * Being static, the offset is shared by every instance of this fragment and keeps its value
     * when the fragment's view is recreated in the same process.
     */
    private static int jumpMonth = 0;// 每次滑动，增加或减去一个月,默认为0（即显示当前月）
    private TextView currentMonth, prevMonth, nextMonth;// 顶部显示的月份，左右点击箭头，月份控件

    /**
     * Today's year, month (1 to 12) and day, taken once in onCreateView; each CalendarAdapter gets
     * them together with jumpMonth.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    /**
     * The month buttons pass this as the base index for the new grid; nothing in this class
     * changes it, so it stays 0.
     */
    private int gvFlag = 0;// 每次添加gridview到viewflipper中时给的标记

    /**
     * The views from here to dately form today's summary, which calculationtotal rewrites on each
     * recomputation.
     */
    private TextView datetext;
    private TextView addtoldate;
    private TextView monthwagestext;
    private TextView wagestext;
    private TextView timenumber;
    private TextView addtimenumber;
    private LinearLayout dately;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field must be found before addTextToTopTextView runs further down, because
        // that call goes on into calculationtotal, which writes into all the summary views.
        View view = inflater.inflate(R.layout.fragment_overtime, container, false);
        datetext = view.findViewById(R.id.datetext);
        addtoldate = view.findViewById(R.id.addtoldate);
        // Opens the edit dialog for today, filled from an existing record when the adapter finds
        // one for today's date string, or otherwise from the saved defaults.
        addtoldate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // The lookup key uses the zero-padded yyyy-MM-dd form, the same form that
                // showsettime parses and that the stored records are matched against.
                Recordentity.DataBean date = calendarAdapter.getDatestr(now);

                if (date != null) {
                    //有数据
                    if (date.getJiabanTime() == null) {
                        date.setJiabanTime("0.0");
                    }
                    if (date.getJiabanPrice() == null) {
                        date.setJiabanPrice("0.0");
                    }
                    if (date.getJiabanBeizhu() == null) {
                        date.setJiabanBeizhu("");
                    }
                        showsettime(date.getWorkingDate(), date.getDayDuration(), date.getUnitWage(), date.getRemark(), date.getRecordid(), date.getJiabanTime(), date.getJiabanPrice(), date.getJiabanBeizhu());
                } else {
                    String timeset;
                    String money;
                    String money2;
                    // today takes the weekend prices on a weekend, as a tapped day does
                    String zhoumo = AddtimeFragment.iszhoumo(now) ? "zhoumo" : "";
                    // Defaults when no record exists: the last saved hours, or 0.5, serve as both
                    // regular and overtime hours, and each price falls back to "20". On a weekend
                    // the price keys get the "zhoumo" suffix, so "defaultmoney" becomes
                    // "defaultmoneyzhoumo".
                    if (SharedUtil.getString("defaulttime") != null) {
                        timeset = SharedUtil.getString("defaulttime");
                    } else {
                        timeset = "0.5";
                    }
                    if (SharedUtil.getString("defaultmoney" + zhoumo) != null) {
                    money = SharedUtil.getString("defaultmoney" + zhoumo);
                    } else {
                        money = "20";
                    }
                    if (SharedUtil.getString("defaultmoneys" + zhoumo) != null) {
                        money2 = SharedUtil.getString("defaultmoneys" + zhoumo);
                    } else {
                        money2 = "20";
                    }
                    // Empty note and empty recordid mark this as a new entry, so the dialog hides
                    // its delete button.
                    showsettime(now, timeset, money, "", "", timeset, money2, "");
                }
            }
        });
        dately = view.findViewById(R.id.dately);
        monthwagestext = view.findViewById(R.id.monthwagestext);
        wagestext = view.findViewById(R.id.wagestext);
        timenumber = view.findViewById(R.id.timenumber);
        addtimenumber = view.findViewById(R.id.addtimenumber);

        Date date = new Date();
        // The pattern has no zero padding, and splitting the result on "-" yields the year, the
        // month and the day as plain numbers for parseInt.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);

        currentMonth = view.findViewById(R.id.currentMonth);
        prevMonth = view.findViewById(R.id.prevMonth);
        nextMonth = view.findViewById(R.id.nextMonth);

        prevMonth.setOnClickListener(new View.OnClickListener() { // 点击上一月 同理
            @Override
            public void onClick(View v) {
                enterPrevMonth(gvFlag);
            }
        });

        nextMonth.setOnClickListener(new View.OnClickListener() {// 同理
            @Override
            public void onClick(View v) {
                enterNextMonth(gvFlag);
            }
        });

        // Created before the first grid exists; the grid's touch listener reads this field each
        // time a touch arrives.
        gestureDetector = new GestureDetector(getActivity(), new MyGestureListener());
        flipper = view.findViewById(R.id.flipper);
        // The first grid goes in at index 0 and is the flipper's only child; the month methods
        // later keep it at one child by adding the new grid and removing the old one.
        flipper.removeAllViews();
        calendarAdapter = new CalendarAdapter(getActivity(), jumpMonth, year_c, month_c, day_c);
        addGridView(); // 添加一个gridView
        gridView.setAdapter(calendarAdapter);
        flipper.addView(gridView, 0);
        // Sets the title to the adapter's year and month and, through calculationtotal, fills the
        // summary views from whatever is already stored.
        addTextToTopTextView(currentMonth);

        // For a guest this reloads from local JSON at once; for a logged-in user the server reply
        // arrives later and replaces the adapter again.
        getAllRecord();

        adimaely = view.findViewById(R.id.adimaely);
        adimage = view.findViewById(R.id.adimage);
        ImageView closead = view.findViewById(R.id.closead);
        closead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adimaely.setVisibility(View.GONE);
            }
        });

        // The banner appears only when the "204" flag is set and AdUtils reports ads as open; its
        // image URL comes from "204str" and a tap opens "205str" in WebViewActivity.
        if (SharedUtil.getBoolean("204") == true && AdUtils.getadopen()) {
            Glide.with(getActivity()).load(SharedUtil.getString("204str")).into(adimage);
            adimaely.setVisibility(View.VISIBLE);
            adimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", SharedUtil.getString("205str"));
                    intent.putExtra("title", "  ");
                    startActivity(intent);
                    AdUtils.addadjlshoujika("贴片",true,"记工时办卡");
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    //自定义手势监听器
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getX() - e2.getX() > 120) {// 向左滑动
                enterNextMonth(0);
                return true;
            } else if (e1.getX() - e2.getX() < -120) {
                enterPrevMonth(0);
                return true;
            }
            // Shorter flings return false, so the grid still receives the touch as a normal tap.
            return false;
        }
    }

    private RelativeLayout adimaely;
    private ImageView adimage;

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a FirstEvent posted while this fragment is paused does
        // not reach it and triggers no reload.
        EventBus.getDefault().register(this);
        // Members never see the banner, even when onCreateView made it visible.
        if (SharedUtil.getBoolean("ismember")) {
            adimaely.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only events whose message names this fragment trigger a reload.
        if (event.getMsg().equals("OvertimeFragment")) {
            getAllRecord();
        }
    }

    // 向左滑动
    private void enterNextMonth(int gvFlag) {
        addGridView(); // 添加一个gridView
        jumpMonth++; // 下一个月

        // A fresh adapter for the new offset must be in place before the title update, because
        // addTextToTopTextView and calculationtotal read the shown year and month from
        // calendarAdapter.
        calendarAdapter = new CalendarAdapter(getActivity(), jumpMonth, year_c, month_c, day_c);
        gridView.setAdapter(calendarAdapter);
        addTextToTopTextView(currentMonth); // 移动到下一月后，将当前月显示进行相应的更改
        gvFlag++;
        flipper.addView(gridView, gvFlag);
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
        flipper.showNext();
        // After showNext the new grid is displayed, and removing index 0 drops the old grid, so
        // the flipper is back to a single child.
        flipper.removeViewAt(0);
    }

    // 向右滑动
    private void enterPrevMonth(int gvFlag) {
        addGridView(); // 添加一个gridView
        jumpMonth--; // 上一个月

        calendarAdapter = new CalendarAdapter(getActivity(), jumpMonth, year_c, month_c, day_c);
        gridView.setAdapter(calendarAdapter);
        addTextToTopTextView(currentMonth); // 移动到上一月后，将当前月显示进行相应的更改
        gvFlag++;
        // The previous month is also added at the end; with two children and index 0 displayed,
        // showPrevious wraps round to index 1, which is the new grid.
        flipper.addView(gridView, gvFlag);

        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
        flipper.showPrevious();
        flipper.removeViewAt(0);
    }

    /**
     * 移动到下一月后，将当前月显示
     */
    public void addTextToTopTextView(TextView view) {
        StringBuffer textDate = new StringBuffer();
        textDate.append(calendarAdapter.getShowYear()).append("年").append(calendarAdapter.getShowMonth()).append("月");
        view.setText(textDate);
        calculationtotal();
    }

    /**
     * 添加gridView
     */
    private void addGridView() {
        // Every month change builds a new grid from scratch; the touch and click listeners read
        // the fragment's current gestureDetector and calendarAdapter fields when they fire.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //取得屏幕的宽度和高度
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The screen size is read, but the column width ends up as 40 on every screen.
        int Width = display.getWidth();
        int Height = display.getHeight();

        gridView = new GridView(getActivity());
        gridView.setNumColumns(7);
        gridView.setColumnWidth(40);
        if (Width == 720 && Height == 1280) {
            gridView.setColumnWidth(40);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除gridView选中背景
        gridView.setVerticalSpacing(4);
        gridView.setHorizontalSpacing(4);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the grid goes to the gesture detector, and the detector's result
                // decides whether the event counts as consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // gridView中的每一个item的点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A cell opens the dialog when startPosition <= position + 7 and position <=
                // endPosition - 7. With a start of 10 and an end of 40, positions 3 through 33
                // pass the test and every other position is ignored.
                int startPosition = calendarAdapter.getStartPositon();
                Log.d("print", getClass().getSimpleName() + ">>>>--第一天----------->" + startPosition);
                int endPosition = calendarAdapter.getEndPosition() - 7;
                if (startPosition <= position + 7 && position <= endPosition) {
                    // Only the part before the first "." of the cell's text is used, and it is
                    // parsed as the day number.
                    String scheduleDay = calendarAdapter.getDateByClickItem(position).split("\\.")[0];  //这一天的阳历
                    String scheduleYear = calendarAdapter.getShowYear();
                    String scheduleMonth = calendarAdapter.getShowMonth();
                    Calendar calendar = Calendar.getInstance();
                    int year = Integer.parseInt(scheduleYear);
                    // Calendar months count from 0, so a shown month of "3" with day "5" becomes
                    // set(year, 2, 5), which formats as year-03-05.
                    int month = Integer.parseInt(scheduleMonth) - 1;
                    int day = Integer.parseInt(scheduleDay);
                    calendar.set(year, month, day);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dateStr = sdf.format(calendar.getTime());

                    String money;
                    String money2;
                    String time3;
                    // A non-null record means the day already has data; the dialog then edits that
                    // record and keeps its recordid, so the delete button is shown.
                    Recordentity.DataBean date = calendarAdapter.getDate(position);
                    if (date != null) {
                        //有数据

                        if (date.getJiabanTime() == null) {
                            date.setJiabanTime("0.0");
                        }
                        if (date.getJiabanPrice() == null) {
                            date.setJiabanPrice("0.0");
                        }
                        if (date.getJiabanBeizhu() == null) {
                            date.setJiabanBeizhu("");
                        }
                        showsettime(date.getWorkingDate(), date.getDayDuration(), date.getUnitWage(), date.getRemark(), date.getRecordid(), date.getJiabanTime(), date.getJiabanPrice(), date.getJiabanBeizhu());
                    } else {
                        // Same defaults as the today button, but the weekend choice uses the
                        // tapped date, so a Saturday cell reads the "zhoumo" price keys.
                        if (SharedUtil.getString("defaulttime") != null) {
                            time3 = SharedUtil.getString("defaulttime");
                        } else {
                            time3 = "0.5";
                        }
                        if (AddtimeFragment.iszhoumo(dateStr)) {
                            if (SharedUtil.getString("defaultmoneyzhoumo") != null) {
                                money = SharedUtil.getString("defaultmoneyzhoumo");
                            } else {
                                money = "20";
                            }
                            if (SharedUtil.getString("defaultmoneyszhoumo") != null) {
                                money2 = SharedUtil.getString("defaultmoneyszhoumo");
                            } else {
                                money2 = "20";
                            }
                            showsettime(dateStr, time3, money, "", "", time3, money2, "");
                        } else {
                            if (SharedUtil.getString("defaultmoney") != null) {
                                money = SharedUtil.getString("defaultmoney");
                            } else {
                                money = "20";
                            }
                            if (SharedUtil.getString("defaultmoneys") != null) {
                                money2 = SharedUtil.getString("defaultmoneys");
                            } else {
                                money2 = "20";
                            }
                            showsettime(dateStr, time3, money, "", "", time3, money2, "");
                        }
                    }
                }
            }
        });
        gridView.setLayoutParams(params);
    }

    /**
     * Guards against opening a second dialog while one is showing. It is set when the dialog
     * opens, and every closing path clears it: the year row, cancel, delete, confirm and the
     * cancel listener. dismiss() does not invoke the OnCancelListener, so each button has to clear
     * the flag itself.
     */
    boolean fals = false;

    /**
     * Reset for each dialog; the first switch to the overtime tab pushes jiabantime into timeview2
     * once more, and later switches leave the picker as the user set it.
     */
    boolean first = true;

    /**
     * date is yyyy-MM-dd; tiem, money and note are the regular hours, price and note; recordid is
     * empty for a new day; the last three values feed the overtime tab. Nothing is saved until
     * confirm or delete is pressed.
     */
    public void showsettime(String date, String tiem, String money, String note, String recordid, String jiabantime, String jiabanmoney, String beizhu) {
        if (fals) {
            return;
        } else {
            fals = true;
        }
        first = true;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_settime, null);
        final TextView yearText = view.findViewById(R.id.yeartext);
        LinearLayout yeartextly = view.findViewById(R.id.yeartextly);
        yeartextly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fals = false;
                alertDialog.dismiss();
            }
        });
        TextView timeText = view.findViewById(R.id.timetext);
        try {
            // If date does not parse, the year and weekday headers keep their layout text and the
            // dialog still opens.
            yearText.setText(new SimpleDateFormat("yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date)));
            timeText.setText(new SimpleDateFormat("MM月dd日").format(new SimpleDateFormat("yyyy-MM-dd").parse(date)) + AddtimeFragment.getweek(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TextView deletetime = view.findViewById(R.id.deletetime);
        // A non-empty recordid marks an existing record, and only then is deleting offered.
        if (!TextUtils.isEmpty(recordid)) {
            deletetime.setVisibility(View.VISIBLE);
        } else {
            deletetime.setVisibility(View.GONE);
        }
        deletetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                fals = false;
                //删除记录
                if (SharedUtil.getString("userID") == null) {

                    List<Recordentity.DataBean> list = new ArrayList<>();
                    if (SharedUtil.getString("Recordentity") != null) {
                        list = new Gson().fromJson(SharedUtil.getString("Recordentity"), Recordentity.class).getData();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getWorkingDate().contains(date)) {
                                list.remove(i);
                                // Stepping back after a removal keeps the entry that slid into
                                // slot i from being skipped. With entries [A, X, B], removing X at
                                // i = 1 leaves B in slot 1, which the next pass checks.
                                i--;
                            }
                        }
                        Recordentity recordentity1 = new Recordentity();
                        recordentity1.setData(list);

                        SharedUtil.putString("Recordentity", new Gson().toJson(recordentity1));
                        getAllRecord();
                    }
                } else {
                    deleteRecord(recordid);
                }
            }
        });

        Timeview timeview2 = view.findViewById(R.id.timeview2);
        timeview2.settime(jiabantime);
        LinearLayout typely1 = view.findViewById(R.id.typely1);
        LinearLayout typely2 = view.findViewById(R.id.typely2);
        TextView type1 = view.findViewById(R.id.type1);
        // The regular-hours tab is selected when the dialog opens.
        type1.setSelected(true);
        TextView type2 = view.findViewById(R.id.type2);
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type1.setSelected(true);
                type2.setSelected(false);
                typely1.setVisibility(View.VISIBLE);
                typely2.setVisibility(View.GONE);
            }
        });
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                type1.setSelected(false);
                type2.setSelected(true);
                typely2.setVisibility(View.VISIBLE);
                typely1.setVisibility(View.GONE);
                if (first) {
                    first = false;
                    timeview2.settime(jiabantime);
                }
            }
        });

        final TextView textedimoney = view.findViewById(R.id.textedimoney);
        final TextView texttime = view.findViewById(R.id.texttime);
        final EditText editext = view.findViewById(R.id.editext);
        editext.setText(note);
        final Timeview timeview = view.findViewById(R.id.timeview);
        timeview.settime(tiem);
        final EditText editmoney = view.findViewById(R.id.editmoney);
        editmoney.setText(money);
        // The template "0.1" has one digit after its dot, so the regular price accepts one decimal
        // place.
        setPricePoint(editmoney, "0.1");
        // Starting values before any listener fires. For example, hours "8" and price "20" show
        // "160.00".
        textedimoney.setText(mul(timeview.gettime(), editmoney.getText().toString(), 2));
        texttime.setText(timeview.gettime());
        // Picking a new time recomputes hours times price, so the shown pay stays in step with the
        // picker.
        timeview.setOnClickListeners(new Timeview.OnClickListeners() {
            @Override
            public void OnClick(String time) {
                textedimoney.setText(mul(timeview.gettime(), editmoney.getText().toString(), 2));
                texttime.setText(timeview.gettime());
            }
        });
        //edittext 输入变化后 金额 时间重新加载
        editmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textedimoney.setText(mul(timeview.gettime(), editmoney.getText().toString(), 2));
                texttime.setText(timeview.gettime());
            }
        });
        final TextView textedimoney2 = view.findViewById(R.id.textedimoney2);
        final TextView texttime2 = view.findViewById(R.id.texttime2);
        final EditText editext2 = view.findViewById(R.id.editext2);
        editext2.setText(beizhu);
        Log.d("print", getClass().getSimpleName() + ">>>>--------timeview2----->" + timeview2.gettime());

        final EditText editmoney2 = view.findViewById(R.id.editmoney2);
        // Multiplying by "1" at scale 2 turns the given overtime price into two decimals.
        editmoney2.setText(mul("1", jiabanmoney, 2));
        // "0.01" allows two decimal places, which matches the two-decimal value set just above.
        setPricePoint(editmoney2, "0.01");
        // Overtime pay is shown here but not passed on; calculationtotal later computes it again
        // as jiabanTime times jiabanPrice.
        textedimoney2.setText(mul(timeview2.gettime(), editmoney2.getText().toString(), 2));
        texttime2.setText(timeview2.gettime());
        timeview2.setOnClickListeners(new Timeview.OnClickListeners() {
            @Override
            public void OnClick(String time) {
                textedimoney2.setText(mul(timeview2.gettime(), editmoney2.getText().toString(), 2));
                texttime2.setText(timeview2.gettime());
            }
        });
        //edittext 输入变化后 金额 时间重新加载
        editmoney2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textedimoney2.setText(mul(timeview2.gettime(), editmoney2.getText().toString(), 2));
                texttime2.setText(timeview2.gettime());
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fals = false;
                alertDialog.dismiss();
            }
        });
        final String dateStr = date;
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                fals = false;
                // The values from this save become the defaults for the next empty day; weekend and
                // weekday prices are kept under separate keys.
                SharedUtil.putString("defaulttime", timeview.gettime());

                if (AddtimeFragment.iszhoumo(dateStr)) {
                    SharedUtil.putString("defaultmoneyszhoumo", editmoney2.getText().toString());
                    SharedUtil.putString("defaultmoneyzhoumo", editmoney.getText().toString());
                } else {
                    SharedUtil.putString("defaultmoneys", editmoney2.getText().toString());
                    SharedUtil.putString("defaultmoney", editmoney.getText().toString());
                }
                Log.d("print", getClass().getSimpleName() + ">>>>--------timeview2----->" + timeview2.gettime());
                // The regular day income is sent as hours times price rounded to two places, while
                // the overtime hours, price and note go through unchanged.
                addOvertime(dateStr, timeview.gettime(), mul(timeview.gettime(), editmoney.getText().toString(), 2), editmoney.getText().toString(), editext.getText().toString(), timeview2.gettime(), editmoney2.getText().toString(), editext2.getText().toString());
            }
        });
        // 实例化一个指定样式的dialog
        alertDialog = new Dialog(getActivity(), R.style.BottomDialogDim);
        // Back presses and taps outside the dialog cancel it, and this listener clears the guard
        // for those paths.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                fals = false;
            }
        });
        alertDialog.setContentView(view);

        // setContentView has just given the view full-size layout params, so getLayoutParams is
        // non-null here; widening it to the screen width makes the sheet span the whole bottom
        // edge.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        alertDialog.show();
    }

    private Dialog alertDialog = null;

    //添加加班记录
    private void addOvertime(String date, String time, String daymoney, String unitWage, String remark, String time2, String money2, String remark2) {
        // A guest stops once the saved counts reach the "longfeednum" limit. With addtimenum 3,
        // overtimenum 2 and a limit of 5, the sum of 5 shows the login prompt and nothing is
        // stored.
        if (SharedUtil.getString("userID") == null) {//游客用户直接加入到本地
            int nu = SharedUtil.getInt("addtimenum") + SharedUtil.getInt("overtimenum");
            if (nu >= SharedUtil.getInt("longfeednum")) {
                new Showdiog().showlogin(getActivity());
            } else {
                Recordentity.DataBean dataBean = new Recordentity.DataBean(date, "0", time, daymoney, unitWage, remark, time2, money2, remark2);
                List<Recordentity.DataBean> list = new ArrayList<>();
                if (SharedUtil.getString("Recordentity") != null) {
                    // The stored list is read again here, so the new entry is merged into the
                    // latest saved data.
                    list = new Gson().fromJson(SharedUtil.getString("Recordentity"), Recordentity.class).getData();
                    // saving a day again replaces it
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getWorkingDate().contains(date)) {
                            list.remove(i--);
                        }
                    }
                }
                list.add(dataBean);

                Recordentity recordentity1 = new Recordentity();
                recordentity1.setData(list);
                SharedUtil.putString("Recordentity", new Gson().toJson(recordentity1));
                // getAllRecord sets overtimenum to the new list size, which the next quota check
                // reads.
                getAllRecord();
            }
        } else {
            if (!SharedUtil.getBoolean("ismember")) {//非会员用户判断次数是否用完
                // For a logged-in non-member, the remaining quota is addjilunum minus both used
                // counts. With 10, 6 and 4 the remainder is 0, so the membership screen opens and
                // the request is never sent.
                if (SharedUtil.getInt("addjilunum") - SharedUtil.getInt("addtimenum") - SharedUtil.getInt("overtimenum") <= 0) {
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                    Toast.makeText(getContext(), "需要开通会员才能使用", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Log.d("print", getClass().getSimpleName() + ">>>>-------记录数据------>" + date + " " + time + " " + daymoney + " " + unitWage + " " + remark);
            // The request runs on the IO scheduler and its callbacks run on the main thread, where
            // they can touch views and show toasts.
            ApiRetrofit.getInstance().getApiService().addOvertime(
                    SharedUtil.getString("userID"),
                    date,
                    time,
                    daymoney,
                    unitWage,
                    remark, time2, money2, remark2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Subscriber<Codeentity>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            System.out.println(e);
                            Toast.makeText(getContext(), "网络故障", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Codeentity codeentity) {
                            System.out.println(codeentity);
                            Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + codeentity);
                            // Any reply reloads the records, whatever its code, and then clears
                            // the first-ad flag.
                            getAllRecord();
                            if (SharedUtil.getBoolean("firstshowad")) {
                                SharedUtil.putBoolean("firstshowad", false);
                            }
                        }
                    });
        }
    }

    private void getAllRecord() {
        if (SharedUtil.getString("userID") == null) {//游客用户读取本地数据
            if (SharedUtil.getString("Recordentity") != null) {
                Recordentity recordentityyou = new Gson().fromJson(SharedUtil.getString("Recordentity"), Recordentity.class);
                SharedUtil.putInt("overtimenum", recordentityyou.getData().size());
            }
            // The guest path reloads synchronously; the rebuilt adapter keeps the same jumpMonth,
            // so the shown month does not change.
            calendarAdapter = new CalendarAdapter(getActivity(), jumpMonth, year_c, month_c, day_c);
            gridView.setAdapter(calendarAdapter);
            calculationtotal();
        } else {
            // For a logged-in user, the server list fetched with type "2" becomes the local copy,
            // so calculationtotal and later guest-style reads all work from that JSON.
            ApiRetrofit.getInstance().getApiService().getAllRecord(SharedUtil.getString("userID"), "2").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    System.out.println(e);
                }

                @Override
                public void onNext(String json) {
                    System.out.println(json);
                    Log.d("print", getClass().getSimpleName() + ">>>>---获取加班工时---------->" + json.toString());
                    // Only a reply with code 1 replaces the local record list; any other leaves the
                    // list and the calendar as they were.
                    Recordentity recordentity = new Gson().fromJson(json, Recordentity.class);
                    if (recordentity.getCode() == 1) {
                        SharedUtil.putString("Recordentity", json);
                        SharedUtil.putInt("overtimenum", recordentity.getData().size());
                        calendarAdapter = new CalendarAdapter(getActivity(), jumpMonth, year_c, month_c, day_c);
                        gridView.setAdapter(calendarAdapter);
                        calculationtotal();
                        Log.d("print", getClass().getSimpleName() + ">>>>---获取加班工时----1------>" + recordentity.toString());
                    }
                }
            });
        }
    }

    //删除记录
    private void deleteRecord(final String id) {
        // Only a reply with code 1 reloads the records and reports success; other codes change
        // nothing and show no message.
        ApiRetrofit.getInstance().getApiService().deleteRecord(SharedUtil.getString("userID"), id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Codeentity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(getContext(), "网络故障", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Codeentity codeentity) {
                System.out.println(codeentity);
                if (codeentity.getCode() == 1) {
                    getAllRecord();
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Resets today's summary to the not-recorded state, then fills it from any stored entry dated
     * today, whichever month is shown. A separate pass then sums the pay for the shown month.
     */
    public void calculationtotal() {
        datetext.setText("今日尚未记录");
        addtoldate.setVisibility(View.VISIBLE);
        dately.setVisibility(View.GONE);

        // The month is padded to two digits, so a shown month of 3 gives the prefix "<year>-03";
        // it then matches every yyyy-MM-dd working date in that month and no date from a different
        // month.
        String monthdate = calendarAdapter.getShowYear() + "-" + (calendarAdapter.getShowMonth().length() == 1 ? "0" + calendarAdapter.getShowMonth() : calendarAdapter.getShowMonth());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String now = sdf2.format(new Date());

        String monthwage = "0";
        String daytime = "0";
        String daywage = "0";

        // Gson returns null for a null string, so when nothing is stored both passes are skipped
        // and the totals stay "0".
        Recordentity recordentity1 = new Gson().fromJson(SharedUtil.getString("Recordentity"), Recordentity.class);
        if (recordentity1 != null) {
            List<Recordentity.DataBean> list = recordentity1.getData();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getWorkingDate().contains(now)) {
                    // Day pay is the regular income plus overtime hours times price. With an
                    // income of "160", 2 overtime hours and a price of "30", the overtime part is
                    // "60.00" and the total is "220.00".
                    String overwage = mul(list.get(i).getJiabanTime(), list.get(i).getJiabanPrice(), 2);
                    BigDecimal c = new BigDecimal(list.get(i).getDayIncome());
                    BigDecimal d = new BigDecimal(daywage);
                    BigDecimal e = new BigDecimal(overwage);
                    daywage = c.add(d).add(e) + "";
                    Log.d("print", getClass().getSimpleName() + ">>>>--当前月份----------->" + daywage);
                    BigDecimal a = new BigDecimal(list.get(i).getDayDuration());
                    BigDecimal b = new BigDecimal(daytime);
                    daytime = a.add(b) + "";
                    datetext.setText("今日记录");
                    addtoldate.setVisibility(View.GONE);
                    dately.setVisibility(View.VISIBLE);
                    // If several entries match today, the hours and pay add up, but the overtime
                    // label shows the last match's hours.
                    addtimenumber.setText("+" + list.get(i).getJiabanTime() + "小时");
                    Log.d("print", getClass().getSimpleName() + ">>>>---当前月份---当天------->" + now + daywage);
                    timenumber.setText(daytime);
                    wagestext.setText(daywage + "元");
                }
            }
        }
        if (recordentity1 != null) {
            List<Recordentity.DataBean> list = recordentity1.getData();
            for (int i = 0; i < list.size(); i++) {
                // Month pay sums the same income-plus-overtime figure over every entry whose date
                // contains the month prefix.
                if (list.get(i).getWorkingDate().contains(monthdate)) {
                    String overwage = mul(list.get(i).getJiabanTime(), list.get(i).getJiabanPrice(), 2);
                    BigDecimal c = new BigDecimal(list.get(i).getDayIncome());
                    BigDecimal d = new BigDecimal(monthwage);
                    BigDecimal e = new BigDecimal(overwage);
                    monthwage = c.add(d).add(e) + "";
                    Log.d("print", getClass().getSimpleName() + ">>>>--当前月份----------->" + monthwage);
                }
            }
        }
        monthwagestext.setText(monthwage + "元");

    }

    //输入小数的限制
    public static void setPricePoint(final EditText editText, final String string) {
        //自定义满足的条件
        int m = 2;
        if (string.contains(".")) {
            m = string.length() - string.indexOf(".") - 1;
        }
        final int finalM = m;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("print", getClass().getSimpleName() + ">>>>---查看数据-fz--------->" + s);
                if (s.toString().contains(".")) {
                    // Extra decimals are cut off. With two places allowed, typing "12.345" leaves
                    // "12.34", and the cursor moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > finalM) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + finalM + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }
                // A leading zero must be followed by a dot, so "05" collapses to "0" and the
                // remaining checks are skipped.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
                //2个小数点消除一个
                if (istow(s.toString())) {
                    s = s.toString().subSequence(0, s.length() - 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Counts dots as the length lost by removing them: "1.2." loses 2 characters, so the result is
     * true. Null or empty text gives false.
     */
    public static boolean istow(String string) {
        if (TextUtils.isEmpty(string)) return false;
        int n = string.length() - string.replace(".", "").length();
        return n == 2;
    }

    /**
     * The first string is parsed before the empty check, so an invalid first value throws even
     * when the second is empty. "1.5" and "2.25" give "3.75".
     */
    public static String addnum(String numberStr1, String numberStr2) {
        BigDecimal bigDecimal1 = new BigDecimal(numberStr1);
        if (TextUtils.isEmpty(numberStr2)) {
            return numberStr1;
        }
        BigDecimal bigDecimal2 = new BigDecimal(numberStr2);
        BigDecimal sum = bigDecimal1.add(bigDecimal2);
        return sum.toString();
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1    乘数
     * @param v2    被乘数
     * @param scale 精确度，不能为负数
     * @return 两个参数的积
     */
    public static String mul(String v1, String v2, int scale) {
        // Null or empty inputs count as zero, so mul("", "20", 2) returns "0.00"; non-numeric text
        // makes BigDecimal throw NumberFormatException.
        if (TextUtils.isEmpty(v1)) {
            v1 = "0";
        }
        if (TextUtils.isEmpty(v2)) {
            v2 = "0";
        }
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Half up, so "1.5" times "20.333" gives 30.4995 and rounds to "30.50"; toPlainString keeps
        // the result out of exponent notation.
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();

    }

}
