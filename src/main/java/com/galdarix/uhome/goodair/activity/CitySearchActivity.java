/*
 * Lets the user find a city by typing its name and returns the chosen one. Edits in mSearch become
 * an RxJava stream through textChanges. After 500 ms without typing, searchCityList turns each
 * text into a database lookup for the stored country. The results, on the main thread, replace
 * mCityData, which CityAdapter shows as district and province. Tapping a row returns its area id
 * and province with RESULT_OK. The one subscription lives in mSubscription and is cancelled in
 * onDestroy, which also detaches the text watcher.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.utils.RtlUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 搜索城市界面
 */

public class CitySearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    protected EditText mSearch;

    @BindView(R.id.city_list)
    protected ListView mCityList;

    private DataBaseManager mDataBaseManager;

    private CityAdapter mAdapter;

    /**
     * Row last tapped; read only by the click handler.
     */
    private TCity mSelectCity;

    /**
     * Same list object the adapter reads, so the subscriber edits it in place and then notifies.
     */
    private List<TCity> mCityData = new ArrayList<>();

    /**
     * Holds every Rx subscription made here so that onDestroy can cancel them together.
     */
    private rx.subscriptions.CompositeSubscription mSubscription = new rx.subscriptions.CompositeSubscription();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);
        // Binding must happen before initView and initData, which use mSearch and mCityList.
        ButterKnife.bind(this);
        mDataBaseManager = DataBaseManager.getInstance(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending searches from touching the views and removes the text
        // watcher from mSearch.
        mSubscription.unsubscribe();
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        View actionBarView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.actionbar_layout, null);
        TextView titleView = (TextView) actionBarView.findViewById(R.id.action_title);

        ImageButton imageButton = (ImageButton) actionBarView
                .findViewById(R.id.left_icon);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageButton rightButton = (ImageButton) actionBarView
                .findViewById(R.id.right_icon);
        rightButton.setImageDrawable(null);
        titleView.setText(R.string.search_city_title);
        actionBar.setCustomView(actionBarView);
    }

    private void initView() {
        initActionBar();
        mAdapter = new CityAdapter(mCityData, this);
        mCityList.setAdapter(mAdapter);
        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The area id of the tapped city is returned under "areaId", its province under
                // "province".
                mSelectCity = (TCity) mAdapter.getItem(position);
                Intent data = new Intent();
                data.putExtra("areaId", mSelectCity.getAreaid());
                data.putExtra("province", mSelectCity.getProvcn());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void initData() {
        final String country = PreferenceConstant.getCountry();
        // The first value is the current text, emitted at subscription. debounce drops any text
        // followed by another within 500 ms, so typing three letters quickly yields one search for
        // all three. In RxJava 1 this debounce emits on the computation scheduler, so the lookup
        // runs there, and observeOn moves the results to the main thread before the list is
        // touched.
        Subscription subScription = textChanges(mSearch).debounce(500, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<CharSequence, Observable<List<TCity>>>() {
                    @Override
                    public Observable<List<TCity>> call(CharSequence textInput) {
                        return searchCityList(country, textInput.toString());
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<List<TCity>>() {
                    @Override
                    public void call(List<TCity> tCityList) {
                        // Replaces the whole list with the latest result; an empty key gives an
                        // empty list and so clears it.
                        mCityData.clear();
                        mCityData.addAll(tCityList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
        mSubscription.add(subScription);
    }

    /**
     * Renders each TCity as one two-colour line of text; the list is held by reference, not
     * copied.
     */
    static class CityAdapter extends BaseAdapter {

        /**
         * Opaque black and grey ARGB colours; the same span objects are applied to every row.
         */
        private ForegroundColorSpan blackSpan = new ForegroundColorSpan(0xFF000000);
        private ForegroundColorSpan graySpan = new ForegroundColorSpan(0xFF888888);
        private List<TCity> mCities;
        private LayoutInflater mInflater;
        private Context mContext;

        public CityAdapter(List<TCity> cities, Context context) {
            mCities = cities;
            mInflater = LayoutInflater.from(context);
            // The application context is kept for the layout direction check, while the inflater
            // is built from the given context.
            mContext = context.getApplicationContext();
        }

        @Override
        public int getCount() {
            return mCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the activity's click handler uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder reuse: the text view is looked up and its gravity set only when a row is
            // first inflated, and recycled rows reuse both.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_city, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.tv_city_name);
                // Aligns the text to the right in right-to-left layouts and to the left otherwise.
                if (RtlUtil.isLayoutDirectionRtl(mContext)) {
                    holder.name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    holder.name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TCity city = (TCity) getItem(position);
            if (city != null) {
                //名称
                String nameText = city.getDistrictcn() + "," + city.getProvcn();
                SpannableStringBuilder sb = new SpannableStringBuilder(nameText);
                // Example: district "Abc" and province "Xyz" give "Abc,Xyz" with index 3, so [0,3)
                // is black and [3,7), the comma and the province, is grey.
                int index = city.getDistrictcn().length();
                sb.setSpan(blackSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(graySpan, index, nameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.name.setText(sb);
            }
            return convertView;
        }

        private static class ViewHolder {
            TextView name;
        }
    }

    /**
     * Returns a deferred Observable, so the lookup happens at subscription, on the thread that
     * emits the text, and not when this method is called.
     */
    private Observable<List<TCity>> searchCityList(final String country, final String searchKey) {
        return Observable.defer(new rx.functions.Func0<Observable<List<TCity>>>() {
            @Override
            public Observable<List<TCity>> call() {
                // An empty key yields an empty list without a query; otherwise '%' is appended, so
                // "Be" is searched as "Be%".
                return Observable.just(
                        TextUtils.isEmpty(searchKey)
                                ? new ArrayList<TCity>()
                                : mDataBaseManager.searchCity(country, searchKey + '%')
                );
            }
        });
    }

    /**
     * Wraps the view's text edits in an Observable; subscribing must happen on the main thread.
     */
    private static Observable<CharSequence> textChanges(TextView view) {
            return Observable.create(new TextViewTextOnSubscribe(view));
        }


    static final class TextViewTextOnSubscribe implements Observable.OnSubscribe<CharSequence> {

        final TextView view;

        TextViewTextOnSubscribe(TextView view) {
            this.view = view;
        }

        @Override
        public void call(final Subscriber<? super CharSequence> subscriber) {
            // Subscribing from any other thread fails at once, before a listener is attached.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException("Must be called from the main thread. Was: " + Thread.currentThread());
            }
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    // Skips emissions that arrive after unsubscription but before the listener has
                    // been removed.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(text);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            view.addTextChangedListener(watcher);
            // On unsubscribe the watcher is removed on the main thread, so the view no longer
            // holds the subscriber.
            subscriber.add(new rx.android.MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    TextViewTextOnSubscribe.this.view.removeTextChangedListener(watcher);
                }
            });
            // Emits the current text right away, so a subscriber starts from the existing contents
            // and not only from later edits.
            subscriber.onNext(view.getText());
        }
    }
}
