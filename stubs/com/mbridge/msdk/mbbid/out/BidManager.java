// Stand-in for the Mintegral (MBridge) SDK, not the real one: the SDK-side bid. A request with a
// unit id gets a bid a fifth above its floor plus 0.5 (floor 1.00 gives 1.70), with a token that
// names its placement and unit; a request without a unit id fails.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class BidManager {
    private static final AtomicInteger counter = new AtomicInteger();

    private final CommonBidRequestParams params;
    private BidListennning listener;

    public BidManager(CommonBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        final BidListennning target = listener;
        final String unitId = params.getmUnitId();
        double floor;
        try {
            floor = Math.max(0.0, Double.parseDouble(params.getmFloorPrice()));
        } catch (RuntimeException e) {
            floor = 0.0;
        }
        final String price = String.format(Locale.US, "%.2f", floor * 1.2 + 0.5);
        final String token = "mbtoken_" + params.getmPlacementId() + "_" + unitId + "_" + counter.incrementAndGet();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) return;
                if (unitId == null || unitId.isEmpty()) target.onFailed("Unit id is empty");
                else target.onSuccessed(new BidResponsed(price, token));
            }
        });
    }
}
