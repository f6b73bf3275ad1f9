/*
 * Shows a fixed list of benefit rows built in the constructor from string resources, each with a
 * name (title1) and content (title2). There is no setter and no click handling, so the rows stay
 * the same for the adapter's life. The strings are resolved once, through the context given at
 * construction.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.MemberOptionBeen;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:会员下的单个权益
 */
public class SingleEquityAdapter extends RecyclerView.Adapter<SingleEquityAdapter.MyHolder> {
    /**
     * Filled only in the constructor and never reassigned. The order of the add calls is the order
     * of the rows.
     */
    private List<MemberOptionBeen> mMemberOptionBeens = new ArrayList<>();
    public Context mContext;

    public SingleEquityAdapter(Context mContext) {
        this.mContext = mContext;
        // Four beans are built. title1 fills the equity name view and title2 fills the equity
        // content view.
        MemberOptionBeen memberOptionBeen = new MemberOptionBeen();
        MemberOptionBeen memberOptionBeen2 = new MemberOptionBeen();
        MemberOptionBeen memberOptionBeen3 = new MemberOptionBeen();
        MemberOptionBeen memberOptionBeen4 = new MemberOptionBeen();

        memberOptionBeen.title1 = mContext.getString(R.string.da);
        memberOptionBeen.title2 = mContext.getString(R.string.one_f);

        memberOptionBeen2.title1 = mContext.getString(R.string.equity2);
        memberOptionBeen2.title2 = mContext.getString(R.string.once);

        memberOptionBeen3.title1 = mContext.getString(R.string.equity3);
        memberOptionBeen3.title2 = mContext.getString(R.string.wx_c);

        memberOptionBeen4.title1 = mContext.getString(R.string.single_equity);
        memberOptionBeen4.title2 = mContext.getString(R.string.single_equity_content);

        // Position 0 is the da / one_f pair and position 3 is the single_equity pair, following
        // this add order.
        mMemberOptionBeens.add(memberOptionBeen);
        mMemberOptionBeens.add(memberOptionBeen2);
        mMemberOptionBeens.add(memberOptionBeen3);
        mMemberOptionBeens.add(memberOptionBeen4);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_single_equity, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        MemberOptionBeen memberOptionBeen = mMemberOptionBeens.get(position);

        holder.tv_equity_name.setText(memberOptionBeen.title1);

        holder.tv_equity_content.setText(memberOptionBeen.title2);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_equity_name,tv_equity_content;

        public MyHolder(View itemView) {
            super(itemView);

            tv_equity_name = itemView.findViewById(R.id.tv_equity_name);
            tv_equity_content = itemView.findViewById(R.id.tv_equity_content);


        }
    }

    @Override
    public int getItemCount() {
        // Writes the current size to the debug log each time it is called, and RecyclerView calls
        // this often.
        Log.d("Jimmy_type","mMemberOptionBeens.size():"+mMemberOptionBeens.size());

        // The list is set at declaration and never replaced, so this returns four.
        return mMemberOptionBeens==null?0:mMemberOptionBeens.size();
    }

}
