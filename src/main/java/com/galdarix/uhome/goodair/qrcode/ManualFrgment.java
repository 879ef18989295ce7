/*
 * Lets the user pick a product model from a list loaded from the business repository, narrowing
 * the list by prefix as they type. When LocalUtil.isItaly() holds, the host activity is cast to
 * ScanManualActivity; otherwise it is cast to ManualActivity. A tapped model goes back to that
 * host as result code 2 with the "model" extra and the host's "inner" extra, and then the host
 * finishes. mAllData holds every loaded model and mData holds the rows the adapter shows; they are
 * the same list until a filter replaces mData.
 */
package com.galdarix.uhome.goodair.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ManualFrgment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View mView;
    private MyAdapter mAdapter;
    /**
     * Every loaded model. initView points it at mData's initial list, so loading fills both while
     * no filter is active.
     */
    private List<String> mAllData;
    /**
     * The rows the adapter shows: either mAllData itself or a filtered copy from getSelectData.
     */
    private List<String> mData = new ArrayList<>();
    private ListView mListView;
    private EditText mEtSearch;
    private ImageView mIvSearch;
    private ImageView mIvDelete;
    private Context mContext;
    private ScanManualActivity mActivity;
    private ManualActivity mActivity1;
    private RelativeLayout mRlModel;
    private RelativeLayout mRlNoModel;
    private Subscription mProductTypeSubscription;

    /**
     * Returns a new list of the models that start with condition, case-sensitive and in load
     * order. For example, ["AB1","AB2","C3"] with "AB" gives ["AB1","AB2"].
     */
    private ArrayList<String> getSelectData(String condition) {
        ArrayList<String> mDb = new ArrayList<String>();
        for (int i = 0; i < mAllData.size(); i++) {
            if (mAllData.get(i).startsWith(condition)) {
                mDb.add(mAllData.get(i));
            }
        }
        return mDb;
    }

    private void initListView() {
        // Loaded models are appended to mAllData. If a filter is active at that moment, they
        // appear only at the next text change, because mData then points at the filtered copy. The
        // full list is also posted on EventBus.
        mProductTypeSubscription = DataManager.instance().getBusinessRepository().getInProductTypeList().subscribe(new Action1<String[]>() {
            @Override
            public void call(String[] productTypeArray) {
                if (productTypeArray != null) {
                    HaierLogger.w("MannualFragment", "getInProductTypeList size: " + productTypeArray.length);
                    Collections.addAll(mAllData, productTypeArray);
                    mAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(mAllData);
                } else {
                    HaierLogger.w("MannualFragment", "getInProductTypeList size: null");
                }
            }
        });
    }

    private void initView() {
        mIvSearch = (ImageView) mView.findViewById(R.id.iv_search);
        mEtSearch = (EditText) mView.findViewById(R.id.et_search);
        mRlModel = (RelativeLayout) mView.findViewById(R.id.rl_show_model);
        mRlNoModel = (RelativeLayout) mView.findViewById(R.id.rl_no_model);

        mEtSearch.addTextChangedListener(new MyTextWatcher());

        mIvDelete = (ImageView) mView.findViewById(R.id.iv_delete);
        mIvDelete.setOnClickListener(this);

        mListView = (ListView) mView.findViewById(R.id.lv_model);
        // This must run before initListView, so that the load callback adds into the same list the
        // adapter reads.
        mAllData = mData;
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        initListView();
    }

    @Override
    public void onClick(View v) {
        if(mIvDelete==v) {
            mEtSearch.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frg_manual_layout, container, false);
        if (LocalUtil.isItaly()) {
            mActivity = (ScanManualActivity) getActivity();
        } else {
            mActivity1 = (ManualActivity) getActivity();
        }
        mContext = getContext();
        initView();
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops a late load from touching the adapter and views after they are gone.
        if (mProductTypeSubscription != null) {
            mProductTypeSubscription.unsubscribe();
            mProductTypeSubscription = null;
        }
        super.onDestroyView();
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.model_list_layout, parent, false);
                holder = new ViewHolder();
                holder.modelName = (TextView) convertView.findViewById(R.id.tv_model_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.modelName.setText(mData.get(position));
            return convertView;
        }
    }

    public static class ViewHolder {
        TextView modelName;
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box hides and disables the clear icon and shows the normal search icon.
            mIvDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            mIvDelete.setEnabled(s.length() > 0 ? true : false);
            int searRes = R.drawable.icon_manual_model_normal;
            if (s.length() > 0) {
                searRes = R.drawable.icon_manual_model_search;
            }
            mIvSearch.setBackgroundResource(searRes);

            if (s.length() > 0) {
                mData = getSelectData(s.toString());
            } else {
                // Clearing the text restores the full list rather than keeping a filtered copy.
                mData = mAllData;
            }
            mAdapter.notifyDataSetChanged();
            // The no-model panel replaces the list whenever the current filter matches nothing.
            if (mData.size() > 0) {
                mRlModel.setVisibility(View.VISIBLE);
                mRlNoModel.setVisibility(View.GONE);
            } else {
                mRlModel.setVisibility(View.GONE);
                mRlNoModel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The model is read before setText, because setText runs the watcher, which refilters and
        // replaces mData.
        String model = mData.get(position);
        mEtSearch.setText(model);
        // Moves the cursor to the end of the inserted model name.
        Selection.setSelection(mEtSearch.getText(),mEtSearch.getText().toString().length());
        if (LocalUtil.isItaly() && mActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("inner", mActivity.getInnerValue());
            intent.putExtra("model", model);
            mActivity.setResult(2, intent);
            mActivity.finish();
        } else {
            // This branch runs when the locale is not Italy, or when the Italy host was not set;
            // it sends the same extras and result code through mActivity1.
            Intent intent = new Intent();
            intent.putExtra("inner", mActivity1.getInnerValue());
            intent.putExtra("model", model);
            mActivity1.setResult(2, intent);
            mActivity1.finish();
        }
    }
}
