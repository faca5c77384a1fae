/*
 * Tests adapters and utility classes directly against a bare Activity, with no screen of the app
 * around them. Adapter tests parse JSON rows with Gson and bind them through show, which lays a
 * RecyclerView out at a fixed 1080 x 1920 so its view holders exist. They then read each row's
 * texts and drawables, while heard logs listener calls in the order they happen. The remaining
 * tests call XmlUtil, Timeutil, AppUtils, Versionname and four main methods with chosen inputs and
 * compare the results with hand-worked values.
 */
package com.eldelio.recordworkhour;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldelio.recordworkhour.adapter.ResourcesAdapter;
import com.eldelio.recordworkhour.adapter.SecondInvitationAdapter;
import com.eldelio.recordworkhour.adapter.WithdrawalAdapter;
import com.eldelio.recordworkhour.entity.Resourcesentity;
import com.eldelio.recordworkhour.entity.SecindInvitationentity;
import com.eldelio.recordworkhour.entity.WithdrawRecordentity;
import com.eldelio.recordworkhour.util.Timeutil;
import com.eldelio.recordworkhour.util.VersionUtil;
import com.eldelio.recordworkhour.util.Versionname;
import com.eldelio.recordworkhour.util.XmlUtil;
import com.eldelio.recordworkhour.view.main.fragment.AddtimeFragment;
import com.eldelio.recordworkhour.view.sonview.my.MemberActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.AppUtils;
import com.eldelio.recordworkhour.view.sonview.my.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The library pieces, called as their callers would. */
public class LibraryPiecesTest extends AppTestBase {
    /**
     * An inline PNG data URI used as every image URL, so the image loads from the URI itself.
     */
    private static final String IMAGE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * JUnit builds a new instance for each test, so every test gets its own activity and an empty
     * heard list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without an exact measure and layout, RecyclerView creates no view holders and row()
        // would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static <T> List<T> rows(String json, TypeToken<List<T>> type) {
        // Gson's fromJson reads leniently, which lets the test JSON use single quotes and bare
        // field names.
        return new Gson().fromJson(json, type.getType());
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws for such a position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void resourcesAdapterBindsRowsAndPassesTheEntity() {
        ResourcesAdapter adapter = new ResourcesAdapter(activity);
        List<Resourcesentity.InfoBean> items = rows("[{creTime:'2024-07-01 08:00',logoName:'素材A',imgUrl:'" + IMAGE + "',logoUrl:'" + IMAGE + "'},"
                + "{creTime:'2024-07-02 09:00',logoName:'素材B'}]", new TypeToken<List<Resourcesentity.InfoBean>>() { });
        adapter.setDatas(items);
        Resourcesentity.InfoBean[] tapped = new Resourcesentity.InfoBean[1];
        adapter.setOnItemClickListener(new ResourcesAdapter.OnItemClickListener() {
            public void onClick(View view, Resourcesentity.InfoBean user) {
                tapped[0] = user;
            }

            public void onLongClick(View view, int position) {
                heard.add("long " + position);
            }
        });
        RecyclerView list = show(adapter);
        // As the expected strings show, each text is followed by a separator. The second row has
        // no image URLs but still binds its texts.
        assertEquals("素材A | 2024-07-01 08:00 | ", texts(row(list, 0)));
        assertEquals("素材B | 2024-07-02 09:00 | ", texts(row(list, 1)));
        // Only the first row has image URLs, and both of its ImageViews must get a drawable.
        waitUntil("both images", () -> ((ImageView) row(list, 0).findViewById(R.id.resourcesimage)).getDrawable() != null
                && ((ImageView) row(list, 0).findViewById(R.id.imagemyheard)).getDrawable() != null);
        row(list, 1).performClick();
        assertSame(items.get(1), tapped[0]);
        // true means the adapter consumed the long press, which reported position 0.
        assertTrue(row(list, 0).performLongClick());
        assertEquals("[long 0]", heard.toString());
        // a tap after new data, before the list is laid out again, is dropped
        View stale = row(list, 0);
        adapter.setDatas(items);
        stale.performClick();
        assertSame(items.get(1), tapped[0]);
    }

