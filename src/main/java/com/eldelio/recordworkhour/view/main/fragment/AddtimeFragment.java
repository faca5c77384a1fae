/*
 * Records overtime hours and pay per day on a month calendar and shows today's and the shown
 * month's totals. A ViewFlipper holds one GridView whose Calendar1Adapter is built from the month
 * offset jumpMonth. Tapping a day or the add-today button opens the bottom dialog in showsettime,
 * filled from an existing record or from saved defaults. Confirming calls addOvertime, which saves
 * to the local JSON under "Recordentity1" when no "userID" is stored or posts to the server
 * otherwise. Both paths end in getAllRecord, which rebuilds the adapter, and calculationtotal
 * reads "Recordentity1" again for the totals; the fals flag lets only one dialog open at a time.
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
import com.eldelio.recordworkhour.adapter.Calendar1Adapter;
import com.eldelio.recordworkhour.adutil.AdUtils;
import com.eldelio.recordworkhour.api.ApiRetrofit;
import com.eldelio.recordworkhour.entity.Codeentity;
import com.eldelio.recordworkhour.entity.FirstEvent;
import com.eldelio.recordworkhour.entity.Recordentity;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.util.Showdiog;
import com.eldelio.recordworkhour.view.main.activity.WebViewActivity;
import com.eldelio.recordworkhour.view.sonview.home.SetbasesalaryActivity;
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


/**
 * The shown month is kept as an offset (jumpMonth) from the year_c/month_c/day_c taken from the
 * clock when the view is created, and every grid or adapter rebuild passes all four values to
 * Calendar1Adapter.
 */
