/*
 * Places one CAS banner view over the host activity and keeps its size, position and cutout
 * margins in step with ids sent from the Unity side. The view is created lazily on the main
 * thread, either hidden by loadNextAd or visible by showRunnable, and both paths share view,
 * listener, activeSize and bannerPosition. Setters called off the main thread store the new value
 * and post any layout work to the main thread through TaskScheduler.
 */
package com.cleversolutions.ads.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.cleversolutions.ads.android.CASBannerView;
import com.cleversolutions.ads.AdManager;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.android.CleverAdsCore;
import com.cleversolutions.basement.TaskScheduler;

final class BannerWrapper {

    private final AdManager manager;
    private final Activity activity;
    public AdCallbackWrapper listener;

    public CASBannerView view;
    /**
     * Volatile because setBannerPositionId writes it on a worker thread while createLayoutParams
     * reads it on the main thread; valid ids are 0 to 5.
     */
    private volatile int bannerPosition = 3;
    public AdSize activeSize = AdSize.BANNER;
    public boolean isNeedSafeInsets = true;

    public BannerWrapper(AdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
        // Pre load initial Banner
        if (CleverAdsCore.getDefaultConfig().getImpressionState() != 5) {
            // When preloading is skipped, view stays null until showRunnable or loadNextAd creates
            // it.
            loadNextAd();
        }
    }

    public final Runnable showRunnable = () -> {
        if (view != null) {
            view.setContentCallback(listener);
            view.setVisibility(View.VISIBLE);
        } else {
            addBannerView();
        }
        // Runs for both branches so a reused view also picks up the current position and cutout
        // insets.
        view.setLayoutParams(createLayoutParams());
    };

    public final Runnable hideRunnable = () -> {
        if (view != null) view.setVisibility(View.GONE);
    };

    private final Runnable updateLayoutRunnable = () -> {
        // A hidden view is left alone; showRunnable recomputes its params when it is shown again.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setLayoutParams(createLayoutParams());
        }
    };

    @MainThread
    private void addBannerView() {
        view = new CASBannerView(activity, manager);
        view.setContentCallback(listener);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setGravity(Gravity.CENTER);
        view.setSize(activeSize);
        FrameLayout.LayoutParams params = createLayoutParams();

        // addContentView layers the banner above the existing content, and the gravity and margins
        // in params place it there.
        activity.addContentView(view, params);
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Read once so the gravity and the top-margin check agree even if a worker thread changes
        // the position in between.
        int position = bannerPosition;
        params.gravity = gravityForPosition(position);
        // Cutout insets need API 28, and each early return keeps the gravity but adds no margins.
        // Example: position 1 with a top inset of 80 px gets topMargin 80, while position 4 keeps
        // topMargin 0.
        if (isNeedSafeInsets && Build.VERSION.SDK_INT >= 28) {
            Window window = activity.getWindow();
            if (window == null) return params;
            WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
            if (windowInsets == null) return params;
            DisplayCutout cutout = windowInsets.getDisplayCutout();
            if (cutout == null) return params;
            params.bottomMargin = cutout.getSafeInsetBottom();
            params.rightMargin = cutout.getSafeInsetRight();
            params.leftMargin = cutout.getSafeInsetLeft();
            // Top positions also keep clear of the cutout at the top edge
            if (position == 0 || position == 1 || position == 2) {
                params.topMargin = cutout.getSafeInsetTop();
            }
        }
        return params;
    }

    @WorkerThread
    public final void loadNextAd() {
        // The view must be built on the main thread, so its creation is posted there, and the view
        // is hidden at once so the preloaded ad is not shown.
        if (view == null) {
            TaskScheduler.INSTANCE.runOnMain(() -> {
                addBannerView();
                view.setVisibility(View.GONE);
                view.loadAd();
            });
        } else {
            view.loadAd();
        }
    }

    @WorkerThread
    public final void setBannerPositionId(int id) {
        // Out-of-range ids fall back to 3; for example, id 7 places the banner at bottom center.
        if (id >= 0 && id <= 5) {
            bannerPosition = id;
        } else {
            bannerPosition = 3;
        }
        TaskScheduler.INSTANCE.runOnMain(updateLayoutRunnable);
    }

    @WorkerThread
    public final void setBannerSizeId(int id) {
        AdSize size;
        // Ids 1 to 5 map to sizes, and the adaptive and smart sizes are computed from the
        // activity.
        switch (id) {
            case 1:
                size = AdSize.BANNER;
                break;
            case 2:
                size = AdSize.getAdaptive(activity);
                break;
            case 3:
                size = AdSize.getSmart(activity);
                break;
            case 4:
                size = AdSize.LEADERBOARD;
                break;
            case 5:
                size = AdSize.MEDIUM_RECTANGLE;
                break;
            default:
                Log.w("CAS", "Unity bridge call change banner size with unknown id: " + id);
                // An unknown id keeps the current size.
                return;
        }
        // An unchanged size is skipped; when view is null, the size is only stored and
        // addBannerView applies it later.
        if (size.equals(activeSize)) return;
        activeSize = size;
        if (view != null) view.setSize(size);
    }

    @SuppressLint("RtlHardcoded")
    private int gravityForPosition(int position) {
        switch (position) {
            case 0:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case 1:
                return Gravity.TOP | Gravity.LEFT;
            case 2:
                return Gravity.TOP | Gravity.RIGHT;
            case 4:
                return Gravity.BOTTOM | Gravity.LEFT;
            case 5:
                return Gravity.BOTTOM | Gravity.RIGHT;
            default:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }
}
