/*
 * Shows a fixed frequently-asked-questions screen. onCreate sets a custom action bar, prepares a
 * vertically scrolling RecyclerView, and then fills a list with section-header and question/answer
 * entries read from string resources. That list is handed to QuestionAdapter. initView must run
 * before initData, since initData attaches the adapter to the RecyclerView that initView looks up.
 * The list is built once per creation and nothing here changes it afterwards.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.bean.Question;
import com.galdarix.uhome.goodair.widget.QuestionAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity {
    
    private RecyclerView mRv;
    /**
     * Holds both kinds of rows in display order. Header entries carry only the first constructor
     * argument, question entries only the second and third.
     */
    private List<Question> mList = new ArrayList<>();
    private QuestionAdapter mAdapter;
    /**
     * Passed to the adapter together with the list and set in initData.
     */
    private int mRegularQueCnt = 0;
    private ActionBar mActionBar;
    
    
    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        // Without a support action bar the screen keeps its default title area and gets no custom
        // back button.
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater factory = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; the view is attached below through setCustomView.
        View v = factory.inflate(R.layout.actionbar_layout, null);
        TextView mTitle = v.findViewById(R.id.action_title);
        mTitle.setText(R.string.common_problem);
        ImageButton mRightButton = v.findViewById(R.id.right_icon);
        // The shared action bar layout has a right icon, and clearing its drawable leaves that
        // slot empty on this screen.
        mRightButton.setImageDrawable(null);
        ImageButton mLeftButton = v.findViewById(R.id.left_icon);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mActionBar.setCustomView(v);
    }
    
    
    private void initData() {
        // Clearing first stops a repeated call from appending a second copy of every row.
        mList.clear();
        // Section header for the first group at index 0, followed by ten question/answer pairs at
        // indices 1 to 10.
        mList.add(new Question(getString(R.string.regular_question), null, null));
        mList.add(new Question(null, getString(R.string.regular_question_1), getString(R.string.regular_answer_1)));
        mList.add(new Question(null, getString(R.string.regular_question_2), getString(R.string.regular_answer_2)));
        mList.add(new Question(null, getString(R.string.regular_question_3), getString(R.string.regular_answer_3)));
        mList.add(new Question(null, getString(R.string.regular_question_4), getString(R.string.regular_answer_4)));
        mList.add(new Question(null, getString(R.string.regular_question_5), getString(R.string.regular_answer_5)));
        mList.add(new Question(null, getString(R.string.regular_question_6), getString(R.string.regular_answer_6)));
        mList.add(new Question(null, getString(R.string.regular_question_7), getString(R.string.regular_answer_7)));
        mList.add(new Question(null, getString(R.string.regular_question_8), getString(R.string.regular_answer_8)));
        mList.add(new Question(null, getString(R.string.regular_question_9), getString(R.string.regular_answer_9)));
        mList.add(new Question(null, getString(R.string.regular_question_10), getString(R.string.regular_answer_10)));
    
        // Second section header at index 11, followed by seven pairs at indices 12 to 18, for 19
        // rows in all.
        mList.add(new Question(getString(R.string.binding_question), null, null));
        mList.add(new Question(null, getString(R.string.binding_question_1), getString(R.string.binding_answer_1)));
        mList.add(new Question(null, getString(R.string.binding_question_2), getString(R.string.binding_answer_2)));
        mList.add(new Question(null, getString(R.string.binding_question_3), getString(R.string.binding_answer_3)));
        mList.add(new Question(null, getString(R.string.binding_question_4), getString(R.string.binding_answer_4)));
        mList.add(new Question(null, getString(R.string.binding_question_5), getString(R.string.binding_answer_5)));
        mList.add(new Question(null, getString(R.string.binding_question_6), getString(R.string.binding_answer_6)));
        mList.add(new Question(null, getString(R.string.binding_question_7), getString(R.string.binding_answer_7)));
        
        // Equals the number of regular question rows added above, header excluded. Adding or
        // removing a regular row leaves this value out of step unless it is changed too.
        mRegularQueCnt = 10;
        mAdapter = new QuestionAdapter(this, mList, mRegularQueCnt);
        mRv.setAdapter(mAdapter);
    }
    
    
    private void initView() {
        mRv = findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init calls, because they look up views in it.
        setContentView(R.layout.activity_question);
        
        initActionBar();
        initView();
        initData();
    }
}
