/*
 * Shows a monthly work-income summary built from records stored as JSON under the preference key
 * "Recordentity1". It also shows a banner for non-members and has copy-to-clipboard buttons.
 * calculationtotal does the work: it filters records to the month held in calendar, refills the
 * shared list and the adapter, and writes the days, hours, income and income-plus-base texts. The
 * month arrows, onResume and a "StatisticsFragment" EventBus message each run it again. The two
 * tabs only switch which layout and banner are visible, and the copy buttons read what
 * calculationtotal last produced.
 */
package com.eldelio.recordworkhour.view.sonview.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.eldelio.recordworkhour.adapter.DixinAdapter;
import com.eldelio.recordworkhour.entity.FirstEvent;
import com.eldelio.recordworkhour.entity.Recordentity;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.main.fragment.StatisticsFragment;
import com.eldelio.recordworkhour.view.sonview.home.SetbasesalaryActivity;
import com.eldelio.recordworkhour.view.sonview.my.ContactmeActivity;
import com.eldelio.recordworkhour.view.sonview.my.MemberActivity;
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

/**
 * Two inner tabs, type1 and type2, toggle between the totals layout and the per-day detail layout.
 */
public class BasesalaryFragment extends Fragment {

    /**
     * Holds the month being viewed, of which only the year and month are used; the arrow buttons
     * move it before calculationtotal formats it again.
     */
    private Calendar calendar;
    private SimpleDateFormat df2;
    private SimpleDateFormat df;
    private TextView timetexts;
    private ImageView fronttime;
    private ImageView nexttime;
    private TextView datetext;
    private TextView zongmoney;
    private TextView timetext;
    private TextView moneytext;
    private TextView dimoneytext;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    private LinearLayout rlly;
    private long startTiemLong;
    private long endTiemLong;
    private SimpleDateFormat dfs;
    private SimpleDateFormat df2s;
    private ConvenientBanner convenientBanner;
    private List<Integer> localImages;

    private RecyclerView rl;
    private DixinAdapter adapter;

    private TextView type1;
    private TextView type2;


