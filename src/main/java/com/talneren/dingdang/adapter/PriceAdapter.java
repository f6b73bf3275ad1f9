/*
 * Renders selectable price plans and tracks one selected row. Each bind fills name, description,
 * formatted prices and an optional title, then styles the row as selected or not by comparing its
 * position with sPosition. A row click records the new selection, tells the listener which plan
 * was chosen, and redraws the whole list so the old selection loses its highlight. Prices are
 * integer amounts in hundredths, turned into text by getDoublePrice.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.PriceBeen;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.MyHolder> {

    public Context mContext;
    private List<PriceBeen> mPriceBeens = new ArrayList<>();

    public PriceAdapter(Context context) {
        this.mContext = context;
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_price, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        final PriceBeen priceBeen = mPriceBeens.get(position);
        holder.tv_price_name.setText(priceBeen.priceName);
        holder.tv_price_description.setText(priceBeen.priceDescription);
        // The discounted price is always shown; the original price below only appears when it
        // differs.
        holder.tv_discount_price.setText(getDoublePrice(priceBeen.discountPrice));

        // An empty or null title hides the title view; the else branch must set it visible again
        // because a reused holder may have been hidden for another plan.
        if (TextUtils.isEmpty(priceBeen.priceTitle)) {
            holder.tv_price_title.setVisibility(View.GONE);
        } else {
            holder.tv_price_title.setVisibility(View.VISIBLE);
            holder.tv_price_title.setText(priceBeen.priceTitle);
        }

        //原价=现价时不显示划线，减少显示
        if (priceBeen.discountPrice == priceBeen.originalPrice) {
            holder.tv_original_price.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches for the same reason as the title: holders are
            // reused across rows.
            holder.tv_original_price.setVisibility(View.VISIBLE);
            holder.tv_original_price.setText(getDoublePrice(priceBeen.originalPrice));
        }

        //根据选中，设置样式
        if (sPosition == position) {
            //设置价格选中样式
            holder.rl_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.member_s_w));
            holder.ll_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.member_s_n));
        } else {
            //设置价格未选中样式
            holder.rl_bg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_line16_bg));
            holder.ll_bg.setBackground(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is stored before notifyDataSetChanged, so the rebind sees the new
                // sPosition; the listener runs before the redraw.
                sPosition = position;
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(view, position, priceBeen);
                 notifyDataSetChanged();
            }
        });

    }

    /**
     * Converts hundredths to a currency string with exactly two decimals: 1999 becomes "¥19.99"
     * and 500 becomes "¥5.00".
     */
    public String getDoublePrice(int price) {
        String prices = "";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The cast makes this a floating-point division; integer division would drop the fraction,
        // turning 1999 into 19.
        double d = price / (double)100;
        prices = "¥" +  decimalFormat.format(d);
        return prices;
    }

    @Override
    public int getItemCount() {
        return mPriceBeens == null ? 0 : mPriceBeens.size();
    }

    /**
     * -1 matches no row, so nothing is highlighted until the first click; setPriceBeens does not
     * reset it, so a new list keeps highlighting the same index.
     */
    private int sPosition = -1;
    public void setPriceBeens(List<PriceBeen> priceBeens) {
        this.mPriceBeens = priceBeens;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        RelativeLayout rl_bg;
        LinearLayout ll_bg;
        TextView tv_price_name;
        TextView tv_price_title;
        TextView tv_price_description;
        TextView tv_discount_price;
        TextView tv_original_price;

        /**
         * The strike-through flag is set once when the holder is created and kept on reuse; it is
         * ORed in so the paint's other flags survive.
         */
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            rl_bg = itemView.findViewById(R.id.rl_bg);
            ll_bg = itemView.findViewById(R.id.ll_bg);
            tv_price_name = itemView.findViewById(R.id.tv_price_name);
            tv_price_title = itemView.findViewById(R.id.tv_price_title);
            tv_price_description = itemView.findViewById(R.id.tv_price_description);
            tv_discount_price = itemView.findViewById(R.id.tv_discount_price);
            tv_original_price = itemView.findViewById(R.id.tv_original_price);
            //中划线
            tv_original_price.getPaint().setFlags(tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, PriceBeen priceBeen);
    }

}
