/*
 * Computes work-hour statistics for a chosen date range and shows them in a summary tab and a
 * detail tab. Records come from a JSON string stored under "Recordentity" in SharedUtil.
 * calculationtotal is the single recompute path: it filters those records by date, sums normal
 * hours, overtime hours, day income and overtime pay, then fills the text views and the list
 * adapter. It runs once at view creation with the current month as the range. It runs again after
 * a valid date pick, or when a FirstEvent with message "StatisticsFragment" arrives while the
 * fragment is resumed. The field list holds the last filtered records, and the detail copy button
 * reads it.
 */
package com.eldelio.recordworkhour.view.sonview.statistics;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.adapter.NodixinAdapter;
import com.eldelio.recordworkhour.entity.FirstEvent;
import com.eldelio.recordworkhour.entity.Recordentity;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.fragment.OvertimeFragment;
import com.eldelio.recordworkhour.view.main.fragment.StatisticsFragment;
import com.eldelio.recordworkhour.view.sonview.my.ContactmeActivity;
import com.eldelio.recordworkhour.view.sonview.my.MemberActivity;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the selected range in startTiemLong/endTiemLong, and every recompute reads both, so any
 * path that changes one must call calculationtotal afterwards.
 */
public class NoBasesalaryFragment extends Fragment {





    /**
     * df parses the full timestamps built for the default range and formats the end-time log line.
     */
    private SimpleDateFormat df;
    private SimpleDateFormat df2;
    /**
     * df2s yields only "yyyy-MM", used to build the first and last day of the current month.
     */
    private SimpleDateFormat df2s;
    /**
     * dfs parses each record's working date (to local midnight) and formats the range shown on the
     * two date buttons.
     */
    private SimpleDateFormat dfs;
    /**
     * Set to 00:00:00.000 of the start day, and must stay below endTiemLong for a pick to be
     * accepted.
     */
    private long startTiemLong;  //开始时间戳
    /**
     * Set to 23:59:59 of the end day, so records dated on the end day still pass the <= check.
     */
    private long endTiemLong;   //结束时间时间戳
    private TextView timetext;
    private TextView addtimetext;
    private TextView zongmoney;
    private TextView moneytext;
    private TextView addmoneytext;
    private TextView starttime;
    private TextView stoptime;
    private List<Integer> localImages;
    private ConvenientBanner convenientBanner;
    private TextView type1;
    private TextView type2;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    private LinearLayout rlly;
    private RecyclerView rl;
    private NodixinAdapter adapter;


    public NoBasesalaryFragment() {
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nobasesalary, container, false);

