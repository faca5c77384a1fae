/*
 * Builds the account screen: it fills profile and membership views from values cached through
 * SharedUtil, then refreshes them from the server and writes the newer values back to the same
 * keys. A stored "userID" is the logged-in test throughout. onCreateView, onResume,
 * pull-to-refresh and EventBus messages all lead into getUserInfo, whose response sets the views
 * and the "ismember", "Discount" and "memberstate" flags. wxLogin starts a WeChat authorization
 * and shows a waiting dialog that onResume closes once a user ID exists. getContactCode runs once
 * per view creation and chooses a share link from the stored store name.
 */
package com.eldelio.recordworkhour.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.api.ApiRetrofit;
import com.eldelio.recordworkhour.entity.Contactentity;
import com.eldelio.recordworkhour.entity.FirstEvent;
import com.eldelio.recordworkhour.entity.UserInfoentity;
import com.eldelio.recordworkhour.util.Getmtdate;
import com.eldelio.recordworkhour.util.OnMultiClickListener;
import com.eldelio.recordworkhour.util.ShareArticle;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.util.Showbuffer;
import com.eldelio.recordworkhour.util.Versionname;
import com.eldelio.recordworkhour.view.sonview.my.ContactmeActivity;
import com.eldelio.recordworkhour.view.sonview.my.FeedbackActivity;
import com.eldelio.recordworkhour.view.sonview.my.MemberActivity;
import com.eldelio.recordworkhour.view.sonview.my.SetcentreActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.LoginActivity;
import com.eldelio.recordworkhour.view.sonview.my.login.OneKeyLoginActivity;
import com.eldelio.recordworkhour.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * View fields are assigned in onCreateView and used by the click handlers, onResume and the
 * network callbacks, so none of those may run before the view has been created.
 */
public class MyFragment extends Fragment {
    private TextView memberdatenumber;

    private TextView membertext;
    private Button openmemberbtns;
    /**
     * Rebuilt on every wxLogin call rather than once; nothing outside wxLogin reads it.
     */
    private IWXAPI api;
    private ImageView imagemyheard;
    private TextView mynumber;
    private TextView mynametext;
    private TextView myphone;
    private RelativeLayout memberid;
    /**
     * Set only by wxLogin and closed in onResume when a user ID is stored, so the dialog spans the
     * trip out to WeChat and back.
     */
    private Showbuffer showbuffer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView signoutid;
    private TextView nologin;
    private LinearLayout myphonely;
    private FrameLayout banner_container;

