/*
 * Draws a fixed row of sixteen bars, each sized from one entry of the array passed to setVolume,
 * which replaces the array and redraws all bars.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

public class VolumeAdapter extends RecyclerView.Adapter<VolumeAdapter.MyHolder> {

    public Context mContext;

    private final int mBasic_height;
    private final int mD_height;

    /**
     * Starts as sixteen zeros, so before any setVolume call every bar has the one-step height;
     * getItemCount always reports 16, so entries 0 to 15 are read.
     */
    private int[] mVolumes = new int[16];

    public VolumeAdapter(Context context) {
        this.mContext = context;
        mBasic_height = mContext.getResources().getDimensionPixelOffset(R.dimen.x12);
        mD_height = mContext.getResources().getDimensionPixelOffset(R.dimen.x3);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_volume, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Adding one gives an entry of 0 one step of height: with entry 3 the height is the x12
        // offset plus four x3 offsets.
        int volumes = mVolumes[position] + 1;
        ViewGroup.LayoutParams layoutParams = holder.view_volume.getLayoutParams();
        layoutParams.height = mBasic_height + mD_height * volumes;
        holder.view_volume.setLayoutParams(layoutParams);
    }

    public void setVolume(int[] volume) {
        this.mVolumes = volume;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 16;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private View view_volume;

        public MyHolder(View itemView) {
            super(itemView);
            view_volume = itemView.findViewById(R.id.view_volume);
        }
    }
}