    /**
     * Records of the viewed month, cleared and refilled by every calculationtotal run and read by
     * the detail copy button, so that button copies exactly the month on screen.
     */
    List<Recordentity.DataBean> list = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_basesalary, container, false);
        type1 = inflate.findViewById(R.id.type1);
        LinearLayout tongjily = inflate.findViewById(R.id.tongjily);
        FrameLayout tongjiminxily = inflate.findViewById(R.id.tongjiminxily);

        // type1 starts selected, and onResume relies on this to decide whether the banner's
        // visibility follows membership.
        type1.setSelected(true);
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type1.setSelected(true);
                type2.setSelected(false);
                tongjily.setVisibility(View.VISIBLE);
                tongjiminxily.setVisibility(View.GONE);
                // The banner is shown on the totals tab only to non-members, matching the same
                // check in onResume.
                if (SharedUtil.getBoolean("ismember")) {
                    convenientBanner.setVisibility(View.GONE);
                } else {
                    convenientBanner.setVisibility(View.VISIBLE);
                }
            }
        });
        type2 = inflate.findViewById(R.id.type2);
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type1.setSelected(false);
                type2.setSelected(true);
                tongjily.setVisibility(View.GONE);
                tongjiminxily.setVisibility(View.VISIBLE);
                // The detail tab hides the banner whatever the membership flag says.
                convenientBanner.setVisibility(View.GONE);
            }
        });
        convenientBanner = inflate.findViewById(R.id.convenientBanner);
        localImages = new ArrayList<>();
        localImages.add(R.drawable.icon_vipbanner2);
        localImages.add(R.drawable.icon_vipbanner3);
        localImages.add(R.drawable.icon_vipbanner4);
        // The holder class of StatisticsFragment builds each banner page from the three drawable
        // ids; pages advance every 7000 ms and tapping any page opens MemberActivity.
        convenientBanner.setPages(new CBViewHolderCreator<StatisticsFragment.LocalImageHolderView>() {
            @Override
            public StatisticsFragment.LocalImageHolderView createHolder() {
                return new StatisticsFragment.LocalImageHolderView();
            }
        }, localImages)
                .startTurning(7000)
                //设置两个点图片作为切换指示器
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置点击监听事件
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        startActivity(new Intent(getActivity(), MemberActivity.class));
                    }
                });


        timetexts = inflate.findViewById(R.id.timetexts);

        calendar = Calendar.getInstance();

        // df2 feeds the header text, df2s supplies the yyyy-MM prefix used both for the month
        // bounds and for matching record dates, and df parses the full bound strings.
        df2 = new SimpleDateFormat("yyyy年MM月");
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        dfs = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        df2s = new SimpleDateFormat("yyyy-MM");//设置日期格式
        fronttime = inflate.findViewById(R.id.fronttime);
        fronttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries across year boundaries, so stepping back from January lands
                // on December of the previous year.
                calendar.add(Calendar.MONTH, -1);
                calculationtotal();
            }
        });
        nexttime = inflate.findViewById(R.id.nexttime);
        nexttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, 1);
                calculationtotal();
            }
        });
        datetext = inflate.findViewById(R.id.datetext);
        zongmoney = inflate.findViewById(R.id.zongmoney);
        timetext = inflate.findViewById(R.id.timetext);
        moneytext = inflate.findViewById(R.id.moneytext);
        dimoneytext = inflate.findViewById(R.id.dimoneytext);
        dimoneytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SetbasesalaryActivity.class));
            }
        });
        //没有内容的提示
        tv_no_date = inflate.findViewById(R.id.tv_no_date);
        icon_novisitor = inflate.findViewById(R.id.image_no_visitor);


        bufferid = inflate.findViewById(R.id.bufferid);
        rlly = inflate.findViewById(R.id.rlly);

        //RecyclerView
        rl = inflate.findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new DixinAdapter(getContext());
        rl.setAdapter(adapter);
        // Runs once here so the month header and totals are filled before the first resume, which
        // runs it again.
        calculationtotal();
        inflate.findViewById(R.id.fuzhisr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied summary reads the texts already on screen, so it reflects the last
                // calculationtotal run, which onResume repeats after setting the base salary.
                String s = "底薪：" + dimoneytext.getText().toString() + "，" + timetext.getText().toString() + "，收入" + moneytext.getText().toString() + "到手" + zongmoney.getText().toString();
                ContactmeActivity.copyToClipboard(getActivity(), s);
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();

            }
        });
        inflate.findViewById(R.id.fuzhisrlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder s = new StringBuilder();
                // Writes one entry per record of the displayed month, in the order they appear in
                // the stored data, separated by blank lines.
                for (Recordentity.DataBean dataBean : list) {
                    s.append(dataBean.getWorkingDate() + "加班:" + dataBean.getDayDuration() + "h" + "工价:" + dataBean.getUnitWage() + "元" + "到手:" + dataBean.getDayIncome() + "元" + "\n\n");
                }
                ContactmeActivity.copyToClipboard(getActivity(), s.toString());
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();

            }
        });
        return inflate;

    }


    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume because the stored ismember flag is read fresh each time;
        // on the detail tab the banner stays hidden.
        if (type1.isSelected()) {
            if (SharedUtil.getBoolean("ismember")) {
                convenientBanner.setVisibility(View.GONE);
            } else {
                convenientBanner.setVisibility(View.VISIBLE);
            }
        }

        // The first resume with no stored base salary writes "2200"; the totals are then worked
        // out again with the base now known, so 本月到手 and the copy button match it.
        if (SharedUtil.getString("basemoney") != null) {
            dimoneytext.setText(SharedUtil.getString("basemoney") + "元");

        } else {
            SharedUtil.putString("basemoney", "2200");
            dimoneytext.setText(SharedUtil.getString("basemoney") + "元");
        }
        calculationtotal();
        // Registration here is paired with unregister in onPause, so the fragment gets events only
        // while resumed and is never registered twice.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        // Messages with any other text are ignored; a matching one reads the stored records and
        // base salary again.
        if (msg.equals("StatisticsFragment")) {
            calculationtotal();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    //统计
    public void calculationtotal() {
        String trim = df2.format(calendar.getTimeInMillis());
        timetexts.setText(trim);

        try {
            //获取某月第一天
            String start = df2s.format(calendar.getTimeInMillis()) + "-01 00:00:00";
            Date sd = df.parse(start);
            startTiemLong = sd.getTime();

            //获取某月最后一天
            int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            String end = df2s.format(calendar.getTimeInMillis()) + "-" + actualMaximum + " 23:59:59";
            Date ed = df.parse(end);
            endTiemLong = ed.getTime();
        } catch (ParseException e) {
            // On a parse failure the previous bounds stay in the fields and the totals below still
            // run.
            e.printStackTrace();
        }
        // Cleared first so that a month change never mixes old rows with new ones.
        list.clear();
        //统计一个月的
        String days = df2s.format(calendar.getTimeInMillis());
        // When the key holds no JSON, Gson yields null and the loop is skipped, leaving all totals
        // at "0".
        Recordentity recordBeanList = new Gson().fromJson(SharedUtil.getString("Recordentity1"), Recordentity.class);
        //到手的 工资
        String daoshoumoney = "0";
        //工作日
        String workdays = "0";
        //工作小时
        String hours = "0";


        if (recordBeanList != null) {
            for (Recordentity.DataBean b : recordBeanList.getData()) {
                // A record belongs to the month when its working date contains the yyyy-MM text,
                // so dates stored in any other form are not counted.
                if (b.getWorkingDate().contains(days)) {
                    // Null overtime fields are replaced on the entity itself, so the adapter and
                    // later reads see "0.0" and "" instead of null.
                    if (b.getJiabanTime() == null) {
                        b.setJiabanTime("0.0");
                    }
                    if (b.getJiabanPrice() == null) {
                        b.setJiabanPrice("0.0");
                    }
                    if (b.getJiabanBeizhu() == null) {
                        b.setJiabanBeizhu("");
                    }
                    list.add(b);
                    // Sums are kept as strings and added through BigDecimal, so day incomes
                    // "150.5" and "200" give exactly "350.5"; each string must be a valid decimal
                    // for the BigDecimal constructor.
                    BigDecimal bigDecimal = new BigDecimal(b.getDayIncome());
                    BigDecimal bigDecimaldaoshoumoney = new BigDecimal(daoshoumoney);
                    BigDecimal addnow = bigDecimal.add(bigDecimaldaoshoumoney);
                    daoshoumoney = "" + addnow;

                    BigDecimal bigDecimal2 = new BigDecimal(b.getDayDuration());
                    BigDecimal hours2 = new BigDecimal(hours);
                    BigDecimal hours3 = bigDecimal2.add(hours2);
                    hours = "" + hours3;
                    // workdays counts matching records, so two records with the same date count as
                    // two days.
                    workdays = (Integer.parseInt(workdays) + 1) + "";
                }
            }
        }
        bufferid.setVisibility(View.GONE);

        // For an empty month the cleared list is not passed to the adapter; rlly is hidden and the
        // empty hints are shown instead.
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

        datetext.setText("工作" + workdays + "天");
        timetext.setText("加班：" + hours + "小时");
        moneytext.setText(daoshoumoney + "元");
        // The base salary must be stored as a whole number for parseInt, and a missing value
        // counts as 0.
        int base = 0;
        String basemoney = SharedUtil.getString("basemoney");
        if (basemoney != null) {
            base = Integer.parseInt(basemoney);
        }

        // Take-home is base plus month income, so base 2200 and income 350.5 give 2550.5元, while
        // moneytext keeps showing 350.5元.
        BigDecimal bigDecimal = new BigDecimal(base);
        BigDecimal bigDecimaldaoshoumoney = new BigDecimal(daoshoumoney);
        BigDecimal addnow = bigDecimal.add(bigDecimaldaoshoumoney);
        daoshoumoney = addnow + "";
        zongmoney.setText(daoshoumoney + "元");


    }
}
