/*
 * Keeps a list of ATBannerView instances and places the first one in a container the caller
 * supplies. loadBannerAd builds a full-width view, 58dp high and aligned to the bottom, starts its
 * load and appends it. showBanner empties the container and moves the head view into it, then
 * starts a 10-second reload loop that runs until a listener reports a load; with an empty list it
 * only creates a view for a later call. When the user closes a banner, its listener detaches it
 * and, 5 seconds later, shows the banner again in the container held by XSAdSdk, using the
 * activity held by AdVideoHelper.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ADBannerManager {
    private static ADBannerManager adManager;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Views are only appended here, and showBanner always uses the head, so each show reuses the
     * first view created.
     */
    private LinkedList<ATBannerView> mBannerViews = new LinkedList<>();

    public static ADBannerManager getInstance() {
        if (adManager == null) {
            adManager = new ADBannerManager();
        }
        return adManager;
    }


    public void loadBannerAd(Activity activity) {
        ATBannerView atBannerView = createNewBannerAd(activity);
        mBannerViews.add(atBannerView);
    }

    private ATBannerView createNewBannerAd(Activity activity) {
        ATBannerView bannerView = new ATBannerView(activity);
        // 设置广告场景ID
        bannerView.setUnitId(AdID.getAdID(AdID.BANNER_AD));
        //广告监听器
        bannerView.setBannerAdListener(new BannerListener(bannerView));
        //广告宽高
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The width is the display width in pixels, and the height is 58dp converted with
        // Utils.dip2px.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(width, Utils.dip2px(activity, 58));
        // ALIGN_PARENT_BOTTOM has effect only when the parent is a RelativeLayout.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerView.setLayoutParams(layoutParams);
        bannerView.loadAd();
        return bannerView;
    }

    public void showBanner(int source, Activity activity, ViewGroup parent) {
        try {
            //清空
            cleanBannerShow(parent);
            if (!mBannerViews.isEmpty()) {
                ATBannerView bannerView = mBannerViews.getFirst();
                // Android throws IllegalStateException when a view that already has a parent is
                // added again, so the view is detached first.
                clearBannerParent(bannerView);
                parent.addView(bannerView);
                checkBannerLoad();
            } else {
                // Nothing is shown on this call; the new view is queued and the next showBanner
                // displays it.
                loadBannerAd(activity);
            }
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_showBanner");
        }
    }

    /**
     * Shared by every banner listener. It is set by a load or an auto-refresh and never reset to
     * false here, so once any banner loads, checkBannerLoad stops scheduling.
     */
    private boolean loadSuccess;

    /**
     * Reschedules itself every 10 seconds, reloading the head view until loadSuccess turns true.
     */
    private void checkBannerLoad() {
        if (!loadSuccess) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!loadSuccess) {
                            if (!mBannerViews.isEmpty()) {
                                ATBannerView bannerView = mBannerViews.getFirst();
                                bannerView.loadAd();
                                checkBannerLoad();
                            }
                        }
                    } catch (Exception e) {
                        XSSDKDebug.onError("ERROR_checkBannerLoad");
                    }
                }
            }, 1000 * 10);
        }

    }

    private void clearBannerParent(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Every child is cast to ATBannerView; any other child type throws, and the catch logs it and
     * leaves all children in place.
     */
    public void cleanBannerShow(ViewGroup viewGroup) {
        try {
            if (viewGroup != null && viewGroup.getChildCount() > 0) {
                List<ATBannerView> bannerViews = new ArrayList<>();
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    ATBannerView bannerView = (ATBannerView) viewGroup.getChildAt(i);
                    bannerViews.add(bannerView);
                }
                viewGroup.removeAllViews();
            }
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_cleanBannerShow");
        }
    }

    /**
     * Holds its own view so onBannerClose knows which view to detach.
     */
    private class BannerListener implements ATBannerListener {

        ATBannerView bannerView;

        public BannerListener(ATBannerView view) {
            this.bannerView = view;
        }

        @Override
        public void onBannerLoaded() {
            loadSuccess = true;
        }

        @Override
        public void onBannerAutoRefreshed(ATAdInfo entity) {
            loadSuccess = true;
        }

        @Override
        public void onBannerFailed(AdError adError) {

        }

        @Override
        public void onBannerClicked(ATAdInfo entity) {

        }

        @Override
        public void onBannerShow(ATAdInfo entity) {

        }

        @Override
        public void onBannerClose(ATAdInfo entity) {
            // The banner is shown again after 5000 ms only if both weak references still resolve;
            // otherwise it stays hidden.
            try {
                clearBannerParent(bannerView);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (AdVideoHelper.mainActivity != null
                                    && AdVideoHelper.mainActivity.get() != null
                                    && XSAdSdk.adContainer != null
                                    && XSAdSdk.adContainer.get() != null) {
                                showBanner(0,
                                        AdVideoHelper.mainActivity.get(),
                                        XSAdSdk.adContainer.get());
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 5000);
            } catch (Exception e) {

            }
        }

        @Override
        public void onBannerAutoRefreshFail(AdError adError) {

        }
    }

}