    public MyFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        memberdatenumber = (TextView) view.findViewById(R.id.memberdatenumber);
        membertext = (TextView) view.findViewById(R.id.membertext);
        openmemberbtns = (Button) view.findViewById(R.id.openmemberbtns);
        // The member button and the whole membership row (memberid) share this single action,
        // because the row's listener just calls performClick on the button.
        openmemberbtns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),MemberActivity.class));
            }
        });
        memberid = (RelativeLayout) view.findViewById(R.id.memberid);
        memberid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openmemberbtns.performClick();
            }
        });

        // Rows rl1 to rl4 in turn open the share dialog, feedback, contact and settings screens;
        // only the contact screen receives extras.
        view.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new ShareArticle().showDialog(getActivity());


            }
        });
        view.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),FeedbackActivity.class));
            }
        });
        view.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a display title and the integer type 1 as extras to ContactmeActivity.
                Intent intent= new Intent(getActivity(),ContactmeActivity.class);
                intent.putExtra("title","联系我们");
                intent.putExtra("type",1);

                startActivity(intent);

            }
        });
        view.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(),SetcentreActivity.class));
            }
        });
        // The avatar and the userheard area run the same login logic; the second one goes through
        // OnMultiClickListener instead of a plain listener.
        imagemyheard = (ImageView) view.findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible nologin label stands for the logged-out state. nologin is assigned
                // further down, which works because the listener cannot fire until onCreateView
                // has returned.
                if(nologin.getVisibility()==View.VISIBLE){
                    Intent intent = new Intent(getActivity(),OneKeyLoginActivity.class);
                    startActivity(intent);

                }else{

                    if(SharedUtil.getString("username")!=null) {
                        // WeChat authorization starts only when the stored username holds the 绑定微信
                        // marker, which getUserInfo stores when the server nickname contains 普通用户.
                        // A logged-in user with a real nickname gets no action here.
                        if(SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();
                        }

                    }

                }

            }
        });
        // These cached values come from the last getUserInfo response, so a returning user sees
        // the profile at once, before the network call in onResume replaces it.
        if(SharedUtil.getString("headimgurl")!=null){
            Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(imagemyheard);

        }
        mynumber = (TextView) view.findViewById(R.id.mynumber);
        if(SharedUtil.getString("artifact")!=null){
            mynumber.setText("账号："+SharedUtil.getString("artifact"));

        }
        mynametext = (TextView) view.findViewById(R.id.mynametext);
        // The username key holds either a real nickname, shown with the 昵称： prefix, or the bare
        // 绑定微信 marker, shown unchanged as a prompt.
        if(SharedUtil.getString("username")!=null){
            if (SharedUtil.getString("username").contains("绑定微信")){
                mynametext.setText("绑定微信");
            }else{
                mynametext.setText("昵称：" + SharedUtil.getString("username"));
            }

        }

        myphone = (TextView) view.findViewById(R.id.myphone);
        if(SharedUtil.getString("phonenumber")!=null){
            myphone.setText(SharedUtil.getString("phonenumber"));

        }
        nologin =(TextView) view.findViewById(R.id.nologin);
        myphonely = (LinearLayout) view.findViewById(R.id.myphonely);
        view.findViewById(R.id.userheard).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if(nologin.getVisibility()==View.VISIBLE){
                    Intent intent = new Intent(getActivity(),OneKeyLoginActivity.class);
                    startActivity(intent);

                }else{

                    // Same test as the avatar handler: a logged-in user reaches wxLogin only while
                    // the stored name is the 绑定微信 marker.
                    if(SharedUtil.getString("username")!=null) {

                        if(SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();
                        }

                    }

                }

            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // With scale false, the refresh spinner starts 50 pixels from the top and stops at 150.
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        //自定义设置进度View的颜色方案，最多设置4种
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorapptheme));
        // The spinner is stopped in onCompleted or onError of the request. When no user ID is
        // stored it is stopped at once, so it never stays stuck on screen.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();

            }
        });
        signoutid = (TextView) view.findViewById(R.id.signoutid);
        // The stored user ID decides the role of this single view: with an ID it logs out, and
        // without one it opens the one-key login screen.
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {

                if(SharedUtil.getString("userID")!=null) {
                    // LoginActivity.logout() runs first, then the identity keys and both record
                    // keys are nulled. The views are reset to the same logged-out state that
                    // onResume shows, so the two places must be changed together.
                    LoginActivity.logout();
                    SharedUtil.putString("userID", null);
                    SharedUtil.putString("headimgurl", null);
                    SharedUtil.putString("username", null);
                    SharedUtil.putString("phonenumber", null);
                    SharedUtil.putString("Recordentity", null);
                    SharedUtil.putString("Recordentity1", null);
                    Glide.with(getContext()).load(R.drawable.icon_memberheard).into(imagemyheard);
                    myphonely.setVisibility(View.GONE);
                    nologin.setVisibility(View.VISIBLE);
                    signoutid.setText("立即登录");
                    memberdatenumber.setText("VIP");
                    membertext.setText("众多特权，限时特惠");
                    openmemberbtns.setText("立即开通");
                }else{
                    Intent intent = new Intent(getActivity(),OneKeyLoginActivity.class);
                    startActivity(intent);

                }
            }
        });

        TextView versionnametext = (TextView) view.findViewById(R.id.versionnametext);
        // The version label depends on the stored appStore value as well as the activity.
        versionnametext.setText(Versionname.getviersion(SharedUtil.getString("appStore"),getActivity()));
        banner_container = (FrameLayout) view.findViewById(R.id.banner_container);

        // Runs once per view creation, not on resume, so the share link chosen there can be
        // overwritten later by an InvitationUrl from getUserInfo.
        getContactCode();

        return view;
    }


    /**
     * Registers the app ID with a fresh WeChat API object. If WeChat is missing it only shows a
     * toast. Otherwise it sends an authorization request and opens the waiting dialog; the login
     * result arrives outside this fragment.
     */
    public void wxLogin() {

        api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID, true);

        // 将应用的appId注册到微信
        api.registerApp(WXEntryActivity.WX_APP_ID);

        if (api == null || !api.isWXAppInstalled()) {

            Toast.makeText(getContext(), "用户未安装微信", Toast.LENGTH_SHORT).show();

        } else {

            //发送授权登录信息

            SendAuth.Req req = new SendAuth.Req();

            // snsapi_userinfo asks for profile access; the fixed state string goes back with the
            // response.
            req.scope = "snsapi_userinfo";

            req.state = "diandi_wx_login";

            api.sendReq(req);
            // This dialog stays open until onResume finds a stored user ID after the user returns
            // from WeChat.
            showbuffer =  new Showbuffer().showdialog(getContext());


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

    @Override
    public void onResume() {
        super.onResume();
        // Logged in: close any pending wxLogin dialog, refresh from the server and show the
        // sign-out view. Logged out: show the default avatar, hide the phone row and put the VIP
        // promotion texts back.
        if(SharedUtil.getString("userID")!=null){
            if(showbuffer!=null){
                showbuffer.closedialog();
            }
            getUserInfo();
            signoutid.setVisibility(View.VISIBLE);
        }else{
            Glide.with(getContext()).load(R.drawable.icon_memberheard).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
            memberdatenumber.setText("VIP");

            membertext.setText("众多特权，限时特惠");
            openmemberbtns.setText("立即开通");

        }

        // Registered here and unregistered in onPause, so FirstEvent messages arrive only while
        // the fragment is resumed.
        EventBus.getDefault().register(this);
        // ismember is written by getUserInfo, which runs asynchronously, so the banner reflects
        // the flag from an earlier response and is hidden at the earliest on the next resume after
        // a response sets it.
        if(SharedUtil.getBoolean("ismember")){
            banner_container.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    //在主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Both message strings lead to the same refresh, so either sender can ask this screen to
        // reload the user.
        if(event.getMsg().equals("MyFragment")){
            getUserInfo();
        }
        if(event.getMsg().equals("shuaxinguser")){
            getUserInfo();
        }

    }

    /**
     * Fetches the profile for the stored user ID on an IO thread and handles the result on the
     * main thread. Code 1 fills the views and SharedUtil keys. Code -2 clears the stored identity
     * and opens one-key login. Any other code changes nothing. Without a user ID it only stops the
     * refresh spinner.
     */
    public void getUserInfo() {
        if(SharedUtil.getString("userID")!=null){
            // The joinType string resource is sent with the user ID; getContactCode sends the same
            // value.
            ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"),getString(R.string.joinType))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserInfoentity>() {
                        @Override
                        public void onCompleted() {

                            swipeRefreshLayout.setRefreshing(false);

                        }

                        @Override
                        public void onError(Throwable e) {
                            System.out.println(e);

                            swipeRefreshLayout.setRefreshing(false);


                        }

                        @Override
                        public void onNext(UserInfoentity infoentity) {
                            System.out.println(infoentity.toString());
                            Log.d("printw",getClass().getSimpleName()+">>>>---个人信息---我的页面--查询余额----->"+infoentity.toString());

                            // Only code 1 switches the screen to logged-in: the phone row is
                            // shown, the login prompt hidden and the sign-out text set.
                            if(infoentity.getCode()==1){
                                myphonely.setVisibility(View.VISIBLE);

                                nologin.setVisibility(View.GONE);
                                signoutid.setText("退出登录");


                                // An empty nickname leaves both the stored username and the label
                                // unchanged. A nickname containing 普通用户 is replaced by the 绑定微信
                                // marker that the avatar handlers check before starting WeChat
                                // authorization.
                                if(!TextUtils.isEmpty(infoentity.getInfo().getNickname())){
                                    if(!infoentity.getInfo().getNickname().contains("普通用户")){
                                        SharedUtil.putString("username",infoentity.getInfo().getNickname());
                                        mynametext.setText("昵称："+infoentity.getInfo().getNickname());


                                    }else{
                                        SharedUtil.putString("username","绑定微信");
                                        mynametext.setText("绑定微信");
                                    }


                                }

                                Log.d("print",getClass().getSimpleName()+">>>>------------->"+infoentity.getInfo().getHeadTmg());
                                // Any non-empty avatar URL is cached, even the literal "x", but
                                // Glide loads only the values that differ from "x".
                                if(!TextUtils.isEmpty(infoentity.getInfo().getHeadTmg())){
                                    SharedUtil.putString("headimgurl",infoentity.getInfo().getHeadTmg());

                                    // For "x" the view keeps its current image, which may be one
                                    // loaded earlier from the cache.
                                    if(!infoentity.getInfo().getHeadTmg().equals("x")){
                                        Glide.with(getContext()).load(infoentity.getInfo().getHeadTmg()).into(imagemyheard);
                                    }

                                }

                                // Overwrites any link that getContactCode stored, so whichever
                                // response arrives later sets InvitationUrl.
                                if(!TextUtils.isEmpty(infoentity.getInfo().getInvitationUrl())){
                                    SharedUtil.putString("InvitationUrl",infoentity.getInfo().getInvitationUrl());

                                }

                                if(!TextUtils.isEmpty(infoentity.getInfo().getAccount())){
                                    SharedUtil.putString("artifact",infoentity.getInfo().getAccount());
                                    mynumber.setText("账号："+infoentity.getInfo().getAccount());

                                }
                                if(!TextUtils.isEmpty(infoentity.getInfo().getPhone())){
                                    // The phone field arrives Base64-encoded; the decoded text is
                                    // what gets cached and shown. New String uses the platform
                                    // default charset.
                                    byte[] buffer = Base64.decode(infoentity.getInfo().getPhone().getBytes(),Base64.DEFAULT);
                                    String phone = new String(buffer);

                                    SharedUtil.putString("phonenumber",phone);

                                    myphone.setText(phone);

                                }
                                // Discount is true while now is within 24 hours of registration.
                                // Example: registered 10 hours ago gives regTime + 24h - now = 14
                                // hours > 0, so Discount is true; registered 30 hours ago gives -6
                                // hours, so false. A parse failure leaves the earlier Discount
                                // value in place.
                                if(!TextUtils.isEmpty(infoentity.getInfo().getRegTime())){
                                    SharedUtil.putString("registertime",infoentity.getInfo().getRegTime());

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date1 = null;
                                    try {
                                        date1 = sdf.parse(SharedUtil.getString("registertime"));

                                        // 1000*60*60*24 is 86,400,000 ms, one day, and fits in int
                                        // before it is added to the long.
                                        long unexpireTime = date1.getTime()+(1000*60*60*24);
                                        long time = new Date().getTime();
                                        boolean status = (unexpireTime-time)>0?true:false;
                                        if(status){
                                            SharedUtil.putBoolean("Discount",true);
                                        }else{
                                            SharedUtil.putBoolean("Discount",false);
                                        }

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Both branches store the raw accountstatus string under
                                // membershipstatus.
                                if(infoentity.getInfo().getAccountstatus().equals("1")){
                                    SharedUtil.putString("membershipstatus",infoentity.getInfo().getAccountstatus());

                                }else{
                                    SharedUtil.putString("membershipstatus",infoentity.getInfo().getAccountstatus());

                                }
                                // memberstate is read again below, once the due time has passed,
                                // to choose between the open and renew button texts.
                                SharedUtil.putInt("memberstate",infoentity.getInfo().getVtype());

                                // ismember is true only while the due time is still ahead of now.
                                // With no due time, or a due time that fails to parse, the earlier
                                // ismember value stays as it is.
                                if(!TextUtils.isEmpty(infoentity.getInfo().getDueTime())){
                                    SharedUtil.putString("membershipduetime",infoentity.getInfo().getDueTime());
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date1 = null;
                                    try {
                                        date1 = sdf.parse(SharedUtil.getString("membershipduetime"));
                                        long unexpireTime = date1.getTime();
                                        long time = new Date().getTime();
                                        boolean status = (unexpireTime-time)>0?true:false;
                                        if(status){
                                            SharedUtil.putBoolean("ismember",true);
                                        }else{
                                            SharedUtil.putBoolean("ismember",false);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }


                                // Parses the same due time again to fill the membership card: VIP
                                // active with the expiry shown, expired, or never a member (the
                                // else branch when there is no due time).
                                if(!TextUtils.isEmpty(infoentity.getInfo().getDueTime())){
                                    SharedUtil.putString("membershipduetime",infoentity.getInfo().getDueTime());
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date1 = null;
                                    try {
                                        date1 = sdf.parse(SharedUtil.getString("membershipduetime"));
                                        long unexpireTime = date1.getTime();
                                        long time = new Date().getTime();

                                        long remain = unexpireTime - time;
                                        // Expired accounts show the promotion texts. A memberstate
                                        // of 0 gets the open-now button and any other value gets
                                        // the renew button.
                                        if (remain > 0) {
                                            // Integer division truncates to whole days. Example:
                                            // 36 hours left gives 129,600,000 / 86,400,000 = 1
                                            // day, so only the date is shown; 20 hours left gives
                                            // 0 days, so only the time of day is shown.
                                            int days = (int) (remain / 1000 / 60 / 60 / 24);//剩余的天数
                                            //会员时间可用

                                            membertext.setText("VIP已开通");
                                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                            String d1 = sdf1.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("membershipduetime")));  // 日期

                                            // Under a day the date would repeat today, so only
                                            // HH:mm:ss is shown.
                                            if(days<1){
                                                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                                                String d2 = sdf2.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("membershipduetime")));  // 时间

                                                memberdatenumber.setText("到期时间："+d2);


                                            }else{
                                                memberdatenumber.setText("到期时间："+d1);
                                            }
                                            openmemberbtns.setText("立即续费");


                                        } else {
                                            // 会员时间已过期
                                            if(SharedUtil.getInt("memberstate")==0){
                                                memberdatenumber.setText("VIP");

                                                membertext.setText("众多特权，限时特惠");
                                                openmemberbtns.setText("立即开通");
                                            }else{
                                                memberdatenumber.setText("VIP");

                                                membertext.setText("众多特权，限时特惠");
                                                openmemberbtns.setText("立即续费");

                                            }


                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        Log.d("print",getClass().getSimpleName()+">>>>---------xxx---->"+e);
                                    }


                                }else{
                                    // No due time means no membership record, so the card shows
                                    // the open-now offer whatever memberstate holds.
                                    memberdatenumber.setText("VIP");

                                    membertext.setText("众多特权，限时特惠");
                                    openmemberbtns.setText("立即开通");
                                }

                            }else if(infoentity.getCode()==-2){
                                // Code -2 clears user ID, avatar, name and phone, then opens
                                // one-key login; the views themselves are not reset here.
                                SharedUtil.putString("userID",null);
                                SharedUtil.putString("headimgurl",null);
                                SharedUtil.putString("username",null);
                                SharedUtil.putString("phonenumber",null);
                                Intent intent = new Intent(getActivity(),OneKeyLoginActivity.class);
                                startActivity(intent);
                            }


                        }
                    });
        }else{
            swipeRefreshLayout.setRefreshing(false);

        }

    }

    /**
     * Posts joinType to the customer-service endpoint. On code 1 it stores a share link in
     * InvitationUrl, chosen by the appStore name.
     */
    private void getContactCode() {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("joinType",getString(R.string.joinType));

        // The response comes back as a raw string and is parsed with Gson here. Errors are only
        // printed, and onCompleted does nothing.
        Getmtdate.getmktdate("/Weituyun/Salewxcode/getkefuWx", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);

            }

            @Override
            public void onNext(String s) {

                Gson gson =new Gson();
                Contactentity contactentity =gson.fromJson(s,Contactentity.class);
                Log.d("print",getClass().getSimpleName()+">>>>---xx---------->"+contactentity);

                if(contactentity.getCode()==1){
                    // The three store-name checks run in order, and the first match wins. Each
                    // uses its store-specific URL when that URL is non-empty and falls back to the
                    // general fenxiangUrl otherwise. Any other store name gets fenxiangUrl
                    // directly.
                    if (SharedUtil.getString("appStore").contains("华为")){
                        if(!TextUtils.isEmpty(contactentity.getInfo().getFenxiang().getHwfenxiangUrl())){
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getHwfenxiangUrl());

                        }else{
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getFenxiangUrl());

                        }

                    }else if(SharedUtil.getString("appStore").contains("vivo")){
                        if(!TextUtils.isEmpty(contactentity.getInfo().getFenxiang().getVivofenxiangUrl())){
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getVivofenxiangUrl());

                        }else{
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getFenxiangUrl());

                        }
                    }else if(SharedUtil.getString("appStore").contains("oppo")){
                        if(!TextUtils.isEmpty(contactentity.getInfo().getFenxiang().getOppofenxiangUrl())){
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getOppofenxiangUrl());

                        }else{
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getFenxiangUrl());

                        }

                    }else{
                        SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getFenxiangUrl());

                    }

                }
            }

            @Override
            public void onCompleted() {

            }
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
