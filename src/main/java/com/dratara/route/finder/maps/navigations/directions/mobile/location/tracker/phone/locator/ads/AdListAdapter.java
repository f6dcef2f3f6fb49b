package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.ads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of a wrapped adapter with native ads between them. The first ad goes at list
 * position firstAdIndex, then one after every itemsBetweenAds rows, up to adLimit ads, and only
 * ads that have been fetched are shown: while none has loaded, the list is just the wrapped rows.
 * Ads are loaded one at a time until adLimit is reached.
 */
public class AdListAdapter extends BaseAdapter {

    private Activity activity;
    private String unitId;
    private BaseAdapter adapter;
    private int adLimit = 1;
    private int itemsBetweenAds = 10;
    private int firstAdIndex = 0;

    private List<NativeAd> fetchedAds = new ArrayList<NativeAd>();
    private NativeAd loadingAd;
    private boolean destroyed = false;
    private PositionCalculator positionCalculator = new PositionCalculator();

    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public AdListAdapter(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    /**
     * Sets the adapter whose rows are shown and starts fetching ads.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(adapterObserver);
        notifyDataSetChanged();
        loadNextAd();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * The most ads the list shows and fetches.
     */
    public void setAdLimit(int adLimit) {
        this.adLimit = adLimit;
        notifyDataSetChanged();
    }

    /**
     * How many wrapped rows stand between two ads.
     */
    public void setItemsBetweenAds(int itemsBetweenAds) {
        this.itemsBetweenAds = itemsBetweenAds;
        notifyDataSetChanged();
    }

    /**
     * The list position of the first ad.
     */
    public void setFirstAdIndex(int firstAdIndex) {
        this.firstAdIndex = firstAdIndex;
        notifyDataSetChanged();
    }

    public PositionCalculator getPositionCalculator() {
        return positionCalculator;
    }

    /**
     * How many ads have loaded so far.
     */
    public int getFetchedAdCount() {
        return fetchedAds.size();
    }

    /**
     * Drops the fetched ads and fetches new ones.
     */
    public void refreshAds() {
        if (destroyed) {
            return;
        }
        releaseAds();
        notifyDataSetChanged();
        loadNextAd();
    }

    /**
     * Drops the fetched ads and stops fetching; the list then shows only the wrapped rows.
     */
    public void destroyAds() {
        destroyed = true;
        releaseAds();
        notifyDataSetChanged();
    }

    private void releaseAds() {
        for (NativeAd ad : fetchedAds) {
            ad.unregisterView();
        }
        fetchedAds.clear();
        loadingAd = null;
    }

    private void loadNextAd() {
        if (destroyed || adapter == null || loadingAd != null || fetchedAds.size() >= adLimit) {
            return;
        }
        final NativeAd nativeAd = new NativeAd(activity, unitId);
        loadingAd = nativeAd;
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load ends this round; refreshAds starts the next one.
                if (loadingAd == nativeAd) {
                    loadingAd = null;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (loadingAd != nativeAd) {
                    return;
                }
                loadingAd = null;
                fetchedAds.add(nativeAd);
                notifyDataSetChanged();
                loadNextAd();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    private int sourceCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public int getCount() {
        int count = sourceCount();
        return count + positionCalculator.getAdCount(getFetchedAdCount(), count);
    }

    @Override
    public Object getItem(int position) {
        int adIndex = positionCalculator.getAdIndex(position, getFetchedAdCount(), sourceCount());
        if (adIndex >= 0) {
            return fetchedAds.get(adIndex);
        }
        return adapter.getItem(positionCalculator.getOriginalPosition(position,
                getFetchedAdCount(), sourceCount()));
    }

    @Override
    public long getItemId(int position) {
        int adIndex = positionCalculator.getAdIndex(position, getFetchedAdCount(), sourceCount());
        if (adIndex >= 0) {
            return -1 - adIndex;
        }
        return adapter.getItemId(positionCalculator.getOriginalPosition(position,
                getFetchedAdCount(), sourceCount()));
    }

    @Override
    public int getViewTypeCount() {
        // The wrapped adapter's types, then one for the ad rows.
        return (adapter == null ? 1 : adapter.getViewTypeCount()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int adIndex = positionCalculator.getAdIndex(position, getFetchedAdCount(), sourceCount());
        if (adIndex >= 0) {
            return getViewTypeCount() - 1;
        }
        return adapter.getItemViewType(positionCalculator.getOriginalPosition(position,
                getFetchedAdCount(), sourceCount()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int adIndex = positionCalculator.getAdIndex(position, getFetchedAdCount(), sourceCount());
        if (adIndex >= 0) {
            return getAdView(fetchedAds.get(adIndex), convertView, parent);
        }
        return adapter.getView(positionCalculator.getOriginalPosition(position,
                getFetchedAdCount(), sourceCount()), convertView, parent);
    }

    /**
     * A plain row with the ad's advertiser, text and call to action.
     */
    private View getAdView(NativeAd nativeAd, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 3) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            for (int i = 0; i < 3; i++) {
                row.addView(new TextView(parent.getContext()));
            }
        }
        ((TextView) row.getChildAt(0)).setText(nativeAd.getAdvertiserName());
        ((TextView) row.getChildAt(1)).setText(nativeAd.getAdBodyText());
        ((TextView) row.getChildAt(2)).setText(nativeAd.getAdCallToAction());
        return row;
    }

    /**
     * Maps list positions, ads included, to the wrapped adapter's rows. Ad k (from 0) sits at list
     * position firstAdIndex + k * (itemsBetweenAds + 1), and is shown only when it has been
     * fetched, k is below adLimit, and a wrapped row follows it.
     */
    public class PositionCalculator {

        private int step() {
            return Math.max(1, itemsBetweenAds);
        }

        private int first() {
            return Math.max(0, firstAdIndex);
        }

        /**
         * How many ads the list shows for the given fetched ads and wrapped row count.
         */
        int getAdCount(int fetchedAdCount, int sourceCount) {
            int fitting = sourceCount <= first() ? 0 : (sourceCount - 1 - first()) / step() + 1;
            return Math.max(0, Math.min(fitting, Math.min(fetchedAdCount, adLimit)));
        }

        /**
         * The index of the ad shown at a list position, or -1 when a wrapped row is there.
         */
        int getAdIndex(int position, int fetchedAdCount, int sourceCount) {
            int offset = position - first();
            if (offset < 0 || offset % (step() + 1) != 0) {
                return -1;
            }
            int adIndex = offset / (step() + 1);
            return adIndex < getAdCount(fetchedAdCount, sourceCount) ? adIndex : -1;
        }

        /**
         * The wrapped adapter's row at a list position, or -1 when an ad is there. For example,
         * with the first ad at 2, five rows between ads and one ad fetched, list position 1 is row
         * 1 and list position 3 is row 2.
         */
        public int getOriginalPosition(int position, int fetchedAdCount, int sourceCount) {
            if (getAdIndex(position, fetchedAdCount, sourceCount) >= 0) {
                return -1;
            }
            int offset = position - first();
            if (offset < 0) {
                return position;
            }
            int adsBefore = offset / (step() + 1) + 1;
            return position - Math.min(adsBefore, getAdCount(fetchedAdCount, sourceCount));
        }
    }
}
