/*
 * Shows a fixed table of membership benefits, each item_equity row pairing a name with a content
 * string. Rows are not loaded from outside; setType rebuilds the list from string resources for
 * type 1 or 2 and then redraws. Both types give the same five rows in the same order. They differ
 * only in the content text of the first three rows.
 */
package com.talneren.dingdang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.MemberOptionBeen;

import java.util.ArrayList;
import java.util.List;

public class MemberEquityAdapter extends RecyclerView.Adapter<MemberEquityAdapter.MyHolder> {

    public Context mContext;


    public MemberEquityAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Owned by the adapter and refilled in place by setType; it starts empty, so the list shows
     * nothing until setType runs.
     */
    private List<MemberOptionBeen> mMemberOptionBeens = new ArrayList<>();


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_equity, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // title2 comes from setType, which assigns none for the last row.
        final MemberOptionBeen memberOptionBeen = mMemberOptionBeens.get(position);
        holder.tv_equity_name.setText(memberOptionBeen.title1);
        holder.tv_equity_content.setText(memberOptionBeen.title2);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public int getItemCount() {
        Log.d("Jimmy_type","mMemberOptionBeens.size():"+mMemberOptionBeens.size());
        if (mMemberOptionBeens == null) {
            return 0;
        }
        return mMemberOptionBeens.size();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setType(int type) {
        Log.d("Jimmy_type","type:"+type);
        // Cleared first so that repeated calls replace the rows instead of appending; a type other
        // than 1 or 2 leaves the list empty, giving zero rows.
        mMemberOptionBeens.clear();
        switch (type) {
            // Type 1 content, row by row: one_f, once, once, wx_c, and nothing assigned for the
            // equity4 row.
            case 1: {
                MemberOptionBeen memberOptionBeen = new MemberOptionBeen();
                memberOptionBeen.title1 = mContext.getString(R.string.da);
                memberOptionBeen.title2 = mContext.getString(R.string.one_f);
                MemberOptionBeen equity1 = new MemberOptionBeen();
                equity1.title1 = mContext.getString(R.string.equity1);
                equity1.title2 = mContext.getString(R.string.once);
                MemberOptionBeen equity2 = new MemberOptionBeen();
                equity2.title1 = mContext.getString(R.string.equity2);
                equity2.title2 = mContext.getString(R.string.once);
                MemberOptionBeen equity3 = new MemberOptionBeen();
                equity3.title1 = mContext.getString(R.string.equity3);
                equity3.title2 = mContext.getString(R.string.wx_c);
                // equity4 gets only a name; its title2 keeps whatever MemberOptionBeen starts it
                // with.
                MemberOptionBeen equity4 = new MemberOptionBeen();
                equity4.title1 = mContext.getString(R.string.equity4);
                mMemberOptionBeens.add(memberOptionBeen);
                mMemberOptionBeens.add(equity1);
                mMemberOptionBeens.add(equity2);
                mMemberOptionBeens.add(equity3);
                mMemberOptionBeens.add(equity4);
                break;
            }
            // Type 2 follows type 1 exactly but uses two_f and twice as content for the first
            // three rows.
            case 2: {
                MemberOptionBeen memberOptionBeen = new MemberOptionBeen();
                memberOptionBeen.title1 = mContext.getString(R.string.da);
                memberOptionBeen.title2 = mContext.getString(R.string.two_f);
                MemberOptionBeen equity1 = new MemberOptionBeen();
                equity1.title1 = mContext.getString(R.string.equity1);
                equity1.title2 = mContext.getString(R.string.twice);
                MemberOptionBeen equity2 = new MemberOptionBeen();
                equity2.title1 = mContext.getString(R.string.equity2);
                equity2.title2 = mContext.getString(R.string.twice);
                MemberOptionBeen equity3 = new MemberOptionBeen();
                equity3.title1 = mContext.getString(R.string.equity3);
                equity3.title2 = mContext.getString(R.string.wx_c);
                MemberOptionBeen equity4 = new MemberOptionBeen();
                equity4.title1 = mContext.getString(R.string.equity4);
                mMemberOptionBeens.add(memberOptionBeen);
                mMemberOptionBeens.add(equity1);
                mMemberOptionBeens.add(equity2);
                mMemberOptionBeens.add(equity3);
                mMemberOptionBeens.add(equity4);
                break;
            }
        }
        // Full redraw because every row may have changed; switching from type 1 to 2, for example,
        // keeps five rows but changes the text of three.
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_equity_name;
        private TextView tv_equity_content;

        public MyHolder(View view) {
            super(view);
            tv_equity_name = view.findViewById(R.id.tv_equity_name);
            tv_equity_content = view.findViewById(R.id.tv_equity_content);
        }
    }
}
