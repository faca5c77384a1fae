/*
 * Runs the membership purchase screen: it loads the product price list from the server, shows four
 * plans with per-day and per-month prices, and lets the user pick one and pay through one of three
 * channels. getprice turns the raw per-channel price rows into one PersonalvipBean per product and
 * stores them in info; the plan tiles set viptype, and the open button hands info's entry at that
 * index to payment. Each channel creates an order on the server and then hands off to the WeChat
 * SDK, the Alipay SDK or an Alipay URI. Success comes back through mHandler, a sticky FirstEvent,
 * or onResume re-querying membership, and each of these ends by refreshing user info and closing
 * the screen.
 */
package com.eldelio.recordworkhour.view.sonview.my;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.Alipayentity;
import com.eldelio.recordworkhour.entity.FirstEvent;
import com.eldelio.recordworkhour.entity.MemberPricesBean;
import com.eldelio.recordworkhour.entity.MemberPricessBean;
import com.eldelio.recordworkhour.entity.Playentity;
import com.eldelio.recordworkhour.entity.Wxplyentity;
import com.eldelio.recordworkhour.util.Getmtdate;
import com.eldelio.recordworkhour.util.NetWorkUtils;
import com.eldelio.recordworkhour.util.PayResult;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.util.Sharepayment;
import com.eldelio.recordworkhour.util.Showbuffer;
import com.eldelio.recordworkhour.util.VersionUtil;
import com.eldelio.recordworkhour.view.main.activity.MainActivity;
import com.eldelio.recordworkhour.view.main.activity.WebViewActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.OneKeyLoginActivity;
import com.eldelio.recordworkhour.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Message code that marks a Message posted from the Alipay SDK worker thread, so mHandler can
     * recognise the result.
     */
    private static final int SDK_PAY_FLAG=1 ;
    private    ImageView  imagemyheard;
    private   TextView myphone, mynumber;
    private TextView datetiem1;
    private TextView datetiem2;
    private TextView datetiem3;
    private TextView datetiem4;
    private TextView pricedatetext1;
    private TextView pricedatetext2;
    private TextView pricedatetext3;
    private TextView pricedatetext4;
  private   TextView pricetext1,pricetext2,pricetext3,pricetext4;
    private   TextView texttime1,texttime2,texttime3,texttime4;
    private   TextView description1,description2,description3,description4;
   /**
    * Null until getprice succeeds; every purchase path checks it first, so no order can be made
    * before prices load.
    */
   private MemberPricesBean info;
    /**
     * Created anew for each WeChat order in addPreTradingRecord.
     */
    private IWXAPI api;
    private AlertDialog    alertDialog;



    /**
     * Tile ids in display order; a tile's position here equals the viptype index it selects, and
     * the index into info's personalvip list.
     */
    private   int [] rids=new int[]{R.id.purchase1,R.id.purchase2,R.id.purchase3,R.id.purchase4};
    private LinearLayout openmember;
    /**
     * Set only after a scan-code Alipay order is created in alipays; onResume uses it as the sign
     * that the user may be returning from that payment.
     */
    private Playentity.Playinfo playinfo;
    /**
     * Defaults to 1, matching the second tile that onCreate preselects with
     * settype(R.id.purchase2).
     */
    int viptype=1;
    /**
     * Builds the screen, wires listeners, registers for EventBus and starts the price request; the
     * profile views found last are first filled in onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        Window window = getWindow();
    // On Lollipop and later the status bar is made transparent and content drawn beneath it.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
         window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         window.setStatusBarColor(Color.TRANSPARENT);
     }
     //android API版本在19以上
     else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
     }
        // The close icon and the back key both go through showdiogback.
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiogback();
            }
        });
        bindEvent();
        pricetext1=findViewById(R.id.pricetext1);
        pricetext2=findViewById(R.id.pricetext2);
        pricetext3=findViewById(R.id.pricetext3);
        pricetext4=findViewById(R.id.pricetext4);

        texttime1=findViewById(R.id.texttime1);
        texttime2=findViewById(R.id.texttime2);
        texttime3=findViewById(R.id.texttime3);
        texttime4=findViewById(R.id.texttime4);

        description1=findViewById(R.id.description1);
        description2=findViewById(R.id.description2);
        description3=findViewById(R.id.description3);
        description4=findViewById(R.id.description4);


      datetiem1=  findViewById(R.id.datetiem1);
      datetiem2= findViewById(R.id.datetiem2);
      datetiem3= findViewById(R.id.datetiem3);
      datetiem4= findViewById(R.id.datetiem4);

        pricedatetext1=findViewById(R.id.pricedatetext1);
        // Strike-through marks the original price text that getprice later fills with the 原价
        // value.
        pricedatetext1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        pricedatetext2=findViewById(R.id.pricedatetext2);
        pricedatetext2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        pricedatetext3=findViewById(R.id.pricedatetext3);
        pricedatetext3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        pricedatetext4=findViewById(R.id.pricedatetext4);
        pricedatetext4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线

        // Selects the second plan so the highlighted tile agrees with viptype's initial value of
        // 1.
        settype(R.id.purchase2);
        openmember=  findViewById(R.id.openmember);
        openmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without loaded prices there is nothing to pay for; the toast text depends only
                // on whether the network is reachable.
                if(info==null){
                    if (!NetWorkUtils.isNetworkAvailable(MemberActivity.this)) {

                        Toast.makeText(MemberActivity.this,"当前网络状态异常，请检查手机网络，确保手机当前网络处于4G/5G或者信号较强的wifi状态",Toast.LENGTH_SHORT).show();
                    }else {

                        Toast.makeText(MemberActivity.this,"您当前的账号异常，请联系客服邮箱处理。",Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // A missing userID means not logged in, so the login screen is opened instead of
                // starting payment.
                if(SharedUtil.getString("userID")==null){
                 startActivity(new Intent(MemberActivity.this, OneKeyLoginActivity.class));

                    Toast.makeText(MemberActivity.this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                    return;
                }
                // viptype indexes the bean list built in getprice, which is in weight order, so
                // index 0..3 matches tiles purchase1..purchase4.
                payment(info.getPersonalvip().get(viptype));
            }
        });
        // Registering here delivers any pending sticky FirstEvent at once; onDestroy unregisters.
        EventBus.getDefault().register(this);

      findViewById(R.id.vipPolicy).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent webIntent = new Intent(MemberActivity.this, WebViewActivity.class);
              webIntent.putExtra("title", "会员服务条例");
              webIntent.putExtra("url",  getString(R.string.vipPolicy));
              startActivity(webIntent);
          }
      });
        // Runs asynchronously; the price text views it writes to are all bound above this call.
        getprice();
        myphone= findViewById(R.id.myphone);
        imagemyheard= findViewById(R.id.imagemyheard);
        mynumber= findViewById(R.id.mynumber);
    }

    /**
     * Makes the activity itself the click listener for every tile in rids.
     */
    private void bindEvent() {
        for (int i = 0; i < rids.length; i++) {
            int rid = rids[i];
            findViewById(rid).setOnClickListener(this);
        }
    }
    /**
     * Maps the tapped tile to its viptype index and highlights it; when prices are missing it
     * still shows a toast first but the selection still changes.
     */
    @Override
    public void onClick(View view) {
        if(info==null){
            if (!NetWorkUtils.isNetworkAvailable(MemberActivity.this)) {

               Toast.makeText(MemberActivity.this,"当前网络状态异常，请检查手机网络，确保手机当前网络处于4G/5G或者信号较强的wifi状态",Toast.LENGTH_SHORT).show();
            }else {

             Toast.makeText(MemberActivity.this,"您当前的账号异常，请联系客服邮箱处理。",Toast.LENGTH_SHORT).show();
            }
        }
        switch (view.getId()) {
            case R.id.purchase1:
                viptype=0;
               settype(R.id.purchase1);
                break;
            case R.id.purchase2: viptype=1;
               settype(R.id.purchase2);
                break;
            case R.id.purchase3: viptype=2;
               settype(R.id.purchase3);
                break;
            case R.id.purchase4: viptype=3;
               settype(R.id.purchase4);
                break;

        }
    }
    /**
     * Marks only the tile whose id equals type as selected and clears the others; an id not in
     * rids clears all four.
     */
    public void settype(int type){
        for (int i = 0; i < rids.length; i++) {
            int rid =rids[i];
            findViewById(rid).setSelected(type==rid);
        }

    }
    /**
     * Stores purchase flags, checks the network and channel availability, then shows the channel
     * picker dialog whose callbacks start the matching order flow.
     */
    public void payment( MemberPricesBean.PersonalvipBean  infoBean){
        // These preferences are written before the checks below, so they are set even when the
        // method returns early.
        SharedUtil.putString("vtype",""+infoBean.getVtype());
        SharedUtil.putBoolean("updateuserinfo",true);

        SharedUtil.putBoolean("timelistgetuserinfo",true);
        if (!NetWorkUtils.isNetworkAvailable(this)) {

            Toast.makeText(this,"当前网络状态异常，请检查手机网络，确保手机当前网络处于4G/5G或者信号较强的wifi状态",Toast.LENGTH_SHORT).show();
            return;
        }

        // The three status flags are true only for channels that had a price row for this product
        // in getprice; with none, payment is refused.
        if(!infoBean.isWxStatus()&&!infoBean.isZfbStatus()&&!infoBean.isHfStatus()){
            Toast.makeText(MemberActivity.this,"支付系统在维护",Toast.LENGTH_SHORT).show();
            return;
        }
        Sharepayment sharepayment = new Sharepayment();
        // WeChat goes to addPreTradingRecord, the zfb button to alipay, the hfzfb button to
        // alipays.
        sharepayment.showDialog(MemberActivity.this, infoBean, new Sharepayment.OnClicklistenernew() {
            @Override
            public void onClickwx() {
                addPreTradingRecord(infoBean);
            }

            @Override
            public void onClickzfb() {

                alipay(infoBean);
            }    @Override
            public void onClickhfzfb() {

                alipays(infoBean);
            }
            @Override
            public void onCancel() {
            }
        });
    }
    /**
     * Re-checks membership after a scan-code Alipay order, then refreshes the avatar, phone and
     * membership expiry shown in the header.
     */
    @Override
    public void onResume() {
        super.onResume();
        // playinfo is only non-null after alipays, so this membership query runs only for users
        // who went through that flow and are not yet members.
        if(playinfo!=null){
            //查询会员权限
            if(!SharedUtil.getBoolean("ismember")){
                MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                    @Override
                    public void onOk() {
                        if(  SharedUtil.getBoolean("ismember")){
                            Toast.makeText(MemberActivity.this,"会员开通成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });


            }
        }

        // SharedUtil is read each time the screen resumes, so a login finished on another screen
        // shows up here.
        if( SharedUtil.getString("headimgurl")!=null){
            Glide.with(this).load(  SharedUtil.getString("headimgurl")).into(imagemyheard);
        }
        if( SharedUtil.getString("phonenumber")!=null){
            myphone.setText( SharedUtil.getString("phonenumber"));
        }else {
            myphone.setText("未登录");
        }

        // For members, expiry is parsed as yyyy-MM-dd HH:mm:ss; when it is already past, the label
        // stays 尊贵vip.
        if( SharedUtil.getBoolean("ismember")) {
            mynumber.setText("尊贵vip");
            //已经是会员
            SimpleDateFormat   simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = simpleDateFormat.parse(SharedUtil.getString("membershipduetime"));
              // Whole days left are truncated: 53 hours remaining gives 53/24 = 2 days, so only
              // the date is shown; 20 hours gives 0, so the full timestamp is shown.
              long dvalue=  date.getTime()- new Date().getTime();
                if(dvalue>0){
                    //表示是会员
                    int   inttime= (int) ((dvalue/1000/60/60)/24);

                    SimpleDateFormat   simpleDateFormatssd = new SimpleDateFormat("yyyy-MM-dd");
                    String   currentdate=   simpleDateFormatssd.format(simpleDateFormat.parse(SharedUtil.getString("membershipduetime")));
                    //不足一天显示到时日期
                    if(inttime<1){
                        mynumber.setText("到期时间："+  SharedUtil.getString("membershipduetime"));
                    }else {
                        mynumber.setText("到期时间："+currentdate);

                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Unregisters from EventBus to match the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Collects the non-null channel rows in the order wx, zfb, hfzfb and picks one with
     * VersionUtil.comparename; returns null when all three are null.
     */
    public MemberPricessBean.InfoBean getminpice(MemberPricessBean.InfoBean wxinfopice, MemberPricessBean.InfoBean zfbpice, MemberPricessBean.InfoBean hfpice  ){
        List<MemberPricessBean.InfoBean> list = new ArrayList<>();
         if(wxinfopice!=null){
            list.add(wxinfopice);
        }
        if(zfbpice!=null){
            list.add(zfbpice);
        }
        if(hfpice!=null){
            list.add(hfpice);
        }

        MemberPricessBean.InfoBean  minbean =   null ;
        //只有一个元素
        if(  list.size()==1){
            minbean = list.get(0) ;
        }
        //有2个元素进行对比
        if(  list.size()==2){
            // When comparename returns true for the pair, the second row wins, otherwise the
            // first.
            minbean =    VersionUtil.comparename(  list.get(0).getPrice(),  list.get(1).getPrice())?list.get(1):list.get(0);
        }
        //有三个元素进行对比
        if(  list.size()==3){
             // For three rows the winner of the first two is then compared with the third using
             // the same rule.
             if(   VersionUtil.comparename(  list.get(0).getPrice(),  list.get(1).getPrice())  ){
                 minbean =    VersionUtil.comparename(  list.get(1).getPrice(),  list.get(2).getPrice())?list.get(2):list.get(1);
            }else {
                 minbean = VersionUtil.comparename(  list.get(0).getPrice(),  list.get(2).getPrice())?list.get(2):list.get(0);
            }
        }

        return minbean;
    }

    /**
     * Requests the product list with a loading dialog and, on success, builds info and fills the
     * four plan tiles.
     */
    private void  getprice(){
        Showbuffer showbuffer = new Showbuffer().showdialoggolden(this);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appStore",SharedUtil.getString("appStore"));
        jsonObject.put("joinType",getString(R.string.joinType));
        // onError and onCompleted both close the dialog, so it closes on either outcome.
        Getmtdate.getmktdate("/Publicapi/Goods/getGoosInfoNologin",jsonObject.toString(),new Getmtdate.OndateListener(){

            @Override
            public void onError(Throwable e) {
                System.out.println(e);

                Log.d("print", getClass().getSimpleName()+">>>>------------->"+e);
                showbuffer.closedialog();

                if (!NetWorkUtils.isNetworkAvailable(MemberActivity.this)) {

                    Toast.makeText(MemberActivity.this,"当前网络状态异常，请检查手机网络，确保手机当前网络处于4G/5G或者信号较强的wifi状态",Toast.LENGTH_SHORT).show();
                    return;
                }else {

                    Toast.makeText(MemberActivity.this,"您当前的账号异常，请联系客服邮箱处理。",Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            @Override
            public void onCompleted() {
                showbuffer.closedialog();
            }

            @Override
            public void onNext(String  s) {
                // Only a response code of 1 is treated as success; otherwise nothing on screen
                // changes and info stays null.
                MemberPricessBean memberPricess  = new Gson().fromJson(s, MemberPricessBean.class);
                System.out.println(memberPricess);
                if(memberPricess.getCode()==1){
                    Log.d("print", getClass().getSimpleName()+">>>>-----response------->"+memberPricess);
                    //获取产品名称
                    List<String> name= new ArrayList<>();
                    List<MemberPricessBean.InfoBean> infoallbean = memberPricess.getInfo();
                    // Sorts ascending by the integer value of quanZhong; a value that is not an
                    // integer throws NumberFormatException here.
                    Collections.sort(infoallbean, new Comparator<MemberPricessBean.InfoBean>() {
                        @Override
                        public int compare( MemberPricessBean.InfoBean obj1,MemberPricessBean.InfoBean obj2) {
                            return Integer.parseInt( obj1.getQuanZhong())- Integer.parseInt( obj2.getQuanZhong());
                        }
                    });
                    // Keeps each product name once, in sorted order of first appearance, so
                    // products come out in weight order.
                    for ( MemberPricessBean.InfoBean memberPricess1 : infoallbean){
                        if(!name.contains(memberPricess1.getGoodsName())){
                            name.add(memberPricess1.getGoodsName());
                        }
                    }

                    // For each product, one row per channel is looked up by name and pay type; a
                    // missing channel gets status false and price "0".
                    List<MemberPricesBean.PersonalvipBean> list = new ArrayList<>();

                 for (String   name1 : name){
                       MemberPricessBean.InfoBean wxinfopice = getinfobean(name1,"wx",memberPricess);
                       MemberPricessBean.InfoBean zfbpice = getinfobean(name1,"zfb",memberPricess);
                       MemberPricessBean.InfoBean hfpice = getinfobean(name1,"hfzfb",memberPricess);

                       //求出最小值
                       MemberPricessBean.InfoBean   minbean   = getminpice(  wxinfopice,   zfbpice  ,  hfpice   );

                       // Shared fields such as id, original price, days and description come from
                       // the row chosen by getminpice, and the per-day and per-month prices are
                       // computed from that row's price and days.
                       MemberPricesBean.PersonalvipBean personalvipBean =   new   MemberPricesBean.PersonalvipBean( zfbpice!=null,
                               wxinfopice!=null, hfpice!=null,  minbean.getId(),
                               zfbpice!=null?zfbpice.getPrice():"0",
                               wxinfopice!=null? wxinfopice.getPrice():"0",
                               hfpice!=null?hfpice.getPrice():"0",
                               minbean.getYuanPrice(),
                               minbean.getHuiyuanDays(),
                               getdatepice(  minbean.getPrice(),minbean.getHuiyuanDays()),

                               getyuepice(  minbean.getPrice(),minbean.getHuiyuanDays()),
                               minbean.getGoodsName(),minbean.getDescription(),minbean.getPrice());

                       list.add(personalvipBean );

                      }
               // From here on purchase buttons work, since info is no longer null.
               info=   new MemberPricesBean(list);

                    Log.d("print", getClass().getSimpleName()+">>>>------------->"+String.valueOf(info));

               // At least four products are needed; fewer makes these get calls throw
               // IndexOutOfBoundsException.
               pricetext1.setText(list.get(0).getMinprice()+"");
                   pricetext2.setText(list.get(1).getMinprice()+"");
                   pricetext3.setText(list.get(2).getMinprice()+"");
                   pricetext4.setText(list.get(3).getMinprice()+"");

               texttime1.setText(list.get(0).getDaytitle());
                   texttime2.setText(list.get(1).getDaytitle());
                   texttime3.setText(list.get(2).getDaytitle());
                   texttime4.setText(list.get(3).getDaytitle());

                   description1.setText(list.get(0).getDescription());
                   description2.setText(list.get(1).getDescription());
                   description3.setText(list.get(2).getDescription());
                   description4.setText(list.get(3).getDescription());

                   pricedatetext1.setText("原价"+list.get(0).getOriginalPrice());
                   pricedatetext2.setText("原价"+list.get(1).getOriginalPrice());
                   pricedatetext3.setText("原价"+list.get(2).getOriginalPrice());
                   pricedatetext4.setText("原价"+list.get(3).getOriginalPrice());

                   // Only the second and fourth tiles also show the monthly price under the daily
                   // price.
                   datetiem1.setText(list.get(0).getMean()+"");
                   datetiem2.setText(list.get(1).getMean()+"\n"+list.get(1).getMeanyue());
                   datetiem3.setText(list.get(2).getMean()+"");
                   datetiem4.setText(list.get(3).getMean()+"\n"+list.get(3).getMeanyue());
                }
            }
        });
    }

    /**
     * Linear search for the first row whose goods name and pay type both match; null when none
     * does.
     */
    public MemberPricessBean.InfoBean  getinfobean(String productname,String  paytype, MemberPricessBean memberPricess){
        for ( MemberPricessBean.InfoBean memberPricess1   :  memberPricess.getInfo()){
            if(     memberPricess1.getGoodsName() .equals(productname) ){
                if(  memberPricess1.getPayType().equals(paytype) ){
                    return memberPricess1;
                }
            }
        }
        return null;
    }

    //返回当前时间加三分钟
    public static long  gettimelong(){
        // The calendar fields set here do not affect the returned value.
        Calendar dateAndTime = Calendar.getInstance();
        dateAndTime.set(Calendar.HOUR_OF_DAY,24);
        dateAndTime.set(Calendar.SECOND,0);
        dateAndTime.set(Calendar.MINUTE,0);
        dateAndTime.set(Calendar.MILLISECOND,0);



        // 180000 ms is three minutes.
        return System.currentTimeMillis()+180000;

    }
    /**
     * Takes the registration time, or three minutes from now when none is stored, and moves it
     * onto today's date; on success it returns now plus 180000 ms, and a parse failure returns 0.
     */
    public static long  gettimelongs(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



        try {
            //注册时间
            long currentTimeMillis;
            // The stored registration time must match yyyy-MM-dd HH:mm:ss or ParseException sends
            // control to the 0 return.
            if(  SharedUtil.getString("registertime")!=null){
                currentTimeMillis  = simpleDateFormat.parse(  SharedUtil.getString("registertime")).getTime()   ;
            }else {
                currentTimeMillis= gettimelong();
            }

            Calendar dateAndTime = Calendar.getInstance();
            int year = dateAndTime.get(Calendar.YEAR);
            int month = dateAndTime.get(Calendar.MONTH);//这个有点特殊 范围是0-11
            int day = dateAndTime.get(Calendar.DAY_OF_MONTH);
            dateAndTime.setTimeInMillis(currentTimeMillis);
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, month);
            dateAndTime.set(Calendar.DAY_OF_MONTH, day);

            //大于就加24
            if(System.currentTimeMillis()>dateAndTime.getTimeInMillis()){
                dateAndTime.add(Calendar.HOUR_OF_DAY,24);

            }


            // The result is independent of the adjusted calendar: always the current time plus
            // three minutes.
            return System.currentTimeMillis()+180000;



        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0l;
    }


    /**
     * Creates a zfb order on the server and, if the reply code is 1, runs the Alipay SDK with the
     * returned order string.
     */
    public void  alipay (MemberPricesBean.PersonalvipBean   personalvipBean){
        if(SharedUtil.getString("userID")==null){
            Toast.makeText(MemberActivity.this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken",SharedUtil.getString("userID"));
        jsonObject.put("goodsId",personalvipBean.getId());
        jsonObject.put("joinType",getString(R.string.joinType));
        // The amount sent is the zfb price, as the wx and hfzfb flows send their own channel prices.
        jsonObject.put("total_amount",personalvipBean.getZfbprice());
        jsonObject.put("dayNum",personalvipBean.getDay());

        // No loading dialog is shown for this request; errors and a non-1 code both show 支付失败.
        Getmtdate.getmktdate("/Publicapi/Payzfb/createOrder",jsonObject.toString(),new Getmtdate.OndateListener(){

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(MemberActivity.this,"支付失败",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCompleted() {

            }
            @Override
            public void onNext(String s) {
                Alipayentity response = new Gson().fromJson(s, Alipayentity.class);
                System.out.println(response.toString());

                if(response.getCode()==1){

                    // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread
                    // and posts its result map to mHandler rather than touching views.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(MemberActivity.this);
                            Map<String, String> result = alipay.payV2(response.getOrderString(), true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }else {
                    Toast.makeText(MemberActivity.this,"支付失败",Toast.LENGTH_SHORT).show();


                }
            }
        });
    }
    /**
     * Creates an hfzfb order and opens the Alipay app on the returned QR code URL; the outcome is
     * picked up in onResume through playinfo.
     */
    public void   alipays (MemberPricesBean.PersonalvipBean   personalvipBean){

        if(SharedUtil.getString("userID")==null){
            Toast.makeText(MemberActivity.this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked before the request because the order is only useful if the alipays URI can be
        // opened.
        if(!checkAliPayInstalled(this)){
            Toast.makeText(MemberActivity.this,"需要安装支付宝才能支付",Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken",SharedUtil.getString("userID"));
        jsonObject.put("goodsId",personalvipBean.getId());
        jsonObject.put("joinType",getString(R.string.joinType));
        jsonObject.put("total_amount",personalvipBean.getHfzfbprice());
        jsonObject.put("dayNum",personalvipBean.getDay());

        // The response's info field is itself a JSON string, parsed a second time into Playinfo.
        Getmtdate.getmktdate("/Publicapi/Payada/createOrder",jsonObject.toString(),new Getmtdate.OndateListener(){

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(MemberActivity.this,"支付失败",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCompleted() {

            }
            @Override
            public void onNext(String s) {
                Log.d("print", getClass().getSimpleName()+">>>>------------->"+s);
                Alipayentity alipayentity = new Gson().fromJson(s, Alipayentity.class);
                playinfo = new Gson().fromJson(alipayentity.getInfo(), Playentity.Playinfo.class);
                Log.d("print", getClass().getSimpleName()+">>>>------------->"+playinfo.toString());
                // The QR code URL is appended as is, without URI encoding.
                String qrcodeUrl =  "alipays://platformapi/startapp?saId=10000007" +
                        "&qrcode=" + playinfo.getExpend().getQrcode_url();

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(qrcodeUrl);
                intent.setData(content_url);
                startActivity(intent);
            }
        });

    }

    /**
     * Creates a WeChat order and, if the server reports success, sends a PayReq to the WeChat app
     * using the parameters the server signed.
     */
    public void  addPreTradingRecord(MemberPricesBean.PersonalvipBean   personalvipBean ){
        if(SharedUtil.getString("userID")==null){
            startActivity(new Intent(MemberActivity.this, OneKeyLoginActivity.class));

            Toast.makeText(MemberActivity.this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();
            return;
        }

        // Closed in both onError and onCompleted.
        Showbuffer showbuffer = new Showbuffer().showdialog(MemberActivity.this);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken",SharedUtil.getString("userID"));
        jsonObject.put("goodsId",personalvipBean.getId());
        jsonObject.put("joinType",getString(R.string.joinType));
        jsonObject.put("total_amount",personalvipBean.getWxprice());
        jsonObject.put("dayNum",personalvipBean.getDay());

                        Getmtdate.getmktdate("/Publicapi/Paywx/createOrder",jsonObject.toString(),new Getmtdate.OndateListener(){

                            @Override
                            public void onError(Throwable e) {
                                showbuffer.closedialog();

                                System.out.println(e);
                                Toast.makeText(MemberActivity.this,"支付失败",Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onCompleted() {
                                showbuffer.closedialog();
                            }

                           @Override
                            public void onNext(String s) {
                                Wxplyentity wxplyentity = new Gson().fromJson(s, Wxplyentity.class);
                                System.out.println(wxplyentity);

                                // Success is recognised only by info.errorMsg equal to success;
                                // anything else shows the response's msg.
                                if(wxplyentity.getInfo().getErrorMsg().equals("success")){

                                    // The app id is registered with WeChat before checking whether
                                    // the WeChat client is installed.
                                    api = WXAPIFactory.createWXAPI(MemberActivity.this, WXEntryActivity.WX_APP_ID, true);
                                    api.registerApp(WXEntryActivity.WX_APP_ID);
                                    if(!api.isWXAppInstalled()){
                                        Toast.makeText(MemberActivity.this,"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    PayReq request = new PayReq();
                                    request.appId =  wxplyentity.getInfo().getResponseData().getApp_response().getAppid();
                                    request.partnerId = wxplyentity.getInfo().getResponseData().getApp_response().getPartnerid();
                                    request.prepayId = wxplyentity.getInfo().getResponseData().getApp_response().getPrepayid();
                                    request.nonceStr = wxplyentity.getInfo().getResponseData().getApp_response().getNoncestr();
                                    request.timeStamp =wxplyentity.getInfo().getResponseData().getApp_response().getTimestamp()+"";
                                    // WeChat app payment uses this fixed package value; the other
                                    // fields are copied unchanged from the server's app_response.
                                    request.packageValue ="Sign=WXPay";
                                    request.sign =  wxplyentity.getInfo().getResponseData().getApp_response().getSign();
                                    api.sendReq(request);
                                }else {
                                    Toast.makeText(MemberActivity.this,wxplyentity.getMsg(),Toast.LENGTH_SHORT).show();
                                }
                            }
                        });








    }


    /**
     * Receives a FirstEvent on the main thread even if it was posted before this screen
     * registered; removing the sticky event stops it being delivered again later, and only a
     * message containing success triggers the membership refresh.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
        //接收完成移除消息
        EventBus.getDefault().removeStickyEvent(event);
             if(event.getMsg().contains("success")){
                 showdiogsuccess();
             }
    }


    /**
     * Created on the main thread with the activity, so handleMessage runs there and can update the
     * UI with the Alipay result.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Any resultStatus other than 9000 is ignored without feedback.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        showdiogsuccess();

                    }
                    break;
                }

            }
        }
    };


    /**
     * Back is routed to showdiogback; returning false without calling super means the default back
     * handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode ==KeyEvent.KEYCODE_BACK){
            showdiogback();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reloads user info through MainActivity and, once it completes, reports success and closes
     * this screen.
     */
    public void showdiogsuccess(){
        MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
            @Override
            public void onOk() {
                Toast.makeText(MemberActivity.this,"会员开通成功",Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

    /**
     * Closes the screen; for members it calls finish a second time.
     */
    public void showdiogback(){

        finish();
        if(  SharedUtil.getBoolean("ismember")){
            finish();
        }


    }

    /**
     * Standalone entry point that prints the date one month from now as yyyy.MM.dd; nothing in
     * this activity calls it.
     */
    public static void main(String[] args) {
        Calendar dateAndTime = Calendar.getInstance();
        dateAndTime.add(Calendar.MONTH,1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");

       String   currentdate=   simpleDateFormat.format(dateAndTime.getTimeInMillis());

        System.out.println(currentdate);



    }

    /**
     * Exact decimal difference of two numeric strings, for example "10.5" minus "3" gives "7.5".
     */
    public String   subtract(String qz,String qzp){
        BigDecimal decimalr = new BigDecimal(qz);
        BigDecimal decimalar = new BigDecimal(qzp);


        return decimalr.subtract( decimalar).toString();
    }

    /**
     * Monthly price is price × 30 / days, cut to two decimals: price 68 and 365 days give 2040 /
     * 365 = 5.589…, shown as 5.58元/月; zero days throws ArithmeticException.
     */
    public String   getyuepice(String qz,String qzp){
        BigDecimal decimal = new BigDecimal(qz);
        BigDecimal decimals = new BigDecimal(qzp);

        BigDecimal decimala = new BigDecimal(30);
        return  decimal .multiply(  decimala).divide(decimals,2, RoundingMode.DOWN).toString()+"元/月";

    }
    /**
     * Daily price is price / days cut to two decimals: 68 over 365 days is 0.1863…, shown as
     * 0.18元/天.
     */
    public String   getdatepice(String qz,String qzp){
        BigDecimal decimal = new BigDecimal(qz);
        BigDecimal decimals = new BigDecimal(qzp);


        return  decimal.divide(decimals,2, RoundingMode.DOWN).toString()+"元/天";



    }


    /**
     * True when some installed activity can handle the alipays scheme, which is how Alipay's
     * presence is detected.
     */
    public static boolean checkAliPayInstalled(Context context) {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }




}
