/*
 * Lists child profiles as selectable cards, each showing a name and one line built from gender, a
 * localized birthday and an age figure. setFileBeens supplies the list, and each bind formats its
 * entry, drawing a blue outline on the one selected card and a gray one on the rest. Tapping a
 * card records its position as the selection, rebinds every row so the old highlight clears, then
 * forwards the tap to the listener if one is set.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.util.Dateutils;

import java.util.ArrayList;
import java.util.List;

public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.MyHolder> {

    private OnItemClickListener mOnItemClickListener;
    private List<FileBeen> mFileBeens = new ArrayList<>();
    /**
     * Index of the highlighted card, where -1 means none; it matches no position, so every card
     * starts gray.
     */
    private int mSelectPosition = -1;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public Context mContext;

    public ChildAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chid, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        FileBeen fileBeen = mFileBeens.get(position);
        holder.tv_name.setText(fileBeen.name);

        String birthday = fileBeen.birthday;
        String year = mContext.getString(R.string.year);
        String month = mContext.getString(R.string.month);
        String day = mContext.getString(R.string.day);

        // Turns "yyyy-MM-dd" into a localized form: the first dash becomes the year word, the next
        // remaining dash becomes the month word, and the day word is appended, giving
        // yyyy{year}MM{month}dd{day}. The birthday must be non-null.
        String birthdayry = birthday.replaceFirst("-", year);
        String realBirthday = birthdayry.replaceFirst("-", month) + day;
        // The figure from Dateutils is shown followed by the month_year resource text.
        int dxMonth = Dateutils.getDxMonth(birthday);
        String age;
        // Only gender 1 gets the male label, and any other value, including 0, is shown as female.
        if (fileBeen.gender == 1) {
            age = mContext.getString(R.string.male) + "·" + realBirthday + "·" + dxMonth + mContext.getString(R.string.month_year);
        } else {
            age = mContext.getString(R.string.female) + "·" + realBirthday + "·" + dxMonth + mContext.getString(R.string.month_year);
        }
        holder.tv_birth.setText(age);


        if (mSelectPosition == position) {
            holder.ll_root.setBackground(mContext.getResources().getDrawable(R.drawable.blue_line_rec));
        } else {
            holder.ll_root.setBackground(mContext.getResources().getDrawable(R.drawable.gray_line_bg));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full notifyDataSetChanged rather than a single-item change makes the
                // previously selected card rebind to gray as well.
                mSelectPosition = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mFileBeens == null ? 0 : mFileBeens.size();
    }

    public void setFileBeens(List<FileBeen> fileBeens) {
        this.mFileBeens = fileBeens;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_birth;
        LinearLayout ll_root;

        public MyHolder(View view) {
            super(view);
            ll_root = view.findViewById(R.id.ll_root);
            tv_name = view.findViewById(R.id.tv_name);
            tv_birth = view.findViewById(R.id.tv_birth);
        }
    }
}
