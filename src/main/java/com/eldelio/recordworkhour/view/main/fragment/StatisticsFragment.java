/*
 * Shows a statistics screen that hosts one of two child fragments in the tj_fragment container,
 * picked by the stored "worktype" flag: NoBasesalaryFragment when true, BasesalaryFragment when
 * false. The same choice, with the matching header label, is applied when the view is created,
 * when the checkwork image flips the flag, and when a FirstEvent with message "StatisticsFragment"
 * arrives over EventBus. Events arrive only between onResume and onPause, where the fragment
 * registers and unregisters itself. On the first resume a one-time guide overlay points at the
 * toggle image.
 */
package com.eldelio.recordworkhour.view.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eldelio.recordworkhour.R;
import com.eldelio.recordworkhour.entity.FirstEvent;
import com.eldelio.recordworkhour.util.SharedUtil;
import com.eldelio.recordworkhour.view.sonview.statistics.BasesalaryFragment;
import com.eldelio.recordworkhour.view.sonview.statistics.NoBasesalaryFragment;
import com.eldelio.recordworkhour.weight.CenterCropRoundCornerTransform;
import com.eldelio.recordworkhour.weight.GuideView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticsFragment extends Fragment {
    private TextView tv_sign_in;
    private  ImageView checkwork;
    /**
     * Kept as a field so the hint image's click listener, created before the overlay is built, can
     * still reach it and hide it.
     */
    private GuideView guideView;
    public StatisticsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_statistics, container, false);
        tv_sign_in=view.findViewById(R.id.tv_sign_in);
        // The label always mirrors the stored flag: true shows the hourly (no base salary) text,
        // false the overtime (with base salary) text.
        tv_sign_in.setText(SharedUtil.getBoolean("worktype") ? "无底薪（记工时）" : "有底薪（记加班）");
        checkwork=view.findViewById(R.id.checkwork);
        checkwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped and stored first, so the label and child fragment below read
                // the new value; e.g. false becomes true, the label switches to the hourly text
                // and NoBasesalaryFragment replaces the current child.
                SharedUtil.putBoolean("worktype", !SharedUtil.getBoolean("worktype"));
                tv_sign_in.setText(SharedUtil.getBoolean("worktype") ? "无底薪（记工时）" : "有底薪（记加班）");
                if (SharedUtil.getBoolean("worktype")) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tj_fragment, new NoBasesalaryFragment()).commit();
                } else {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tj_fragment, new BasesalaryFragment()).commit();
                }
            }
        });

        // commit() is asynchronous, so this replacement runs after onCreateView has returned the
        // inflated view rather than immediately.
        if (SharedUtil.getBoolean("worktype")) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tj_fragment, new NoBasesalaryFragment()).commit();
        } else {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tj_fragment, new BasesalaryFragment()).commit();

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
        // Paired with unregister in onPause; EventBus throws if the same subscriber is registered
        // twice, so these two calls must stay balanced.
        EventBus.getDefault().register(this);
        // The flag is stored before the guide is shown, so the overlay appears on the first resume
        // only and never again.
        if(!SharedUtil.getBoolean("firstshowxinshou")){
            SharedUtil.putBoolean("firstshowxinshou",true);
            setGuideView();
        }
    }
    /**
     * Builds an overlay around checkwork with a circular highlight and the hint image placed at
     * its lower left. The overlay's own click callback is empty; it is dismissed only by tapping
     * the hint image, whose listener calls hide.
     */
    private  void setGuideView(){
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.icon_xszy);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(imageParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guideView is assigned below before show() is called, so it is set by the time
                // the image can be tapped.
                guideView.hide();
            }
        });
        guideView = GuideView.Builder
                .newInstance(getActivity())
                .setTargetView(checkwork)//设置目标
                .setCustomGuideView(imageView)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickExit(false)
                .setOffset(30, 0)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {

                    }
                })
                .build();
        guideView.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }

    //接收Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only this message triggers a resync, letting another screen that changed worktype
        // refresh this one's child fragment and label. ThreadMode.MAIN delivers it on the main
        // thread, where fragment transactions and view updates are allowed.
        if (event.getMsg().equals("StatisticsFragment")) {
            if (SharedUtil.getBoolean("worktype")) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tj_fragment, new NoBasesalaryFragment()).commit();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tj_fragment, new BasesalaryFragment()).commit();
            }
            tv_sign_in.setText(SharedUtil.getBoolean("worktype") ? "无底薪（记工时）" : "有底薪（记加班）");
        }

    }
    /**
     * Banner page holder: createView inflates item_homebanner and caches its image view, then
     * UpdateUI loads the Integer data (handed to Glide as a resource id) into that cached view.
     * createView must therefore run before UpdateUI for each holder.
     */
    public static class LocalImageHolderView implements Holder<Integer> {
        private ImageView imageView;
        RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(20));

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_homebanner, null, false);
            imageView = view.findViewById(R.id.imageview);

            return view;
        }

        @Override
        public void UpdateUI(Context context, final int positions, Integer data) {
            Glide.with(context).load(data).into(imageView);
        }
    }
}
