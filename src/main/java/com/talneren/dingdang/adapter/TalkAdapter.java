/*
 * Shows a chat history in which each message uses the right-side layout when it is the user's own
 * and the left-side layout otherwise. getItemViewType returns the layout resource id itself.
 * onCreateViewHolder both inflates that id and switches on it to pick the holder class.
 * onBindViewHolder then casts the holder using the same message_type test.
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
import com.talneren.dingdang.been.ChatBeen;

import java.util.ArrayList;
import java.util.List;

public class TalkAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private LayoutInflater mInflater;

    private List<ChatBeen> chatBeenList = new ArrayList<>();

    public TalkAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout id from getItemViewType, so it can be inflated directly before the
        // holder is chosen.
        View view = mInflater.inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_msg_left:
                return new MessageTextLeftHolder(view);
            case R.layout.item_msg_right:
                return new MessageTextRightHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatBeen been = chatBeenList.get(position);
        // The cast relies on getItemViewType having made the same message_type check for this
        // position: message_type 1 means the user's own message, and any other value means the
        // other side.
        if (been.message_type == 1) {//自己的消息
            ((MessageTextRightHolder) holder).tv_right_msg.setText(been.content);
        } else {
            ((MessageTextLeftHolder) holder).tv_left_msg.setText(been.content);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using layout ids as view types keeps type and layout in one value; e.g. message_type 1
        // yields item_msg_right, while 0 or 2 yield item_msg_left.
        ChatBeen been = chatBeenList.get(position);
        if (been.message_type == 1) {
            return R.layout.item_msg_right;//自己
        }
        return R.layout.item_msg_left;//别人
    }

    @Override
    public int getItemCount() {
        return chatBeenList == null ? 0 : chatBeenList.size();
    }

    /**
     * Kept by reference and fully redrawn; null shows no messages.
     */
    public void setChatBeenList(List<ChatBeen> chatBeenList) {
        this.chatBeenList = chatBeenList;
        notifyDataSetChanged();
    }

    public class MessageTextLeftHolder extends RecyclerView.ViewHolder {
        private TextView tv_left_msg;
        private TextView tv_remian_num;

        public MessageTextLeftHolder(View itemView) {
            super(itemView);
            tv_left_msg = itemView.findViewById(R.id.tv_left_msg);
            tv_remian_num = itemView.findViewById(R.id.tv_remian_num);
            // The remaining-count view in the left layout is hidden for every message in this
            // list.
            tv_remian_num.setVisibility(View.GONE);
        }
    }

    public class MessageTextRightHolder extends RecyclerView.ViewHolder {
        private TextView tv_right_msg;

        public MessageTextRightHolder(View itemView) {
            super(itemView);
            tv_right_msg = itemView.findViewById(R.id.tv_right_msg);
        }
    }
}