    @Test
    public void secondInvitationAdapterShowsStarsForNoNicknameAndOnlyLongPressReachesListener() {
        SecondInvitationAdapter adapter = new SecondInvitationAdapter(activity);
        adapter.setDatas(rows("[{headTmg:'" + IMAGE + "',nickname:'小王',invitePayment:12.5,phone:'138****0001',regTime:'2024-07-01'},"
                + "{headTmg:'',invitePayment:3,phone:'138****0002',regTime:'2024-07-02'}]",
                new TypeToken<List<SecindInvitationentity.InfoBean.ResultBean>>() { }));
        RecyclerView list = show(adapter);
        // With no listener set, a long press is not consumed and returns false.
        assertFalse(row(list, 0).performLongClick());
        adapter.setOnItemClickListener(new SecondInvitationAdapter.OnItemClickListener() {
            public void onClick(View view, int position, int id, String phone) {
                heard.add("click");
            }

            public void onClicknumberphone(View view, String phone, String mobile) {
                heard.add("phone");
            }

            public void onLongClick(View view, int position) {
                heard.add("long " + position);
            }
        });
        assertEquals("小王 | 138****0001 | 2024-07-01 | 12.5 | ", texts(row(list, 0)));
        // A missing nickname shows as ***, and the whole number 3 prints as 3.0.
        assertEquals("*** | 138****0002 | 2024-07-02 | 3.0 | ", texts(row(list, 1)));
        ImageView loaded = row(list, 0).findViewById(R.id.imagemyheard);
        ImageView kept = row(list, 1).findViewById(R.id.imagemyheard);
        waitUntil("avatar", () -> loaded.getDrawable() != null);
        assertNotSame(activity.getDrawable(R.drawable.icon_memberheard).getConstantState(), loaded.getDrawable().getConstantState());
        // An empty headTmg keeps the default icon_memberheard. Drawables are compared by constant
        // state because getDrawable returns a new Drawable on each call.
        assertSame(activity.getDrawable(R.drawable.icon_memberheard).getConstantState(), kept.getDrawable().getConstantState());
        // A tap on the row reaches no listener method, so heard records only the long press.
        row(list, 1).performClick();
        assertTrue(row(list, 1).performLongClick());
        assertEquals("[long 1]", heard.toString());
    }

    @Test
    public void withdrawalAdapterShowsAmountAndStatusIcon() {
        WithdrawalAdapter adapter = new WithdrawalAdapter(activity);
        adapter.setDatas(rows("[{amount:'50',addtime:'2024-07-01 10:00',odd:'W001',status:'1'},"
                + "{amount:'8.5',addtime:'2024-07-02 11:00',odd:'W002',status:'2'},{amount:'1',addtime:'t',odd:'W003'}]",
                new TypeToken<List<WithdrawRecordentity.InfoBean.ResultBean>>() { }));
        adapter.setOnItemClickListener(new WithdrawalAdapter.OnItemClickListener() {
            public void onClick(View view, int position) {
                heard.add("click " + position);
            }

            public void onLongClick(View view, int position) {
                heard.add("long " + position);
            }
        });
        RecyclerView list = show(adapter);
        // The amount gets a leading +, and the time and serial number get their labels.
        assertEquals("+50 | 提现发起时间：2024-07-01 10:00 | 提现流水号：W001 | ", texts(row(list, 0)));
        assertEquals("+8.5 | 提现发起时间：2024-07-02 11:00 | 提现流水号：W002 | ", texts(row(list, 1)));
        // Status 1 shows the pending-approval icon as the bclogo background, and status 2 the
        // withdrawn icon.
        assertSame(activity.getDrawable(R.drawable.icon_pendingapproval).getConstantState(),
                row(list, 0).findViewById(R.id.bclogo).getBackground().getConstantState());
        assertSame(activity.getDrawable(R.drawable.icon_withdrawns).getConstantState(),
                row(list, 1).findViewById(R.id.bclogo).getBackground().getConstantState());
        // A row with no status gets no background at all.
        assertNull(row(list, 2).findViewById(R.id.bclogo).getBackground());
        row(list, 2).performClick();
        assertTrue(row(list, 1).performLongClick());
        // heard keeps call order: first the tap on row 2, then the long press on row 1.
        assertEquals("[click 2, long 1]", heard.toString());
    }

    @Test
    public void xmlMapRoundTripKeepsNestedChildrenAsText() throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("appid", " wx01 ");
        map.put("body", "记工时会员");
        map.put("attach", null);
        // Values are trimmed on the way out, so ' wx01 ' becomes wx01, and the null attach becomes
        // an empty element.
        String xml = XmlUtil.mapToXml(map);
        assertTrue(xml, xml.contains("<xml>") && xml.contains("<appid>wx01</appid>") && xml.contains("<attach/>"));
        Map<?, ?> back = XmlUtil.doXMLParse(xml);
        assertEquals(3, back.size());
        assertEquals("wx01", back.get("appid"));
        assertEquals("记工时会员", back.get("body"));
        // An empty element reads back as an empty string, not null.
        assertEquals("", back.get("attach"));

        Map<?, ?> nested = XmlUtil.doXMLParse("<?xml version=\"1.0\" encoding=\"GBK\"?><xml><code>  OK </code>"
                + "<detail><goods><id>1</id></goods><price>18</price></detail></xml>");
        assertEquals("OK", nested.get("code"));
        // A child that has children keeps its inner markup as text. Leading and trailing spaces of
        // a plain value are trimmed, so '  OK ' reads OK.
        assertEquals("<goods><id>1</id></goods><price>18</price>", nested.get("detail"));
        // The attribute is dropped and only the element's text is kept.
        assertEquals("v", XmlUtil.doXMLParse("<?xml version=\"1.0\" encoding=\"GBK\"?><xml><a x=\"1\">v</a></xml>").get("a"));

