/*
 * Shows a fixed list of countries with their dialing codes and returns the one the user taps to
 * the calling activity. onInitView builds the RecyclerView with an adapter over an empty list.
 * onCreate then parses an embedded JSON string into Country objects and gives the same list to
 * both the activity field and the adapter, so row positions match list indexes. A tap calls back
 * into the activity through the item-click interface, which puts the country's cName and code into
 * the result Intent and finishes.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.app.model.Countries;
import com.quavivik.account.app.model.Country;

import java.util.Collections;
import java.util.List;

import app.core.JsonUtils3;

/**
 * Implements the item-click interface itself, so adapter rows report taps straight to onClick
 * below.
 */
public class CountrySelectListActivity extends BaseActivity implements CountrySelsectListOnItemClickListener {
    private RecyclerView mCountryList;
    /**
     * Starts as an empty list so the adapter created in onInitView has zero rows until onCreate
     * replaces it with the parsed data.
     */
    private List<Country> countries = Collections.emptyList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.hj_account_bind_phone_select_country);
        // Embedded JSON holding a data array of objects with cName, eName, py, code and area
        // fields. Only cName and code are shown or returned. Several entries share a code: Canada
        // and United States both have "1".
        String json = "{\"data\":[{\"cName\":\"阿拉伯联合酋长国\",\"eName\":\"United Arab Emirates\",\"py\":\"a la bo lian he qiu zhang guo\",\"code\":\"971\",\"area\":\"AE\"},{\"cName\":\"阿根廷\",\"eName\":\"Argentina\",\"py\":\"a gen ting\",\"code\":\"54\",\"area\":\"AR\"},{\"cName\":\"奥地利\",\"eName\":\"Austria\",\"py\":\"ao de li\",\"code\":\"43\",\"area\":\"AT\"},{\"cName\":\"澳大利亚\",\"eName\":\"Australia\",\"py\":\"ao da li ya\",\"code\":\"61\",\"area\":\"AU\"},{\"cName\":\"德国\",\"eName\":\"German\",\"py\":\"de guo\",\"code\":\"49\",\"area\":\"DE\"},{\"cName\":\"俄罗斯\",\"eName\":\"Russia\",\"py\":\"e luo si\",\"code\":\"7\",\"area\":\"RU\"},{\"cName\":\"法国\",\"eName\":\"France\",\"py\":\"fa guo\",\"code\":\"33\",\"area\":\"FR\"},{\"cName\":\"菲律宾\",\"eName\":\"Philippines\",\"py\":\"fei lu bin\",\"code\":\"63\",\"area\":\"PH\"},{\"cName\":\"韩国\",\"eName\":\"Korea\",\"py\":\"han guo\",\"code\":\"82\",\"area\":\"KR\"},{\"cName\":\"荷兰\",\"eName\":\"Netherlands\",\"py\":\"he lan\",\"code\":\"31\",\"area\":\"NL\"},{\"cName\":\"加拿大\",\"eName\":\"Canada\",\"py\":\"jia na da\",\"code\":\"1\",\"area\":\"CA\"},{\"cName\":\"柬埔寨\",\"eName\":\"Cambodia\",\"py\":\"jian bu zhai\",\"code\":\"855\",\"area\":\"KH\"},{\"cName\":\"马来西亚\",\"eName\":\"Malaysia\",\"py\":\"ma lai xi ya\",\"code\":\"60\",\"area\":\"MY\"},{\"cName\":\"美国\",\"eName\":\"United States\",\"py\":\"mei guo\",\"code\":\"1\",\"area\":\"US\"},{\"cName\":\"缅甸\",\"eName\":\"Myanmar\",\"py\":\"mian dian\",\"code\":\"95\",\"area\":\"MM\"},{\"cName\":\"墨西哥\",\"eName\":\"Mexico\",\"py\":\"mo xi ge\",\"code\":\"52\",\"area\":\"MX\"},{\"cName\":\"日本\",\"eName\":\"Japan\",\"py\":\"ri ben\",\"code\":\"81\",\"area\":\"JP\"},{\"cName\":\"瑞士\",\"eName\":\"Switzerland\",\"py\":\"rui shi\",\"code\":\"41\",\"area\":\"CH\"},{\"cName\":\"中国台湾\",\"eName\":\"Taiwan (China)\",\"py\":\"zhong guo tai wan\",\"code\":\"886\",\"area\":\"TW\"},{\"cName\":\"泰国\",\"eName\":\"Thailand\",\"py\":\"tai guo\",\"code\":\"66\",\"area\":\"TH\"},{\"cName\":\"西班牙\",\"eName\":\"Spain\",\"py\":\"xi ban ya\",\"code\":\"34\",\"area\":\"ES\"},{\"cName\":\"新加坡\",\"eName\":\"Singapore\",\"py\":\"xin jia po\",\"code\":\"65\",\"area\":\"SG\"},{\"cName\":\"新西兰\",\"eName\":\"New Zealand\",\"py\":\"xin xi lan\",\"code\":\"64\",\"area\":\"NZ\"},{\"cName\":\"意大利\",\"eName\":\"Italy\",\"py\":\"yi da li\",\"code\":\"39\",\"area\":\"IT\"},{\"cName\":\"印度\",\"eName\":\"India\",\"py\":\"yin du\",\"code\":\"91\",\"area\":\"IN\"},{\"cName\":\"印度尼西亚\",\"eName\":\"Indonesia\",\"py\":\"yin du ni xi ya\",\"code\":\"62\",\"area\":\"ID\"},{\"cName\":\"英国\",\"eName\":\"United Kingdom\",\"py\":\"ying guo\",\"code\":\"44\",\"area\":\"GB\"},{\"cName\":\"越南\",\"eName\":\"Vietnam\",\"py\":\"yue nan\",\"code\":\"84\",\"area\":\"VN\"},{\"cName\":\"中国大陆\",\"eName\":\"China\",\"py\":\"zhong guo\",\"code\":\"86\",\"area\":\"CN\"},{\"cName\":\"中国澳门\",\"eName\":\"Macau (China)\",\"py\":\"zhong guo ao men\",\"code\":\"853\",\"area\":\"MO\"},{\"cName\":\"中国香港\",\"eName\":\"Hong Kong (China)\",\"py\":\"zhong guo xiang gang\",\"code\":\"852\",\"area\":\"HK\"}]}";
        // The parsed Countries wrapper supplies the list through getCountries. The next line keeps
        // that list for onClick lookups.
        Countries countries = JsonUtils3.fromJson(json, Countries.class);
        this.countries = countries.getCountries();
        // mCountryList and its adapter must already exist from onInitView at this point, otherwise
        // getAdapter would be called on null.
        CountrySelsectListAdapter adapter = ((CountrySelsectListAdapter) mCountryList.getAdapter());
        adapter.update(this.countries);
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.hj_account_activity_country_selecet_list;
    }

    @Override
    protected void onInitView() {
        mCountryList = (RecyclerView) findViewById(R.id.hj_account_country_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mCountryList.setLayoutManager(layoutManager);
        CountrySelsectListAdapter adapter = new CountrySelsectListAdapter(countries, this);
        mCountryList.setAdapter(adapter);
        // Pull-to-refresh only clears the spinner straight away. The list keeps the embedded data.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.hj_account_country_list_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports RESULT_OK with an Intent that has no country extras, so a caller must check for
        // missing extras, not the result code, to tell a cancel from a pick.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onClick(View v, int position) {
        // position indexes this.countries, the same list handed to the adapter through update. For
        // example, position 2 is Austria and returns code "43".
        Country country = countries.get(position);
        setResult(Activity.RESULT_OK, new Intent().putExtra("extra_bind_phone_country_name", country.getcName()).putExtra("extra_bind_phone_country_num", country.getCode()));
        finish();
    }

    /**
     * Holds the name and dialing-code text views of one inflated row, so binding doesn't search
     * the row again.
     */
    static class CountrySelsectListViewHolder extends RecyclerView.ViewHolder {
        TextView cname;
        TextView cnum;

        public CountrySelsectListViewHolder(View itemView) {
            super(itemView);
            cname = (TextView) itemView.findViewById(R.id.hj_account_country_list_item_cname);
            cnum = (TextView) itemView.findViewById(R.id.hj_account_country_list_item_cnum);
        }
    }

    static class CountrySelsectListAdapter extends RecyclerView.Adapter<CountrySelsectListViewHolder> {
        private List<Country> countries;
        private CountrySelsectListOnItemClickListener onItemClickListener;

        /**
         * The listener may be null. Rows are then bound without click handling.
         */
        public CountrySelsectListAdapter(List<Country> countries, CountrySelsectListOnItemClickListener onItemClickListener) {
            this.countries = countries;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public CountrySelsectListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hj_account_list_item_country, parent, false);
            return new CountrySelsectListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CountrySelsectListViewHolder holder, final int position) {
            Country country = countries.get(position);
            holder.cname.setText(country.getcName());
            // Prefixes the code with a plus sign and a space, so "86" is shown as "+ 86".
            holder.cnum.setText("+ " + country.getCode());
            if (onItemClickListener != null) {
                // A new listener is set on each bind, replacing the one from the row's previous
                // use. It reports the position captured at bind time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onClick(v, position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns the list size, which is 0 for an empty list.
            return countries.isEmpty() ? 0 : countries.size();
        }

        /**
         * Keeps the passed list by reference and redraws every row. Later changes to that list
         * show up in the adapter too.
         */
        public void update(List<Country> countries) {
            this.countries = countries;
            notifyDataSetChanged();
        }
    }

}
