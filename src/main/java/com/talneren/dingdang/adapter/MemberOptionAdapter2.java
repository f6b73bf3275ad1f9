/*
 * Builds the rows of a RecyclerView from a numbered type instead of taking them from the caller.
 * setType clears the held list and fills it with three or four MemberOptionBeen rows. Their
 * pictures and titles come from fixed resources, and each string is resolved through mContext. The
 * adapter is then refreshed, so calling setType again replaces the previous rows.
 * setMemberOptionBeens swaps in a whole list instead, and onBindViewHolder copies each row's
 * picture and two titles into the views that MyHolder finds once per inflated item_member_ship
 * layout.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.util.Log;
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

public class MemberOptionAdapter2 extends RecyclerView.Adapter<MemberOptionAdapter2.MyHolder> {

    /**
     * Starts as an empty list, so setType can clear and fill it before any list has been supplied.
     */
    private List<MemberOptionBeen> mMemberOptionBeens=new ArrayList<>();

    public Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener=onItemClickListener;
    }

    /**
     * Only the context is stored. There are no rows until setType or setMemberOptionBeens is
     * called, and mContext must be non-null because setType reads every string through it.
     */
    public MemberOptionAdapter2(Context context) {
        mContext=context;
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_member_ship,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // position always falls below getItemCount, so get stays in range for the list held at
        // that moment.
        MemberOptionBeen memberOptionBeen = mMemberOptionBeens.get(position);
        holder.iv_pic.setImageResource(memberOptionBeen.pic);
        holder.tv_title1.setText(memberOptionBeen.title1);
        holder.tv_title2.setText(memberOptionBeen.title2);
    }

    @Override
    public int getItemCount() {
        // A null list from setMemberOptionBeens gives 0 rows instead of failing on size.
        if (mMemberOptionBeens==null){
            return 0;
        }
        return mMemberOptionBeens.size();
    }

    /**
     * Replaces the held reference rather than copying the items. A later setType therefore clears
     * and refills this same list object. notifyDataSetChanged makes every visible row rebind from
     * it.
     */
    public void setMemberOptionBeens(List<MemberOptionBeen> memberOptionBeens) {
        mMemberOptionBeens = memberOptionBeens;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        private TextView tv_title1;
        private TextView tv_title2;

        private ImageView iv_pic;

        private View view_line;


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

    /**
     * Selects a row set by type. The picture and title1 of each row are always in the same order:
     * member1 with pg_m, member2 with wx, blue_trains with practice, and for types 3 to 5 a fourth
     * row with member4 and da. Only title2 changes from one type to another. For example, type 2
     * gives three rows whose title2 values are first_c_equity1, first_c_equity2 and
     * first_c_equity3.
     */
    public void setType(int defaultType) {
        Log.d("Dev_type","type:" + defaultType);
        // Clearing first makes each call start from empty, so calling setType twice does not add
        // the rows twice. It acts on whatever list is held at the time, including one passed to
        // setMemberOptionBeens.
        mMemberOptionBeens.clear();
        switch (defaultType){
            // Type 0 gives three rows, and every title2 comes from the single_pay_equity strings 1
            // to 3.
            case 0:
                MemberOptionBeen memberOptionBeen=new MemberOptionBeen();
                memberOptionBeen.pic = R.mipmap.member1;
                memberOptionBeen.title1 = mContext.getString(R.string.pg_m);
                memberOptionBeen.title2 =  mContext.getString(R.string.single_pay_equity1);
                MemberOptionBeen memberOptionBeen2=new MemberOptionBeen();
                memberOptionBeen2.pic = R.mipmap.member2;
                memberOptionBeen2.title1 = mContext.getString(R.string.wx);
                memberOptionBeen2.title2 =  mContext.getString(R.string.single_pay_equity2);
                MemberOptionBeen memberOptionBeen3=new MemberOptionBeen();
                memberOptionBeen3.pic = R.mipmap.blue_trains;
                memberOptionBeen3.title1 = mContext.getString(R.string.practice);
                memberOptionBeen3.title2 =  mContext.getString(R.string.single_pay_equity3);

                mMemberOptionBeens.add(memberOptionBeen);
                mMemberOptionBeens.add(memberOptionBeen2);
                mMemberOptionBeens.add(memberOptionBeen3);
                break;
            // Type 1 gives three rows. The first and third use first_c_equity1 and
            // first_c_equity3, while the middle row keeps single_pay_equity2.
            case 1:
                MemberOptionBeen memberOptionBeen4=new MemberOptionBeen();
                memberOptionBeen4.pic = R.mipmap.member1;
                memberOptionBeen4.title1 = mContext.getString(R.string.pg_m);
                memberOptionBeen4.title2 =  mContext.getString(R.string.first_c_equity1);
                MemberOptionBeen memberOptionBeen5=new MemberOptionBeen();
                memberOptionBeen5.pic = R.mipmap.member2;
                memberOptionBeen5.title1 = mContext.getString(R.string.wx);
                memberOptionBeen5.title2 =  mContext.getString(R.string.single_pay_equity2);
                MemberOptionBeen memberOptionBeen6=new MemberOptionBeen();
                memberOptionBeen6.pic = R.mipmap.blue_trains;
                memberOptionBeen6.title1 = mContext.getString(R.string.practice);
                memberOptionBeen6.title2 =  mContext.getString(R.string.first_c_equity3);

                mMemberOptionBeens.add(memberOptionBeen4);
                mMemberOptionBeens.add(memberOptionBeen5);
                mMemberOptionBeens.add(memberOptionBeen6);
                break;
            // Type 2 gives three rows, and every title2 comes from the first_c_equity strings 1 to
            // 3.
            case 2:
                MemberOptionBeen memberOptionBeen7=new MemberOptionBeen();
                memberOptionBeen7.pic = R.mipmap.member1;
                memberOptionBeen7.title1 = mContext.getString(R.string.pg_m);
                memberOptionBeen7.title2 =  mContext.getString(R.string.first_c_equity1);
                MemberOptionBeen memberOptionBeen8=new MemberOptionBeen();
                memberOptionBeen8.pic = R.mipmap.member2;
                memberOptionBeen8.title1 = mContext.getString(R.string.wx);
                memberOptionBeen8.title2 =  mContext.getString(R.string.first_c_equity2);
                MemberOptionBeen memberOptionBeen9=new MemberOptionBeen();
                memberOptionBeen9.pic = R.mipmap.blue_trains;
                memberOptionBeen9.title1 = mContext.getString(R.string.practice);
                memberOptionBeen9.title2 =  mContext.getString(R.string.first_c_equity3);

                mMemberOptionBeens.add(memberOptionBeen7);
                mMemberOptionBeens.add(memberOptionBeen8);
                mMemberOptionBeens.add(memberOptionBeen9);
                break;
            // Type 3 uses the same three rows as type 1 and adds a fourth row with member4, da and
            // two_f, so getItemCount becomes 4.
            case 3:
                MemberOptionBeen memberOptionBeen10=new MemberOptionBeen();
                memberOptionBeen10.pic = R.mipmap.member1;
                memberOptionBeen10.title1 = mContext.getString(R.string.pg_m);
                memberOptionBeen10.title2 =  mContext.getString(R.string.first_c_equity1);
                MemberOptionBeen memberOptionBeen11=new MemberOptionBeen();
                memberOptionBeen11.pic = R.mipmap.member2;
                memberOptionBeen11.title1 = mContext.getString(R.string.wx);
                memberOptionBeen11.title2 =  mContext.getString(R.string.single_pay_equity2);
                MemberOptionBeen memberOptionBeen12=new MemberOptionBeen();
                memberOptionBeen12.pic = R.mipmap.blue_trains;
                memberOptionBeen12.title1 = mContext.getString(R.string.practice);
                memberOptionBeen12.title2 =  mContext.getString(R.string.first_c_equity3);

                MemberOptionBeen memberOptionBeen13=new MemberOptionBeen();
                memberOptionBeen13.pic = R.mipmap.member4;
                memberOptionBeen13.title1 = mContext.getString(R.string.da);
                memberOptionBeen13.title2 =  mContext.getString(R.string.two_f);

                mMemberOptionBeens.add(memberOptionBeen10);
                mMemberOptionBeens.add(memberOptionBeen11);
                mMemberOptionBeens.add(memberOptionBeen12);
                mMemberOptionBeens.add(memberOptionBeen13);
                break;
            // Type 4 uses the same three rows as type 2 plus the member4 row with two_f.
            case 4:
                MemberOptionBeen memberOptionBeen14=new MemberOptionBeen();
                memberOptionBeen14.pic = R.mipmap.member1;
                memberOptionBeen14.title1 = mContext.getString(R.string.pg_m);
                memberOptionBeen14.title2 =  mContext.getString(R.string.first_c_equity1);
                MemberOptionBeen memberOptionBeen15=new MemberOptionBeen();
                memberOptionBeen15.pic = R.mipmap.member2;
                memberOptionBeen15.title1 = mContext.getString(R.string.wx);
                memberOptionBeen15.title2 =  mContext.getString(R.string.first_c_equity2);
                MemberOptionBeen memberOptionBeen16=new MemberOptionBeen();
                memberOptionBeen16.pic = R.mipmap.blue_trains;
                memberOptionBeen16.title1 = mContext.getString(R.string.practice);
                memberOptionBeen16.title2 =  mContext.getString(R.string.first_c_equity3);

                MemberOptionBeen memberOptionBeen17=new MemberOptionBeen();
                memberOptionBeen17.pic = R.mipmap.member4;
                memberOptionBeen17.title1 = mContext.getString(R.string.da);
                memberOptionBeen17.title2 =  mContext.getString(R.string.two_f);

                mMemberOptionBeens.add(memberOptionBeen14);
                mMemberOptionBeens.add(memberOptionBeen15);
                mMemberOptionBeens.add(memberOptionBeen16);
                mMemberOptionBeens.add(memberOptionBeen17);
                break;
            // Type 5 changes the first row's title2 to third_c_equity1 and the fourth row's to
            // third_f. The middle rows keep first_c_equity2 and first_c_equity3.
            case 5:
                MemberOptionBeen memberOptionBeen18=new MemberOptionBeen();
                memberOptionBeen18.pic = R.mipmap.member1;
                memberOptionBeen18.title1 = mContext.getString(R.string.pg_m);
                memberOptionBeen18.title2 =  mContext.getString(R.string.third_c_equity1);
                MemberOptionBeen memberOptionBeen19=new MemberOptionBeen();
                memberOptionBeen19.pic = R.mipmap.member2;
                memberOptionBeen19.title1 = mContext.getString(R.string.wx);
                memberOptionBeen19.title2 =  mContext.getString(R.string.first_c_equity2);
                MemberOptionBeen memberOptionBeen20=new MemberOptionBeen();
                memberOptionBeen20.pic = R.mipmap.blue_trains;
                memberOptionBeen20.title1 = mContext.getString(R.string.practice);
                memberOptionBeen20.title2 =  mContext.getString(R.string.first_c_equity3);


                MemberOptionBeen memberOptionBeen21=new MemberOptionBeen();
                memberOptionBeen21.pic = R.mipmap.member4;
                memberOptionBeen21.title1 = mContext.getString(R.string.da);
                memberOptionBeen21.title2 =  mContext.getString(R.string.third_f);

                mMemberOptionBeens.add(memberOptionBeen18);
                mMemberOptionBeens.add(memberOptionBeen19);
                mMemberOptionBeens.add(memberOptionBeen20);
                mMemberOptionBeens.add(memberOptionBeen21);
                break;
            // Any other value, such as -1 or 6, leaves the list empty after the clear, so the view
            // shows no rows.
            default:
                break;

        }
        // Runs after every branch, including default, so the view always matches the list that was
        // just rebuilt or emptied.
        notifyDataSetChanged();
    }
}
