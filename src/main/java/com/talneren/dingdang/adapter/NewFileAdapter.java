/*
 * Shows FileBeen records in a RecyclerView as a name line and a combined gender, birthday and
 * month-count line. setFileBeens supplies the list and refreshes it. onBindViewHolder builds the
 * text from the record and from string resources looked up through mContext. A tap on a row goes
 * to the listener registered with setOnClickListener, together with the row's position.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.util.Dateutils;

import java.util.ArrayList;
import java.util.List;

public class NewFileAdapter extends RecyclerView.Adapter<NewFileAdapter.MyHolder> {

    private List<FileBeen> mFileBeens=new ArrayList<>();

    public Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener=onItemClickListener;
    }

    /**
     * Only stores the context, so the list stays empty until setFileBeens is called.
     */
    public NewFileAdapter(Context context) {
        mContext=context;
    }

    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pager_file,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        FileBeen fileBeen = mFileBeens.get(position);
        holder.tv_file_name.setText(fileBeen.name);
        // Expects birthday as three numbers joined by dashes. The first dash becomes the year
        // label, the second becomes the month label, and the day label goes on the end. For
        // example, 2019-05-03 becomes 2019, year label, 05, month label, 03, day label.
        String birthday = fileBeen.birthday.replaceFirst("-", mContext.getString(R.string.year)).replaceFirst("-", mContext.getString(R.string.month)) + mContext.getString(R.string.day);
        // Passes the raw dashed birthday to Dateutils.getDxMonth, and the result is shown before
        // the month_year label.
        int dxMonth = Dateutils.getDxMonth(fileBeen.birthday);

        String sex="";
        // Only gender 1 gives the male label. Every other value, including 0 or 2, gives the
        // female label.
        if (fileBeen.gender==1){
            sex=mContext.getString(R.string.male)+"·"+birthday+"·"+dxMonth+mContext.getString(R.string.month_year);
        }else{
            sex=mContext.getString(R.string.female)+"·"+birthday+"·"+dxMonth+mContext.getString(R.string.month_year);
        }
        holder.tv_birth.setText(sex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener has been set, so clicking a row before
                // setOnClickListener is called does nothing.
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(v,position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        if (mFileBeens==null){
            return 0;
        }
        return mFileBeens.size();
    }

    /**
     * Replaces the held reference and rebinds all rows. A null list gives a count of zero.
     */
    public void setFileBeens(List<FileBeen> fileBeens) {
        mFileBeens = fileBeens;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        private TextView tv_file_name;
        private TextView tv_birth;


        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_file_name=(TextView)itemView.findViewById(R.id.tv_file_name);
            tv_birth=(TextView)itemView.findViewById(R.id.tv_birth);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
