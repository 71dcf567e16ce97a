/*
 * Supplies the fragments and tab titles for the home screen's pager, and passes the selected
 * address to fragments that already exist. Without ads there are three pages: now, hourly and
 * daily. With BuildFlags.ADS_ENABLED a radar page comes first and the other three each move up by
 * one. setAddress stores the address and calls notifyDataSetChanged, which makes the pager ask
 * getItemPosition about each live fragment. That call hands the address over and keeps the
 * fragment where it is.
 */
package com.gartevia.weatherforecast3.ui.home.main.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.BuildFlags;
import com.gartevia.weatherforecast3.ui.home.tabRadar.TabRadarFragment;
import com.gartevia.weatherforecast3.ui.home.tabdaily.DailyFragment;
import com.gartevia.weatherforecast3.ui.home.tabhourly.HourlyFragment;
import com.gartevia.weatherforecast3.ui.home.tabnow.NowFragment;
import com.obralix.weathersdk.models.Address;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Static, so it is shared by all instances. The constructor raises it to 4 when ads are
     * enabled, and nothing lowers it again.
     */
    private static int pageCount = 3;

    private Context context;
    private Address address;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        if (BuildFlags.ADS_ENABLED) {
            pageCount = 4;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Positions follow the same order as getPageTitle. For example, position 1 is NowFragment
        // with ads and HourlyFragment without. A position with no page falls through to null.
        if (!BuildFlags.ADS_ENABLED) {
            switch (position) {
                case 0:
                    return NowFragment.newInstance();
                case 1:
                    return HourlyFragment.newInstance();
                case 2:
                    return DailyFragment.newInstance();
            }
        } else {
            switch (position) {
                case 0:
                    return TabRadarFragment.newInstance();
                case 1:
                    return NowFragment.newInstance();
                case 2:
                    return HourlyFragment.newInstance();
                case 3:
                    return DailyFragment.newInstance();
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null when no context was given or when the position has no page.
        if (context != null) {
            if (!BuildFlags.ADS_ENABLED) {
                switch (position) {
                    case 0:
                        return context.getString(R.string.now);
                    case 1:
                        return context.getString(R.string.hourly);
                    case 2:
                        return context.getString(R.string.daily);
                }
            } else {
                switch (position) {
                    case 0:
                        return context.getString(R.string.lbl_radar);
                    case 1:
                        return context.getString(R.string.now);
                    case 2:
                        return context.getString(R.string.hourly);
                    case 3:
                        return context.getString(R.string.daily);
                }
            }
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Called for each live fragment after notifyDataSetChanged. Returning the base result
        // keeps the fragment in place instead of recreating it, so it shows the address handed to
        // it here. DailyFragment takes the address through updateAddress rather than setAddress.
        if (object instanceof NowFragment) {
            ((NowFragment) object).setAddress(address);
        } else if (object instanceof HourlyFragment) {
            ((HourlyFragment) object).setAddress(address);
        } else if (object instanceof DailyFragment) {
            ((DailyFragment) object).updateAddress(address);
        } else if (object instanceof TabRadarFragment) {
            ((TabRadarFragment) object).setAddress(address);
        }
        return super.getItemPosition(object);
    }

    public void setAddress(Address address) {
        // Stored before the notify so that getItemPosition hands out the new address.
        this.address = address;
        notifyDataSetChanged();
    }

    public Address getAddress() {
        return address;
    }
}
