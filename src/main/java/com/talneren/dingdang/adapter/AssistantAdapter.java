/*
 * Renders a chat list in a RecyclerView, optionally topped by a header row that holds a nested
 * list of suggested questions. The layout resource id itself serves as the view type:
 * getItemViewType picks the header, left or right message layout, and onCreateViewHolder inflates
 * that id directly. When isHeader is true, every chat row is shifted down by one and read from
 * chatLists at position minus one; setHeader and setData change this shared state and redraw all
 * rows. Left messages show either a loading gif or their text, and the last finished message also
 * shows a remaining-count line. Row taps go to OnItemClickListener, and question taps inside the
 * header go to OnHeaderClickListener.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.ChatBeen;
import com.talneren.dingdang.been.ReplyBeen;
import com.talneren.dingdang.util.SpacesItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AssistantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int header_selected = -1;
    /**
     * Controls the one-row offset that getItemCount, getItemViewType and onBindViewHolder all
     * apply in the same way.
     */
    private boolean isHeader = true;
    private List<ChatBeen> chatLists = new ArrayList<ChatBeen>();
    private LayoutInflater mInflater;
    /**
     * Questions handed to the header's nested adapter each time row 0 is bound.
     */
    private List<ReplyBeen> mQuesions = new ArrayList<ReplyBeen>();
    private boolean isCanClickHeader = true;
    private Context mContext;

    public AssistantAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener onItemClickListener) {
        this.mOnHeaderClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, @LayoutRes int viewType) {
        // viewType is a layout id returned by getItemViewType, so it can be inflated with no
        // lookup table.
        View view = mInflater.inflate(viewType, viewGroup, false);
        switch (viewType) {
            case R.layout.assistant_header:
                return new HeaderHolder(view);
            case R.layout.item_msg_left:
                return new MessageTextLeftHolder(view);
            case R.layout.item_msg_right:
                return new MessageTextRightHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Every row, the header included, forwards its tap to the same listener and passes only
        // the view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v);
                }
            }
        });
        if (isHeader) {
            if (position == 0) {
                HeaderHolder holder1 = (HeaderHolder) holder;
                // A new nested adapter is created on each bind of the header and takes the current
                // mQuesions, so questions given to setQuesions show up once the header is bound
                // again.
                AssistantQuestionAdapter mAssistantQuestionAdapter = new AssistantQuestionAdapter(mContext);
                holder1.recycle_assistant_option.setAdapter(mAssistantQuestionAdapter);
                mAssistantQuestionAdapter.setQuestions(mQuesions);
                mAssistantQuestionAdapter.setOnClickListener(new AssistantQuestionAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, ReplyBeen replyBeen) {
                        if (mOnHeaderClickListener != null) {
                            // The position here is the question's index inside the nested list,
                            // not the chat row's position.
                            mOnHeaderClickListener.onItemClick(v, position, replyBeen);
                        }
                    }
                });
            } else {
                // Offset by one because row 0 is the header; with three messages, rows 1 to 3 map
                // to chatLists entries 0 to 2.
                final ChatBeen chatBeen = chatLists.get(position - 1);
                if (chatBeen.answer_or_question == 2) {//右侧文本
                    MessageTextRightHolder holder1 = (MessageTextRightHolder) holder;
                    holder1.tv_right_msg.setText(chatBeen.content);
                } else {//左侧文本
                    MessageTextLeftHolder holder1 = (MessageTextLeftHolder) holder;
                    Log.d("Robin_loading", "chatBeen.isLoading:" + chatBeen.isLoading);
                    // While loading, the text and the remaining count are hidden and the gif is
                    // shown and started; the non-loading branch stops the gif again when a holder
                    // is rebound with finished text.
                    if (chatBeen.isLoading) {//显示加载状态
                        holder1.tv_remian_num.setVisibility(View.GONE);
                        holder1.tv_left_msg.setVisibility(View.GONE);
                        holder1.iv_loading.setVisibility(View.VISIBLE);
                        holder1.gifDrawable.start();
                    } else {//非加载状态
                        holder1.iv_loading.setVisibility(View.GONE);
                        holder1.tv_left_msg.setVisibility(View.VISIBLE);
                        holder1.tv_left_msg.setText(chatBeen.content);
                        holder1.gifDrawable.stop();
                        // The remaining count appears only on a finished message that is also the
                        // last row. For example, with the header and three messages getItemCount
                        // is 4, so only position 3 qualifies.
                        if (chatBeen.isEnd) {//对于最后一条是否结束是要显示的
                            if (position == getItemCount() - 1) {
                                holder1.tv_remian_num.setVisibility(View.VISIBLE);
                                // remain_time is formatted into the remain_num string resource.
                                holder1.tv_remian_num.setText(mContext.getString(R.string.remain_num, chatBeen.remain_time));
                            } else {//对于其他的不显示
                                holder1.tv_remian_num.setVisibility(View.GONE);
                            }
                        } else {
                            holder1.tv_remian_num.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // Without the header, positions map straight to chatLists entries.
            final ChatBeen chatBeen = chatLists.get(position);
            Log.d("Robin_loading", "chatBeen.answer_or_question:" + chatBeen.answer_or_question);
            if (chatBeen.answer_or_question == 2) {//右侧文本
                MessageTextRightHolder holder1 = (MessageTextRightHolder) holder;
                holder1.tv_right_msg.setText(chatBeen.content);
            } else {//左侧文本
                MessageTextLeftHolder holder1 = (MessageTextLeftHolder) holder;
                Log.d("Robin_loading", "chatBeen.isLoading:" + chatBeen.isLoading);
                if (chatBeen.isLoading) {//显示加载状态
                    holder1.tv_remian_num.setVisibility(View.GONE);
                    holder1.tv_left_msg.setVisibility(View.GONE);
                    holder1.iv_loading.setVisibility(View.VISIBLE);
                } else {//非加载状态
                    holder1.iv_loading.setVisibility(View.GONE);
                    holder1.tv_left_msg.setVisibility(View.VISIBLE);
                    holder1.tv_left_msg.setText(chatBeen.content);
                    if (chatBeen.isEnd) {//对于最后一条是否结束是要显示的
                        if (position == getItemCount() - 1) {
                            holder1.tv_remian_num.setVisibility(View.VISIBLE);
                            holder1.tv_remian_num.setText(mContext.getString(R.string.remain_num, chatBeen.remain_time));
                        } else {//对于其他的不显示
                            holder1.tv_remian_num.setVisibility(View.GONE);
                        }
                    } else {
                        holder1.tv_remian_num.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // This must agree with onBindViewHolder, which casts the holder by the same rule:
        // answer_or_question 2 uses the right layout and any other value uses the left one.
        if (isHeader) {
            if (position == 0) {
                return R.layout.assistant_header;
            } else {
                if (chatLists.get(position - 1).answer_or_question == 2) {
                    return R.layout.item_msg_right;
                } else {
                    return R.layout.item_msg_left;
                }
            }
        } else {
            if (chatLists.get(position).answer_or_question == 2) {
                return R.layout.item_msg_right;
            } else {
                return R.layout.item_msg_left;
            }
        }

    }

    @Override
    public int getItemCount() {
        if (isHeader) {
            // With the header on, even a null chat list gives one row, the header.
            return chatLists == null ? 1 : (chatLists.size() + 1);
        } else {
            return chatLists == null ? 0 : chatLists.size();
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        private RecyclerView recycle_assistant_option;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            recycle_assistant_option = itemView.findViewById(R.id.recycle_assistant_option);
            // The layout manager and the spacing decoration are set once per holder in the
            // constructor; adding the decoration during binding would add another spacing on every
            // bind.
            recycle_assistant_option.setLayoutManager(new LinearLayoutManager(mContext));
            // The spacing comes from the x24 dimension, converted to whole pixels.
            int class_divider = mContext.getResources().getDimensionPixelOffset(R.dimen.x24);
            recycle_assistant_option.addItemDecoration(new SpacesItemDecoration(class_divider));
        }
    }

    public class MessageTextLeftHolder extends RecyclerView.ViewHolder {
        private TextView tv_left_msg;
        private GifImageView iv_loading;
        private TextView tv_remian_num;
        private GifDrawable gifDrawable;

        public MessageTextLeftHolder(@NonNull View itemView) {
            super(itemView);
            tv_left_msg = itemView.findViewById(R.id.tv_left_msg);
            iv_loading = itemView.findViewById(R.id.iv_loading);
            tv_remian_num = itemView.findViewById(R.id.tv_remian_num);
            // The gif is loaded from the assets once per holder and used as the loading view's
            // background; if it cannot be read, the exception is printed and gifDrawable stays
            // null.
            try {
                //打开资源中的gif
                gifDrawable = new GifDrawable(mContext.getAssets(), "new.gif");

                iv_loading.setBackground(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public class MessageTextRightHolder extends RecyclerView.ViewHolder {
        private TextView tv_right_msg;

        public MessageTextRightHolder(@NonNull View itemView) {
            super(itemView);
            tv_right_msg = itemView.findViewById(R.id.tv_right_msg);
        }
    }


    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Stores the caller's list itself and rebinds all rows, the header included.
     */
    public void setData(List<ChatBeen> chatLists) {
        this.chatLists = chatLists;
        notifyDataSetChanged();
    }

    /**
     * Switching the header shifts every chat position by one, so the whole list is refreshed
     * rather than single items.
     */
    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
        notifyDataSetChanged();
    }

    private OnHeaderClickListener mOnHeaderClickListener;

    public interface OnHeaderClickListener {
        void onItemClick(View view, int position, ReplyBeen replyBeen);
    }

    /**
     * Only stores the list and does not notify, so rows show no change until the next bind of the
     * header.
     */
    public void setQuesions(List<ReplyBeen> mQuesions) {
        this.mQuesions = mQuesions;
    }
}