        // Summary tab, selected by default; onResume checks this selection before showing the
        // banner.
        type1 = view.findViewById(R.id.type1);
        LinearLayout tongjily = view.findViewById(R.id.tongjily);
        FrameLayout tongjiminxily = view.findViewById(R.id.tongjiminxily);
        type1.setSelected(true);
        // Switches to the summary layout and shows the banner only when the "ismember" flag is
        // false.
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type1.setSelected(true);
                type2.setSelected(false);
                tongjily.setVisibility(View.VISIBLE);
                tongjiminxily.setVisibility(View.GONE);
                convenientBanner.setVisibility(View.GONE);
                if (SharedUtil.getBoolean("ismember")) {
                    convenientBanner.setVisibility(View.GONE);
                } else {
                    convenientBanner.setVisibility(View.VISIBLE);
                }
            }
        });
        // Assigned after type1's listener, which is safe because that listener reads the field
        // only at click time.
        type2 = view.findViewById(R.id.type2);
        // Detail tab always hides the banner, whatever the membership flag.
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type1.setSelected(false);
                type2.setSelected(true);
                tongjily.setVisibility(View.GONE);
                tongjiminxily.setVisibility(View.VISIBLE);
                convenientBanner.setVisibility(View.GONE);
            }
        });


        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        //本地图片例子
        localImages = new ArrayList<>();
        localImages.add(R.drawable.icon_vipbanner2);
        localImages.add(R.drawable.icon_vipbanner3);
        localImages.add(R.drawable.icon_vipbanner4);


        // Pages are drawn by StatisticsFragment.LocalImageHolderView, turn every 7000 ms, and any
        // page click opens MemberActivity.
        convenientBanner.setPages(
                new CBViewHolderCreator<StatisticsFragment.LocalImageHolderView>() {
                    @Override
                    public StatisticsFragment.LocalImageHolderView createHolder() {
                        return new StatisticsFragment.LocalImageHolderView();
                    }
                }, localImages)

                //设置两个点图片作为切换指示器，不设置则没有指示器
                .startTurning(7000)
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)//设置指示器的方向
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        startActivity(new Intent(getActivity(), MemberActivity.class));
                    }
                });

        // Start-date picker: the dialog opens on the current start day, and the chosen day is
        // normalised to midnight.
        starttime = view.findViewById(R.id.starttime);
        starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTiemLong);
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, day);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // Accepted only if strictly before the end. Example: with the end at the
                        // 30th 23:59:59, picking the 30th gives 00:00 of the 30th and is accepted;
                        // picking the 31st is rejected with a toast.
                        if (calendar.getTime().getTime() < endTiemLong) {
                            startTiemLong = calendar.getTime().getTime();
                            calculationtotal();
                        } else {
                            Toast.makeText(getContext(), "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        stoptime = view.findViewById(R.id.stoptime);
        // End-date picker: the chosen day is set to 23:59:59.
        stoptime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(endTiemLong);
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, day);
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                        Log.d("print", getClass().getSimpleName() + ">>>>--结束时间----------->" + df.format(calendar.getTimeInMillis()));
                        // Must be strictly after the start. Choosing the same day as the start
                        // still passes, because 23:59:59 is later than 00:00, so single-day ranges
                        // work.
                        if (calendar.getTime().getTime() > startTiemLong) {
                            endTiemLong = calendar.getTime().getTime();
                            calculationtotal();
                        } else {

                            Toast.makeText(getContext(), "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });
        // Supplies today's date, from which the default range of the whole current month is
        // derived.
        final Calendar calendar = Calendar.getInstance();

        // Created after the listeners but before calculationtotal below, which needs dfs; the
        // listeners only use them later, at pick time.
        df2 = new SimpleDateFormat("yyyy年MM月");
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df2s = new SimpleDateFormat("yyyy-MM");
        dfs = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // Builds "yyyy-MM-01 00:00:00" from today and parses it with df, giving the first
            // millisecond of the month.
            startTiemLong = df.parse(df2s.format(calendar.getTimeInMillis()) + "-01" + " 00:00:00").getTime();

            // Number of days in the current month (28 to 31); for a 30-day month the end string
            // becomes "yyyy-MM-30 23:59:59".
            int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            endTiemLong = df.parse(df2s.format(calendar.getTimeInMillis()) + "-" + actualMaximum + " 23:59:59").getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        timetext = view.findViewById(R.id.timetext);
        addtimetext = view.findViewById(R.id.addtimetext);
        zongmoney = view.findViewById(R.id.zongmoney);
        moneytext = view.findViewById(R.id.moneytext);
        addmoneytext = view.findViewById(R.id.addmoneytext);
        tv_no_date = view.findViewById(R.id.tv_no_date);
        icon_novisitor = view.findViewById(R.id.image_no_visitor);
        bufferid = view.findViewById(R.id.bufferid);
        rlly = view.findViewById(R.id.rlly);
        rl = view.findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NodixinAdapter(getContext());
        rl.setAdapter(adapter);


        // Must run after every view above is looked up, since calculationtotal writes into them.
        calculationtotal();

        view.findViewById(R.id.fuzhisr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the texts calculationtotal last rendered, so it reflects the current
                // range without recomputing.
                String text = timetext.getText().toString() + "，收入" + moneytext.getText().toString() + addtimetext.getText().toString() + "，收入" + addmoneytext.getText().toString() + "到手" + zongmoney.getText().toString();
                ContactmeActivity.copyToClipboard(getActivity(), text);
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.fuzhisrlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder addpricetot = new StringBuilder();
                // Iterates the shared list from the last calculationtotal, whose null overtime
                // fields were already replaced with "0.0". Each line's take-home amount combines
                // day income with OvertimeFragment.mul of overtime hours and price.
                for (Recordentity.DataBean record : list) {
                    String addlistpricetot = OvertimeFragment.mul(record.getJiabanTime(), record.getJiabanPrice(), 2);
                    addpricetot.append(record.getWorkingDate()
                            + "正常:" + record.getDayDuration() + "h"
                            + "工价:" + record.getUnitWage() + "元"
                            + "加班:" + record.getJiabanTime() + "h"
                            + "工价:" + record.getJiabanPrice() + "元"
                            + "到手:" + OvertimeFragment.addnum(record.getDayIncome(), addlistpricetot) + "元\n\n");
                }
                ContactmeActivity.copyToClipboard(getActivity(), addpricetot.toString());
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the membership flag on each resume, but only while the summary tab is selected,
        // so the detail tab keeps its banner hidden.
        if (type1.isSelected()) {
            if (SharedUtil.getBoolean("ismember")) {
                convenientBanner.setVisibility(View.GONE);
            } else {
                convenientBanner.setVisibility(View.VISIBLE);
            }
        }

        // Registered here and unregistered in onPause, so the subscriber only receives events
        // while resumed and registrations stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent messageEvent) {//刷新数据
        // Only this exact message triggers a recompute; other FirstEvent messages are ignored.
        if (messageEvent.getMsg().equals("StatisticsFragment")) {
            calculationtotal();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Filled by calculationtotal and handed to the adapter as the same instance; the detail copy
     * button also reads it.
     */
    List<Recordentity.DataBean> list = new ArrayList<>();

    /**
     * Recomputes everything for the current range from the stored JSON and refreshes the views; it
     * must run on the main thread because it touches views.
     */
    public void calculationtotal() {
        starttime.setText(dfs.format(startTiemLong));
        stoptime.setText(dfs.format(endTiemLong));
        // Cleared first so repeated calls never accumulate records from earlier ranges.
        list.clear();
        // Totals are kept as strings and re-parsed into BigDecimal on each addition, which avoids
        // floating-point rounding.
        String totalSR = "0";
        String totalJB = "0";
        String timetot = "0";
        BigDecimal addtime = new BigDecimal("0");
        Recordentity recordentity = new Gson().fromJson(SharedUtil.getString("Recordentity"), Recordentity.class);
        // With nothing stored Gson yields null, the loop is skipped, and all totals show 0.
        if (recordentity != null) {
            for (Recordentity.DataBean record : recordentity.getData()) {
                try {
                    // A working date parses to local midnight, so a record counts when that
                    // midnight lies in [startTiemLong, endTiemLong].
                    if (dfs.parse(record.getWorkingDate()).getTime() >= startTiemLong
                            && dfs.parse(record.getWorkingDate()).getTime() <= endTiemLong) {
                        // Missing overtime values default to "0.0" so the BigDecimal parsing and
                        // OvertimeFragment.mul below get numbers; the defaults also stay on the
                        // listed objects.
                        if (record.getJiabanTime()==null){
                            record.setJiabanTime("0.0");
                        }
                        if (record.getJiabanPrice()==null){
                            record.setJiabanPrice("0.0");
                        }
                        if (record.getJiabanBeizhu()==null){
                            record.setJiabanBeizhu("");
                        }
                        list.add(record);
                        String addlistpricetot = OvertimeFragment.mul(record.getJiabanTime(), record.getJiabanPrice(), 2);

                        // Example: dayIncome "200" plus a running totalSR of "150.5" becomes
                        // "350.5".
                        totalSR = new BigDecimal(record.getDayIncome()).add(new BigDecimal(totalSR)) + "";
                        totalJB = new BigDecimal(addlistpricetot).add(new BigDecimal(totalJB)) + "";
                        timetot = new BigDecimal(record.getDayDuration()).add(new BigDecimal(timetot)) + "";
                        // Overtime hours are kept as a BigDecimal and shown directly in
                        // addtimetext.
                        addtime = new BigDecimal(record.getJiabanTime()).add(addtime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }


        // The progress bar is hidden after the first computation and stays hidden on later calls.
        bufferid.setVisibility(View.GONE);
        // When no record falls in the range, the empty-state text and image replace the list, and
        // the adapter keeps its previous data.
        if (list.size() > 0) {
            adapter.setDatas(list);
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rlly.setVisibility(View.VISIBLE);
        } else {
            tv_no_date.setVisibility(View.VISIBLE);
            icon_novisitor.setVisibility(View.VISIBLE);
            rlly.setVisibility(View.GONE);
        }
        addtimetext.setText("加班：" + addtime + "小时");
        timetext.setText("正常：" + timetot + "小时");
        moneytext.setText(totalSR + "元");
        addmoneytext.setText(totalJB + "元");
        // Take-home total combines the income total and the overtime pay total through
        // OvertimeFragment.addnum.
        zongmoney.setText(OvertimeFragment.addnum(totalSR, totalJB) + "元");

    }


}
