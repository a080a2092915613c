/*
 * Requests ads for one placement, turns the response into a list and reports it to a listener,
 * then keeps re-requesting on a timer. a() builds the request and hands it to c, which calls back
 * into the two a overloads of il.b. A response with no usable ads is reported as NO_FILL. While
 * auto-refresh is on, each success reschedules after the placement's interval (30 minutes if that
 * is 0) and each failure after 30 minutes. The runnable b sends a new request if md.a allows it,
 * and otherwise retries every 5 seconds; c() turns all of this off.
 */
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.protocol.AdErrorType;
import com.facebook.ads.internal.protocol.AdPlacementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A helper class to load native ads from the Audience Network.
 */
public class a implements il.b {

  static {
    kk_2.a();
  }

  private Context a_3;
  private String b;
  private if_ e;

  /**
   * When null, no size object is put into the request.
   */
  @Nullable private AdSize f;

  private il c;
  private a_2 l;
  private boolean h;
  private Handler i;
  private Runnable j;
  private gb m;
  private r d;
  private hh k;
  private int g;

  private String n;

  /**
   * Stored and passed as the last request argument on the next a().
   */
  public void a(String value) {
    this.n = value;
  }

  public a(
      Context context, String placementId, if_ adConfig, @Nullable AdSize adSize, int adCount) {
    this.a_3 = context;
    this.b = placementId;
    this.e = adConfig;
    this.f = adSize;
    this.g = adCount;
    this.c = new il(context);
    // Registers this object, so responses and failures from c come back through the two a
    // overloads below.
    c.a(this);
    this.d = new r();
    // Auto-refresh is on from construction until c() is called.
    h = true;
    this.i = new Handler();
    this.j = new b(this);
    this.k = hi.a(context);
    gh.a(context);
  }

  public void a(a_2 listener) {
    this.l = listener;
  }

  public void a() {
    ih distanceInfo;
    try {
      distanceInfo = new ih(a_3, null, null, null);
    } catch (ic exception) {
      a(ib.a(exception));
      return;
    }

    ik request = new ik(a_3, new gn(a_3, false), b,
            f != null ? new ku(f.getHeight(), f.getWidth()) : null,
            e, null, g, AdSettings.isTestMode(a_3),
            AdSettings.isChildDirected(), distanceInfo, ky.a(gy.B(a_3)), n);

    c.a(request);
  }

  /**
   * Takes results from placement.e() until it returns null, starting the list at placement.d()
   * capacity; an ad is added only from its success callback.
   */
  private List<v> d() {
    final gb placement = this.m;
    fz result = placement.e();
    final List<v> nativeAds = new ArrayList<>(placement.d());

    while (result != null) {
      AdAdapter adapter = d.a(AdPlacementType.NATIVE);
      // A null or non-native adapter skips this result, but the loop still moves on to the next
      // one.
      if (adapter != null && adapter.getPlacementType() == AdPlacementType.NATIVE) {
        Map<String, Object> adDataBundle = new HashMap<>();
        adDataBundle.put("data", result.c());
        adDataBundle.put("definition", placement.a());
        final v nativeAd = (v) adapter;
        nativeAd.a(a_3, new ae() {

          @Override
          public void a(v ad) {
            nativeAds.add(nativeAd);
          }

          @Override
          public void a(v ad, ib error) {

          }

          @Override
          public void b(v ad) {

          }

          @Override
          public void c(v ad) {

          }
        }, k, adDataBundle, ht.P());
      }

      result = placement.e();
    }

    return nativeAds;
  }

  @Override
  public void a(io_2 response) {
    gb placement = response.a();

    if (placement == null) {
      // A response without a placement throws instead of reaching the listener.
      throw new IllegalStateException("no placement in response");
    }

    // Scheduled before ads are built, so the timer also runs after a no-fill; an interval of 0
    // becomes 1,800,000 ms.
    if (h) {
      long intervalMs = placement.a().c();

      if (intervalMs == 0) {
        intervalMs = 30 * 60 * 1000; // 30 minutes.
      }

      this.i.postDelayed(j, intervalMs);
    }

    this.m = placement;

    List<v> nativeAds = d();

    if (l != null) {
      // With no listener the ads are still built but nothing is reported.
      if (nativeAds.isEmpty()) {
        l.a(ib.a(AdErrorType.NO_FILL, ""));
        return;
      }

      l.a(nativeAds);
    }
  }

  @Override
  public void a(ib adError) {
    if (h) {
      this.i.postDelayed(j, 30 * 60 * 1000);
    }

    if (l != null) {
      l.a(adError);
    }
  }

  /**
   * Stops the auto refresh timer.
   */
  public void c() {
    this.h = false;
    // Besides removing the pending run, the cleared flag stops later callbacks from scheduling new
    // ones.
    this.i.removeCallbacks(j);
  }

  public void b() {
  }

  public interface a_2 {
    void a(List<v> kits);

    void a(ib adError);
  }

  static final class b extends lh<a> {

    b(a adLoader) {
      super(adLoader);
    }

    @Override
    public void run() {
      a adLoader = a();

      if (adLoader == null) {
        return;
      }
      // When md.a is false no request is sent, and the check repeats every 5 seconds until it
      // passes or c() removes the callback.
      if (md.a(adLoader.a_3)) {
        adLoader.a();
      } else {
        adLoader.i.postDelayed(adLoader.j, 5 * 1000);
      }
    }
  }
}