public class AddtimeFragment extends Fragment {
    /**
     * Replaced, not updated, on every month change and every refresh; calculationtotal and
     * addTextToTopTextView read the shown year and month from it, so it must be set before either
     * runs, as onCreateView does.
     */
    private Calendar1Adapter calV = null;
    private ViewFlipper flipper = null;
    private GridView gridView = null;
    private GestureDetector gestureDetector = null;
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    /**
     * Static, so it is shared by every instance and outlives the view; a recreated view opens on
     * the month last shown, not on today's month.
     */
    private static int jumpMonth = 0;
    private TextView currentMonth;
    private TextView prevMonth;
    private TextView nextMonth;
    private TextView wagestext;
    private TextView totaltxte;
    private TextView timenumber;
    private TextView datetext;
    private TextView addtoldate;
    private LinearLayout dately;
    private RelativeLayout adimaely;
    private ImageView adimage;
    /**
     * Nothing in this class changes it, so it stays 0 and a new month grid is always added at
     * flipper index 1.
     */
    private int gvFlag = 0;
    private Dialog alertDialog;
    /**
     * True while a record dialog is open. showsettime returns at once when it is set, and every
     * way out of the dialog (close, cancel, confirm, delete, back or outside tap) sets it false
     * again.
     */
    boolean fals = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addtime, container, false);
        LinearLayout heardbc = (LinearLayout) view.findViewById(R.id.heardbc);


        datetext = (TextView) view.findViewById(R.id.datetext);
        addtoldate = (TextView) view.findViewById(R.id.addtoldate);
        // Today's record is looked up by the "yyyy-MM-dd" key; an existing record opens for
        // editing, otherwise a new one is prefilled with the saved hours and rate.
        addtoldate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String today = sdf.format(new Date());

                Recordentity.DataBean pop1 = calV.getDatestr(today);
                if (pop1 != null) {
                    showsettime(pop1.getWorkingDate(), pop1.getDayDuration(), pop1.getUnitWage(), pop1.getRemark(), pop1.getRecordid());
                } else {
                    // A stored "defaultmoney" is taken as proof that a salary has been set;
                    // without it the salary screen opens instead of the dialog. The hours default
                    // to "0.5" and the rate to "20" when nothing is saved.
                    if (SharedUtil.getString("defaultmoney") != null) {
                        String time = "0.5";
                        String money = "20";
                        // today takes the weekend rate on a weekend, as a tapped day does
                        String moneykey = iszhoumo(today) ? "defaultmoneyzhoumo" : "defaultmoney";
                        if (SharedUtil.getString("defaulttime") != null) {
                            time = SharedUtil.getString("defaulttime");

                        }
                        if (SharedUtil.getString(moneykey) != null) {
                            money = SharedUtil.getString(moneykey);

                        }
                        showsettime(today, time, money, "", "");
                    } else {
                        startActivity(new Intent(getActivity(),  SetbasesalaryActivity.class));
                        Toast.makeText(getContext(), "请设置底薪和小时工资", Toast.LENGTH_SHORT).show();

                    }
                }


            }
        });
        dately = (LinearLayout) view.findViewById(R.id.dately);
        view.findViewById(R.id.setbasesalary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),  SetbasesalaryActivity.class));
            }
        });
        wagestext = (TextView) view.findViewById(R.id.wagestext);
        totaltxte = (TextView) view.findViewById(R.id.totaltxte);
        timenumber = (TextView) view.findViewById(R.id.timenumber);
        Date date = new Date();
        // "yyyy-M-d" gives months and days without a leading zero, so each part of the split is
        // plain digits for Integer.parseInt.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);

        currentMonth = (TextView) view.findViewById(R.id.currentMonth);
        prevMonth = (TextView) view.findViewById(R.id.prevMonth);
        nextMonth = (TextView) view.findViewById(R.id.nextMonth);

        prevMonth.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                enterPrevMonth(gvFlag);
            }
        });

        nextMonth.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                enterNextMonth(gvFlag);
            }
        });


        // Each grid's touch listener passes events to this detector, so a horizontal fling on the
        // calendar changes the month.
        gestureDetector = new GestureDetector(getActivity(), new MyGestureListener());
        flipper = (ViewFlipper) view.findViewById(R.id.flipper);
        // The flipper starts with this single grid at index 0; the month-change methods keep it at
        // one child.
        flipper.removeAllViews();
        calV = new Calendar1Adapter(getActivity(), jumpMonth, year_c, month_c, day_c);
        addGridView();
        gridView.setAdapter(calV);
        flipper.addView(gridView, 0);
        addTextToTopTextView(currentMonth);
        // Replaces the adapter set just above: offline at once from local JSON, online only after
        // a successful server reply.
        getAllRecord();


        adimaely = (RelativeLayout) view.findViewById(R.id.adimaely);
        adimage = (ImageView) view.findViewById(R.id.adimage);
        view.findViewById(R.id.closead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adimaely.setVisibility(View.GONE);
            }
        });
        // The banner is shown only when the stored "204" flag and AdUtils.getadopen() are both
        // true. A tap opens WebViewActivity on the stored "205str" URL and reports the click
        // through AdUtils.
        if (SharedUtil.getBoolean("204") && AdUtils.getadopen()) {
            Glide.with(getActivity()).load(SharedUtil.getString("204str")).into(adimage);
            adimaely.setVisibility(View.VISIBLE);
            adimaely.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", SharedUtil.getString("205str"));
                    intent.putExtra("title", "  ");
                    startActivity(intent);
                    AdUtils.addadjlshoujika("贴片", true, "记加班办卡");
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

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; onPause unregisters, so refresh events sent while this
        // page is hidden are missed. The totals are worked out again here, so a base salary set
        // meanwhile shows at once.
        EventBus.getDefault().register(this);
        calculationtotal();
        // A stored membership flag hides the banner each time the page resumes, even after it was
        // shown in onCreateView.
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
    public void onEventMainThread(FirstEvent firstEvent) {
        // Other message strings on this event type are ignored; only this one reloads the records.
        if (firstEvent.getMsg().equals("AddtimeFragment")) {
            getAllRecord();

        }

    }

    /**
     * addGridView runs first because it swaps the gridView field, and the new adapter is set on
     * the new grid. The new grid goes after the current one, showNext moves to it, and removing
     * index 0 drops the old grid, so the flipper again holds one child that later refreshes in
     * getAllRecord update.
     */
    private void enterNextMonth(int gvFlag) {
        addGridView();
        jumpMonth++;
        calV = new Calendar1Adapter(getActivity(), jumpMonth, year_c, month_c, day_c);
        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth);
        flipper.addView(gridView, gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
        return;
    }

    /**
     * Same steps as enterNextMonth, but with right-push animations. With two children and the old
     * grid shown at index 0, showPrevious wraps to the last child, which is the new grid at index
     * 1, before the old one is removed.
     */
    private void enterPrevMonth(int gvFlag) {
        addGridView();
        jumpMonth--;
        calV = new Calendar1Adapter(getActivity(), jumpMonth, year_c, month_c, day_c);
        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth);
        flipper.addView(gridView, gvFlag + 1);

        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
        flipper.showPrevious();
        flipper.removeViewAt(0);

    }


    /**
     * Sets the header to the adapter's year followed by "年" and its month followed by "月", then
     * recalculates the totals, so every month change also refreshes the month wage.
     */
    public void addTextToTopTextView(TextView view) {
        StringBuffer textDate = new StringBuffer();
        textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月");
        view.setText(textDate);
        calculationtotal();
    }

    /**
     * Builds a fresh grid each call and stores it in gridView; the seven columns match the days of
     * a week. The touch listener returns the gesture detector's result, so a recognised fling is
     * consumed.
     */
    private void addGridView() {
        WindowManager wm = getActivity().getWindowManager();
        int Width = wm.getDefaultDisplay().getWidth();
        int Height = wm.getDefaultDisplay().getHeight();
        gridView = new GridView(getActivity());
        gridView.setNumColumns(7);
        gridView.setColumnWidth(40);
        if (Width == 720 && Height == 1280) {
            gridView.setColumnWidth(40);
        }
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(4);
        gridView.setHorizontalSpacing(4);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return AddtimeFragment.this.gestureDetector.onTouchEvent(event);

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are accepted only when startPos <= position + 7 and position <= endPos - 7;
                // for example startPos 10 and endPos 45 accept positions 3 to 38 and ignore the
                // rest.
                int startPos = calV.getStartPositon();
                Log.d("print", getClass().getSimpleName() + ">>>>--第一天----------->" + startPos);
                int endPos = calV.getEndPosition();
                if (startPos <= (position + 7) && (position) <= endPos - 7) {
                    // The day number is the part of the cell text before the first "."; the month
                    // is lowered by one because Calendar months start at 0. The date is then
                    // formatted as "yyyy-MM-dd" to match the stored workingDate values and the
                    // parser in iszhoumo.
                    String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];
                    String scheduleYear = calV.getShowYear();
                    String scheduleMonth = calV.getShowMonth();
                    Calendar instance = Calendar.getInstance();
                    instance.set(Integer.parseInt(scheduleYear),Integer.parseInt(scheduleMonth)-1,Integer.parseInt(scheduleDay));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String today = sdf.format(instance.getTime());


                    // A day with a record opens that record. A new day on a weekend takes
                    // "defaultmoneyzhoumo" and a weekday takes "defaultmoney", with the same
                    // "0.5"/"20" fallbacks as the add-today button.
                    Recordentity.DataBean pop = calV.getDate(position);
                    if (pop != null) {
                        showsettime(pop.getWorkingDate(), pop.getDayDuration(), pop.getUnitWage(), pop.getRemark(), pop.getRecordid());
                    } else {
                        if (SharedUtil.getString("defaultmoney") != null) {
                            if (iszhoumo(today)) {
                                String time = "0.5";
                                String money = "20";
                                if (SharedUtil.getString("defaulttime") != null) {
                                    time = SharedUtil.getString("defaulttime");

                                }
                                if (SharedUtil.getString("defaultmoneyzhoumo") != null) {
                                    money = SharedUtil.getString("defaultmoneyzhoumo");

                                }
                                showsettime(today, time, money, "", "");
                            } else {
                                String time = "0.5";
                                String money = "20";
                                if (SharedUtil.getString("defaulttime") != null) {
                                    time = SharedUtil.getString("defaulttime");

                                }
                                if (SharedUtil.getString("defaultmoney") != null) {
                                    money = SharedUtil.getString("defaultmoney");

                                }
                                showsettime(today, time, money, "", "");
                            }
                        } else {
                            startActivity(new Intent(getActivity(),  SetbasesalaryActivity.class));
                            Toast.makeText(getContext(), "请设置底薪和小时工资", Toast.LENGTH_SHORT).show();

                        }
                    }
                }

            }
        });
        gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

    }


    /**
     * A fling counts only when the horizontal travel is over 120 pixels. A start x of 400 and an
     * end x of 200 give 200 > 120, a leftward swipe, so the next month shows; a rightward swipe of
     * the same size shows the previous month. Anything shorter returns false and is not consumed.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getX() - e2.getX() > 120) {
                enterNextMonth(gvFlag);
                return true;
            } else if (e1.getX() - e2.getX() < -120) {
                enterPrevMonth(gvFlag);
                return true;
            }
            return false;
        }
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6, and 0 or
     * 6 means a weekend. A string that does not parse as "yyyy-MM-dd" returns false and is treated
     * as a weekday.
     */
    public static boolean iszhoumo(String str) {
        Date d = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            d = sdf.parse(str);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            int num = c.get(Calendar.DAY_OF_WEEK) - 1;
            System.out.println(num);
            if (num == 6 || num == 0) {
                return true;
            } else {
                return false;
            }


        } catch (ParseException e) {
            e.printStackTrace();
            return false;


        }

    }

    /**
     * Prints iszhoumo's answer for one fixed input when the class is run as a plain Java program.
     */
    public static void main(String[] args) {
        System.out.println(iszhoumo("2024-07-07"));
    }

    /**
     * timestr is a "yyyy-MM-dd" day, time is hours, money is the hourly rate, and workrecord is
     * the record id, which is empty for a new day. The dialog computes the day pay as hours times
     * rate, and confirming passes everything to addOvertime.
     */
    public void showsettime(String timestr, String time, String money, String note, String workrecord) {
        if (fals) {
            return;
        }
        fals = true;
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_settime1, null);
        TextView yeartext = (TextView) dialogView.findViewById(R.id.yeartext);
        // Closes the dialog without saving anything.
        dialogView.findViewById(R.id.yeartextly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fals = false;
                alertDialog.dismiss();

            }
        });
        TextView timetext = (TextView) dialogView.findViewById(R.id.timetext);
        // The header shows the year, then "MM月dd日" followed by the weekday label from getweek. If
        // timestr does not parse, these views keep their layout text.
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");

            Date date3 = sdf.parse(timestr);
            yeartext.setText(sdf1.format(date3));
            timetext.setText(sdf2.format(date3) + getweek(timestr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TextView deletetimetvx = (TextView) dialogView.findViewById(R.id.deletetime);
        // Delete is offered only for an existing record, which means a non-empty record id.
        if (!TextUtils.isEmpty(workrecord)) {

            deletetimetvx.setVisibility(View.VISIBLE);
        } else {
            deletetimetvx.setVisibility(View.GONE);
        }
        // Offline, every local entry whose date contains timestr is removed and the list is
        // written back; this happens only when "Recordentity1" exists. Online, the server deletes
        // by record id, and the list refreshes only on success.
        deletetimetvx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                fals = false;
                if (SharedUtil.getString("userID") == null) {
                    if (SharedUtil.getString("Recordentity1") != null) {
                        Recordentity recordentity = new Gson().fromJson(SharedUtil.getString("Recordentity1"), Recordentity.class);
                        List<Recordentity.DataBean> dataBeans = recordentity.getData();
                        // After a removal, i is lowered so the element that moved into slot i is
                        // checked too; otherwise two matching entries next to each other would
                        // leave the second one in place.
                        for (int i = 0; i < dataBeans.size(); i++) {
                            if (dataBeans.get(i).getWorkingDate().contains(timestr)) {
                                dataBeans.remove(i);
                                i--;
                            }
                        }
                        Recordentity recordentity1 = new Recordentity();
                        recordentity1.setData(dataBeans);
                        SharedUtil.putString("Recordentity1", new Gson().toJson(recordentity1));
                        getAllRecord();
                    }


                } else {
                    deleteRecord(workrecord);
                }

            }
        });

        TextView textdate = (TextView) dialogView.findViewById(R.id.textdate);

        TextView textedimoney = (TextView) dialogView.findViewById(R.id.textedimoney);
        TextView texttime = (TextView) dialogView.findViewById(R.id.texttime);

        textdate.setText("工作日期：" + timestr);
        EditText editext = (EditText) dialogView.findViewById(R.id.editext);
        editext.setText(note);
        Timeview timeview = (Timeview) dialogView.findViewById(R.id.timeview);
        timeview.settime(time);
        EditText editmoney = (EditText) dialogView.findViewById(R.id.editmoney);
        // Multiplying by "1" at scale 2 puts the rate into two-decimal form, so "20" becomes
        // "20.00".
        editmoney.setText(mul("1", money, 2));
        // "0.01" has two digits after the point, so the rate field accepts at most two decimals.
        setPricePoint(editmoney, "0.01");
        // Day pay = hours × rate at two decimals, HALF_UP; "0.5" × "20.00" gives "10.00". It is
        // computed again when the Timeview reports a click.
        textedimoney.setText(mul(timeview.gettime(), editmoney.getText().toString(), 2));
        texttime.setText(timeview.gettime());
        timeview.setOnClickListeners(new Timeview.OnClickListeners() {
            @Override
            public void OnClick(String s) {
                textedimoney.setText(mul(timeview.gettime(), editmoney.getText().toString(), 2));

                texttime.setText(timeview.gettime());
            }
        });
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fals = false;

                alertDialog.dismiss();
            }
        });
        // The chosen hours become the new default, and the rate becomes the weekend or weekday
        // default depending on timestr, so the next new day of that kind is prefilled with them.
        // The day pay is computed again from the current field values before saving.
        dialogView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                fals = false;
                SharedUtil.putString("defaulttime", timeview.gettime());
                if (iszhoumo(timestr)) {
                    SharedUtil.putString("defaultmoneyzhoumo", editmoney.getText().toString());
                } else {
                    SharedUtil.putString("defaultmoney", editmoney.getText().toString());
                }
                addOvertime(timestr, timeview.gettime(), mul(timeview.gettime(), editmoney.getText().toString(), 2), editmoney.getText().toString(), editext.getText().toString());

            }
        });

        // The cancel listener covers dismissal by back press or outside tap, which skip the
        // buttons' own resets of fals.
        alertDialog = new Dialog(getActivity(), R.style.BottomDialogDim);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                fals = false;

            }
        });
        alertDialog.setContentView(dialogView);
        // The content view's layout params are widened to the full screen width and the window is
        // pinned to the bottom, giving a full-width bottom sheet.
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;

        dialogView.setLayoutParams(layoutParams);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        alertDialog.show();
    }

    /**
     * Offline, a save is allowed only while addtimenum + overtimenum is below longfeednum;
     * otherwise a login prompt shows and nothing is stored. Online, a non-member needs addjilunum
     * − addtimenum − overtimenum > 0: with 10, 7 and 3 the remainder is 0, so the membership
     * screen opens instead.
     */
    private void addOvertime(String timestr, String time, String daymoney, String unitWage, String remark) {


        if (SharedUtil.getString("userID") == null) {

            if (SharedUtil.getInt("addtimenum") + SharedUtil.getInt("overtimenum") >= SharedUtil.getInt("longfeednum")) {
                Showdiog showdiog = new Showdiog();
                showdiog.showlogin(getActivity());

            } else {
                // daymoney is the computed day pay and unitWage is the hourly rate, both as
                // two-decimal strings from mul.
                Recordentity.DataBean dataBean = new Recordentity.DataBean(timestr, "0"

                        , time
                        , daymoney
                        , unitWage
                        , remark, "0", "0", "0");
                // With no stored JSON the list starts empty, so the first save creates
                // "Recordentity1".
                List<Recordentity.DataBean> dataBeans = new ArrayList<>();
                if (SharedUtil.getString("Recordentity1") != null) {
                    Recordentity recordentity = new Gson().fromJson(SharedUtil.getString("Recordentity1"), Recordentity.class);
                    dataBeans = recordentity.getData();
                    // saving a day again replaces it
                    for (int i = 0; i < dataBeans.size(); i++) {
                        if (dataBeans.get(i).getWorkingDate().contains(timestr)) {
                            dataBeans.remove(i--);
                        }
                    }
                }
                dataBeans.add(dataBean);
                Recordentity recordentity1 = new Recordentity();
                recordentity1.setData(dataBeans);
                SharedUtil.putString("Recordentity1", new Gson().toJson(recordentity1));
                getAllRecord();
            }

        } else {

            if (!SharedUtil.getBoolean("ismember") && (SharedUtil.getInt("addjilunum") - SharedUtil.getInt("addtimenum") - SharedUtil.getInt("overtimenum")) <= 0) {

                startActivity(new Intent(getActivity(), MemberActivity.class));
                Toast.makeText(getContext(), "需要开通会员才能使用", Toast.LENGTH_SHORT).show();
            } else {
                Log.d("print", getClass().getSimpleName() + ">>>>-------记录数据------>" + timestr + " " + time + " " + daymoney + " " + unitWage + " " + remark);
                // The request runs on the IO scheduler and its callbacks run on the main thread,
                // where the views and toasts are touched.
                ApiRetrofit.getInstance().getApiService().addWorkhours(SharedUtil.getString("userID"), timestr, time, daymoney, unitWage, remark)

                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Codeentity>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                System.out.println(e);
                                Toast.makeText(getContext(), "网络故障", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(Codeentity entity) {

                                System.out.println(entity);
                                Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + entity);
                                // The list is reloaded whatever code the server returns;
                                // getAllRecord stores it only when the fetch reply has code 1.
                                getAllRecord();

                                // The first successful online save clears the "firstshowad" flag.
                                if (SharedUtil.getBoolean("firstshowad")) {
                                    SharedUtil.putBoolean("firstshowad", false);
                                }
                            }
                        });
            }
        }


    }

    /**
     * Rebuilds the calendar adapter from the current records. Offline it only refreshes the
     * "addtimenum" count from local JSON; online a successful server reply replaces "Recordentity1",
     * so the local copy mirrors the last fetched list.
     */
    private void getAllRecord() {
        // Without a userID, records exist only in local JSON; "addtimenum" is set to the number of
        // stored entries, which is the count addOvertime's quota check reads.
        if (SharedUtil.getString("userID") == null) {
            if (SharedUtil.getString("Recordentity1") != null) {
                Recordentity recordentity = new Gson().fromJson(SharedUtil.getString("Recordentity1"), Recordentity.class);
                SharedUtil.putInt("addtimenum", recordentity.getData().size());
            }
            Log.d("print", getClass().getSimpleName() + ">>>>-----未登录-------->");
            // A new adapter is built and set on the current gridView instead of updating the old
            // adapter.
            calV = new Calendar1Adapter(getActivity(), jumpMonth, year_c, month_c, day_c);
            gridView.setAdapter(calV);
            calculationtotal();
        } else {
            ApiRetrofit.getInstance().getApiService().getAllRecord(SharedUtil.getString("userID"), "1")

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the error is only printed, so the calendar and the stored
                            // JSON keep their previous contents.
                            System.out.println(e);
                        }

                        @Override
                        public void onNext(String entity) {

                            System.out.println(entity);
                            Log.d("print", getClass().getSimpleName() + ">>>>---获取加班工时---------->" + entity.toString());
                            // The reply arrives as a raw string and is parsed here, so the same
                            // unchanged text can be stored in "Recordentity1" on success.
                            Recordentity recordentity = new Gson().fromJson(entity, Recordentity.class);
                            // Only a code of 1 is stored and refreshes the count and the calendar;
                            // any other reply leaves "Recordentity1" as it was.
                            if (recordentity.getCode() == 1) {
                                SharedUtil.putString("Recordentity1", entity);
                                SharedUtil.putInt("addtimenum", recordentity.getData().size());

                                calV = new Calendar1Adapter(getActivity(), jumpMonth, year_c, month_c, day_c);
                                gridView.setAdapter(calV);
                                calculationtotal();
                                Log.d("print", getClass().getSimpleName() + ">>>>---获取加班工时----1------>" + recordentity.toString());
                            }
                        }
                    });
        }
    }

    /**
     * Deletes one server record by id for the stored user. On code 1 the list reloads and a
     * success toast shows; any other code does nothing, and a failed request shows a network-error
     * toast.
     */
    private void deleteRecord(String id) {


        ApiRetrofit.getInstance().getApiService().deleteRecord(SharedUtil.getString("userID"), id)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(getContext(), "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity entity) {

                        System.out.println(entity);
                        if (entity.getCode() == 1) {
                            getAllRecord();

                            Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void calculationtotal() {
        // The card is first reset to its no-record-today state, and the loop below switches it
        // back when any entry matches today.
        datetext.setText("今日无加班记录");
        addtoldate.setVisibility(View.VISIBLE);
        dately.setVisibility(View.GONE);
        // A single-digit month gets a leading zero, so month 7 gives "yyyy-07" and matches the
        // month part of "yyyy-MM-dd" working dates.
        String yearandmonth = calV.getShowYear() + "-" + (calV.getShowMonth().length() == 1 ? ("0" + calV.getShowMonth()) : calV.getShowMonth());
        Recordentity recordentity;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());
        String total = "0";
        String freetime = "0";
        // Gson returns null for a null string, so with no stored "Recordentity1" both today's
        // totals stay "0". Today's sums always use the real current date, whatever month is shown.
        if ((recordentity = new Gson().fromJson(SharedUtil.getString("Recordentity1"), Recordentity.class)) != null) {
            List<Recordentity.DataBean> dataBeans1 = recordentity.getData();
            for (Recordentity.DataBean dataBean : dataBeans1) {
                if (dataBean.getWorkingDate().contains(today)) {
                    // Summing in BigDecimal keeps two-decimal pay exact; each result is turned
                    // back into a string for the next addition.
                    total = new BigDecimal(dataBean.getDayIncome()).add(new BigDecimal(total)) + "";
                    Log.d("print", getClass().getSimpleName() + ">>>>--当前月份----------->" + total);
                    freetime = new BigDecimal(dataBean.getDayDuration()).add(new BigDecimal(freetime)) + "";
                    datetext.setText("今日加班记录");
                    addtoldate.setVisibility(View.GONE);
                    dately.setVisibility(View.VISIBLE);
                }
            }
        }
        Log.d("print", getClass().getSimpleName() + ">>>>---当前月份---------->" + today + total);
        totaltxte.setText(total + "元");
        timenumber.setText(freetime + "h");

        // month totals start again from zero
        total = "0";
        freetime = "0";
        // Only entries whose date contains the shown "yyyy-MM" count toward the month's pay.
        if ((recordentity = new Gson().fromJson(SharedUtil.getString("Recordentity1"), Recordentity.class)) != null) {
            List<Recordentity.DataBean> dataBeans1 = recordentity.getData();
            for (Recordentity.DataBean dataBean : dataBeans1) {
                if (dataBean.getWorkingDate().contains(yearandmonth)) {
                    total = new BigDecimal(dataBean.getDayIncome()).add(new BigDecimal(total)) + "";
                    Log.d("print", getClass().getSimpleName() + ">>>>--当前月份----------->" + total);
                    freetime = new BigDecimal(dataBean.getDayDuration()).add(new BigDecimal(freetime)) + "";
                }
            }
        }
        String basemoney = "0";
        if (SharedUtil.getString("basemoney") != null) {
            basemoney = SharedUtil.getString("basemoney");
        }

        // The stored base salary must be integer text for Integer.parseInt. With basemoney "3000"
        // and month entries of 10.00 and 15.50, the month wage shows "3025.50元".
        total = new BigDecimal(Integer.parseInt(basemoney)).add(new BigDecimal(total)) + "";
        wagestext.setText(total + "元");

    }


    /**
     * The number of decimals allowed is the count of digits after the point in std: "0.01" gives 4
     * − 1 − 1 = 2; without a point the limit is 2. Each setText below runs this watcher again on
     * the corrected text, and the cursor is moved to the end.
     */
    public static void setPricePoint(final EditText editText, final String std) {
        int d = 2;
        if (std.contains(".")) {
            d = std.length() - std.indexOf(".") - 1;
        }
        final int decimalDigits = d;
        editText.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("print", getClass().getSimpleName() + ">>>>---查看数据-fz--------->" + s);
                if (s.toString().contains(".")) {
                    // Extra decimals are cut off, so "12.345" with a limit of 2 becomes "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > decimalDigits) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + decimalDigits + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A field holding only "." becomes "0.", with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero followed by anything but a point is cut back to "0", so "05"
                // becomes "0"; the return skips the double-point check.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
                // Typing a second point removes the last character, so "1.2." goes back to "1.2".
                if (istow(s.toString())) {
                    CharSequence s1 = s.toString().subSequence(0, s.length() - 1);
                    editText.setText(s1);
                    editText.setSelection(s1.length());
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * Counts points by comparing the length before and after removing them, and returns true only
     * for exactly two; null or empty input returns false.
     */
    public static boolean istow(String str) {

        if (TextUtils.isEmpty(str)) return false;

        if (str.length() - str.replace(".", "").length() == 2) {
            return true;
        }
        return false;
    }

    /**
     * Empty inputs count as "0", and a negative scale throws. The product is rounded HALF_UP to
     * scale and printed without exponent notation: "1.5" × "33.333" = 49.9995, which gives
     * "50.00". Text that is not a number makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public static String mul(String v1, String v2, int scale) {
        if (TextUtils.isEmpty(v1)) {
            v1 = "0";
        }
        if (TextUtils.isEmpty(v2)) {
            v2 = "0";
        }
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * DAY_OF_WEEK minus one maps 0 (Sunday) through 6 (Saturday) to the short weekday labels. A
     * string that does not parse as "yyyy-MM-dd" skips the switch and reaches the final return.
     */
    public static String getweek(String timestr) {
        Calendar c = null;
        Date d = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            d = sdf.parse(timestr);

            c = Calendar.getInstance();
            c.setTime(d);
            int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
            switch (weekday) {

                case 0: {
                    return "周日";
                }


                case 1: {
                    return "周一";
                }


                case 2: {
                    return "周二";
                }


                case 3: {
                    return "周三";
                }


                case 4: {
                    return "周四";
                }


                case 5: {
                    return "周五";
                }


                case 6: {
                    return "周六";
                }
                default:

                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "星期日";
    }

}
