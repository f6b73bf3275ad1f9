/*
 * Shows a list of MemberOptionBeen rows in a RecyclerView. The constructor stores the context and
 * the list. onCreateViewHolder inflates item_member_ship with that context, and onBindViewHolder
 * copies each row's picture and two titles into the views that MyHolder finds once per row. No
 * method here replaces the list or tells the view that it changed.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.MemberOptionBeen;

import java.util.ArrayList;
import java.util.List;

public class MemberOptionAdapter extends RecyclerView.Adapter<MemberOptionAdapter.MyHolder> {

    private List<MemberOptionBeen> mMemberOptionBeens=new ArrayList<>();

    public Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener=onItemClickListener;
    }

    /**
     * Keeps the given list by reference, so rows the caller adds later show only once something
     * refreshes this adapter. A null list is accepted and counts as zero rows.
     */
    public MemberOptionAdapter(Context context,List<MemberOptionBeen> memberOptionBeen) {
        mContext=context;
        mMemberOptionBeens=memberOptionBeen;
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_member_ship,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // pic is used as a resource id by setImageResource, and title1 and title2 fill the two
        // text views in that order.
        MemberOptionBeen memberOptionBeen = mMemberOptionBeens.get(position);
        holder.iv_pic.setImageResource(memberOptionBeen.pic);
        holder.tv_title1.setText(memberOptionBeen.title1);
        holder.tv_title2.setText(memberOptionBeen.title2);


    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so RecyclerView asks for no rows and get is never called on null.
        if (mMemberOptionBeens==null){
            return 0;
        }
        return mMemberOptionBeens.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        private TextView tv_title1;
        private TextView tv_title2;

        private ImageView iv_pic;

        private View view_line;


        /**
         * Finds the views once per inflated row, so binding does not search the layout again for
         * each row.
         */
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_title1=(TextView)itemView.findViewById(R.id.tv_title1);
            tv_title2=(TextView)itemView.findViewById(R.id.tv_title2);
            iv_pic=(ImageView)itemView.findViewById(R.id.iv_pic);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
