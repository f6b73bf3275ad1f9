/*
 * Shows a fixed set of five expandable rows in a RecyclerView. Each row has a description and a
 * picture, and the constructor builds these from mipmap resources and literal strings.
 * onBindViewHolder shows the picture and sets the arrow's rotation from the row's isExpend flag. A
 * tap flips that flag and refreshes the whole list, so expanding or collapsing rows only needs
 * this one flag on each MemberShipBeen.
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
import com.talneren.dingdang.been.MemberShipBeen;

import java.util.ArrayList;
import java.util.List;

public class MemberShipAdapter extends RecyclerView.Adapter<MemberShipAdapter.MyHolder> {

    private List<MemberShipBeen> mMemberShipBeens=new ArrayList<>();

    public Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener=onItemClickListener;
    }

    /**
     * The five rows are created here and no method adds or removes any, so getItemCount always
     * returns 5.
     */
    public MemberShipAdapter(Context context) {
        mContext=context;

        mMemberShipBeens.add(new MemberShipBeen(R.mipmap.membership5,"\uD83D\uDD0A “孩子总是不配合？”"));
        mMemberShipBeens.add(new MemberShipBeen(R.mipmap.membership1,"\uD83D\uDD0A “不知道该练什么？”"));
        mMemberShipBeens.add(new MemberShipBeen(R.mipmap.membership2,"\uD83D\uDD0A “如何进行学习资料收集？”"));
        mMemberShipBeens.add(new MemberShipBeen(R.mipmap.membership3,"\uD83D\uDD0A “如何规划成长方向？”"));
        mMemberShipBeens.add(new MemberShipBeen(R.mipmap.membership4,"\uD83D\uDD0A “如何分析进步情况？”"));
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_membership,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not put this holder back in its
        // pool for reuse.
        holder.setIsRecyclable(false);
        MemberShipBeen memberShipBeen = mMemberShipBeens.get(position);
        holder.tv_des.setText(memberShipBeen.des);
        holder.iv_pic.setImageResource(memberShipBeen.pic);

        // An expanded row shows its picture with the arrow at 0 degrees. A collapsed row removes
        // the picture with GONE, which frees its space, and turns the arrow to -90 degrees.
        if (memberShipBeen.isExpend){
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.iv_ship_down.setRotation(0);
        }else {
            holder.iv_pic.setVisibility(View.GONE);
            holder.iv_ship_down.setRotation(-90f);
        }

        // A new listener is set on each bind. It holds the MemberShipBeen of this row, so a tap
        // flips that row's flag and leaves other rows as they are.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberShipBeen.isExpend=!memberShipBeen.isExpend;
                // Rebinding every row applies the new flag to the picture visibility and the arrow
                // rotation.
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        if (mMemberShipBeens==null){
            return 0;
        }
        return mMemberShipBeens.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        private TextView tv_des;
        private ImageView iv_ship_down;

        private ImageView iv_pic;


        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_des=(TextView)itemView.findViewById(R.id.tv_des);
            iv_ship_down=(ImageView)itemView.findViewById(R.id.iv_ship_down);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
