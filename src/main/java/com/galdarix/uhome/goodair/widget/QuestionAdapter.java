/*
 * Fills a RecyclerView with FAQ rows in two kinds. getItemViewType marks a row as a header when
 * its title is non-null. The Holder builds one TextView for a header, or two (question and answer)
 * for a question. onBindViewHolder tells the kinds apart by whether the holder has an answer view.
 * It also numbers questions using the fixed count of the first section. Each answer starts
 * collapsed and is shown or hidden by tapping the row.
 */
package com.galdarix.uhome.goodair.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.goodair.bean.Question;

import java.util.List;

/**
 * The FAQ list: a row with a title is a section header, any other row a question whose answer
 * opens and closes on a tap. Questions are numbered within their section; the first section holds
 * regularCount questions after its header.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.Holder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_QUESTION = 1;

    private final Context mContext;
    private final List<Question> mList;
    private final int mRegularCount;

    public QuestionAdapter(Context context, List<Question> list, int regularCount) {
        mContext = context;
        mList = list;
        mRegularCount = regularCount;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getTitle() != null ? TYPE_HEADER : TYPE_QUESTION;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels for the current screen density.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(layout, viewType);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Question question = mList.get(position);
        // Header holders are built without an answer view, so a null answer means this row is a
        // section header.
        if (holder.answer == null) {
            holder.title.setText(question.getTitle());
            return;
        }
        // Position 0 is the first header, so positions 1 to regularCount keep their own number.
        // Later rows count from the second header at regularCount + 1. With regularCount 3,
        // position 2 shows "2." and position 5 shows 5 - 3 - 1 = "1.".
        int number = position <= mRegularCount ? position : position - mRegularCount - 1;
        holder.title.setText(number + ". " + question.getQuestion());
        holder.answer.setText(question.getAnswer());
        // Holders are reused, so each bind collapses the answer. Otherwise a recycled row would
        // show another question's open state.
        holder.answer.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.answer.setVisibility(holder.answer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView answer;

        Holder(LinearLayout layout, int viewType) {
            super(layout);
            title = new TextView(layout.getContext());
            layout.addView(title);
            // Headers get a bold title and no answer view. That null answer is what
            // onBindViewHolder checks.
            if (viewType == TYPE_HEADER) {
                title.setTypeface(Typeface.DEFAULT_BOLD);
                answer = null;
            } else {
                answer = new TextView(layout.getContext());
                layout.addView(answer);
            }
        }
    }
}