        File secret = File.createTempFile("secret", ".txt");
        Files.write(secret.toPath(), "the secret".getBytes());
        // The DOCTYPE declares an external entity pointing at a local file. The value comes back
        // empty, so the file's text never enters the map.
        Map<?, ?> entity = XmlUtil.doXMLParse("<!DOCTYPE x [<!ENTITY a SYSTEM \"" + secret.toURI() + "\">]><x><a>&a;</a></x>");
        assertEquals("", entity.get("a"));
    }

    @Test
    public void miaototimeSpellsOutEachUnit() {
        // 60 stays in seconds, while 61 and 120 move into minutes. Units that come to zero are
        // left out, so 3605 reads 1小时5秒, and 7322, which is 2 h 2 min 2 s, lists all three.
        assertEquals("60秒", Timeutil.getMiaototime(60));
        assertEquals("1分1秒", Timeutil.getMiaototime(61));
        assertEquals("2分", Timeutil.getMiaototime(120));
        assertEquals("1小时", Timeutil.getMiaototime(3600));
        assertEquals("1小时5秒", Timeutil.getMiaototime(3605));
        assertEquals("1小时1分", Timeutil.getMiaototime(3660));
        assertEquals("2小时2分2秒", Timeutil.getMiaototime(7322));
        // getMiaototimes gives the same results with 时 in place of 小时.
        assertEquals("60秒", Timeutil.getMiaototimes(60));
        assertEquals("1分1秒", Timeutil.getMiaototimes(61));
        assertEquals("2分", Timeutil.getMiaototimes(120));
        assertEquals("1时", Timeutil.getMiaototimes(3600));
        assertEquals("1时5秒", Timeutil.getMiaototimes(3605));
        assertEquals("1时1分", Timeutil.getMiaototimes(3660));
        assertEquals("2时2分2秒", Timeutil.getMiaototimes(7322));
    }

    @Test
    public void datetimeSaysTodayYesterdayOrTheDate() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String today = day.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = day.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String before = day.format(calendar.getTime());
        // Dates come from today's calendar so the expected labels hold on any day the test runs.
        // Both ends of yesterday count as yesterday, the day before keeps its full date, and text
        // that is not a date comes back unchanged.
        assertEquals("今天 00:00:00", Timeutil.getdatetime(today + " 00:00:00"));
        assertEquals("昨天 23:59:59", Timeutil.getdatetime(yesterday + " 23:59:59"));
        assertEquals("昨天 00:00:00", Timeutil.getdatetime(yesterday + " 00:00:00"));
        assertEquals(before + " 23:59:59", Timeutil.getdatetime(before + " 23:59:59"));
        assertEquals("昨天", Timeutil.getdatetime("昨天"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void appUtilsConvertAtScreenDensity() {
        // xxhdpi means a density of 3. 50.5 dp is 151.5 px, rounded to 152, and 151 px is 50.33
        // dp, rounded to 50.
        assertEquals(152, AppUtils.dp2px(activity, 50.5f));
        assertEquals(50, AppUtils.px2dp(activity, 151));
        // A null context leaves the value unscaled and cuts 7.9 down to 7.
        assertEquals(7, AppUtils.dp2px(null, 7.9f));
        assertEquals(7, AppUtils.px2dp(null, 7.9f));
        // 360 x 640 dp at density 3 gives 1080 x 1920 pixels.
        assertEquals(1080, AppUtils.getPhoneWidthPixels(activity));
        assertEquals(1920, AppUtils.getPhoneHeightPixels(activity));
    }

    @Test
    public void versionLabelPerChannel() {
        // Each channel maps to the prefix at the same index, followed by 1.0.0(1). 其他 is not a
        // listed channel and falls back to v, the same as vivo.
        String[] channels = {"vivo", "MKT-BAIDU", "三星", "小米", "oppo", "百度", "应用宝", "华为", "OSS", "魅族", "豌豆荚", "荣耀", "其他"};
        String[] prefixes = {"v", "M", "s", "x", "o", "b", "y", "h", "oss", "m", "w", "r", "v"};
        for (int i = 0; i < channels.length; i++) {
            assertEquals(channels[i], prefixes[i] + "1.0.0(1)", Versionname.getviersion(channels[i], activity));
        }
    }

    @Test
    public void mainHelpersPrintTheirResults() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The capture stream autoflushes, and the finally block restores System.out so later tests
        // print as usual.
        System.setOut(new PrintStream(printed, true));
        try {
            VersionUtil.main(null);
            AddtimeFragment.main(null);
            MemberActivity.main(null);
            LoginActivity.main(null);
        } finally {
            System.setOut(out);
        }
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, 1);
        // Output lines follow the call order. lines[3] is the date one month ahead in yyyy.MM.dd
        // form, and the last two lines are one printed string split at its newline.
        String[] lines = printed.toString().split("\n");
        assertEquals("true", lines[0]);
        assertEquals("0", lines[1]);
        assertEquals("true", lines[2]);
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(month.getTime()), lines[3]);
        assertTrue(lines[4], lines[4].contains("\"code\":1"));
        assertEquals("Versionentity{versionNumber=84, updateContent=本次更新内容：  ", lines[5]);
        assertEquals("1、解决了一些已知bug。}", lines[6]);
    }
}
