/*
 * Supplies the pages of a ViewPager that shows the user's file records as cards, with add pages in
 * free slots for users whose fee level is not 0. The number of pages comes from the current user,
 * read from UsersManager on each call, and not from the file list: none without a user, one when
 * fee_level is 0, otherwise three. instantiateItem chooses a file card or an add card from the fee
 * level, the list size and the position. It inflates that card into the container and returns the
 * view itself as the page key, which isViewFromObject and destroyItem rely on. Taps on cards go to
 * the item listener and taps on add pages go to the add listener, each with the page position.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.UsersManager;

import java.util.ArrayList;
import java.util.List;

public class FilePageAdapter extends PagerAdapter {

    /**
     * Held by reference from the constructor; instantiateItem reads a record by page position, so
     * the list must hold a record for every page that shows a card.
     */
    private List<FileBeen> mFileBeens = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnAddClickListener mOnAddClickListener;


    public FilePageAdapter(Context context, List<FileBeen> fileBeens) {
        this.mFileBeens = fileBeens;
        mContext = context;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnAddListener(OnAddClickListener listener) {
        this.mOnAddClickListener = listener;
    }

    /**
     * Called when an add page is tapped.
     */
    public interface OnAddClickListener {
        void onAddClick(View view, int position);
    }

    /**
     * Called when a file card is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getCount() {
        // Stays 0 when no user is stored, so the pager then shows no pages.
        int count = 0;

        UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        if (userBeen == null) return count;
        // For example, fee_level 0 gives 1 page, and fee_level 1 or any other value gives 3 pages,
        // whatever the list size.
        if (userBeen.fee_level == 0) {
            count = 1;
        } else {
            count = 3;
        }

        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View v;

        // The user is read again here rather than cached, so the layout of the pages follows the
        // user's current fee level.
        UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);

        // At fee level 0 each page is a card for the record at its position; with getCount at 1,
        // that is only record 0.
        if(userBeen.fee_level==0){ //普通用户 只有一本档案
            v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_file2, container, false);
            TextView tv_file_name = v.findViewById(R.id.tv_file_name);
            TextView tv_birth = v.findViewById(R.id.tv_birth);
            FileBeen fileBeen = mFileBeens.get(position);
            tv_file_name.setText(fileBeen.name);

            // Builds the same birth text as the file list: the first two hyphens become the year
            // and month words and the day word is appended. The gender word and the Dateutils
            // month count are then joined to it with spaced dots.
            String birth = fileBeen.birthday.replaceFirst("-", mContext.getString(R.string.year));
            birth = birth.replaceFirst("-", mContext.getString(R.string.month));

            birth += mContext.getString(R.string.day);

            int m= Dateutils.getDxMonth(fileBeen.birthday);

            // Only gender 1 gets the male word; other values get the female word.
            if (fileBeen.gender == 1) {
                birth =mContext.getString(R.string.male) +" · "+ birth +" · "+m+mContext.getString(R.string.month_year);
            } else {
                birth = mContext.getString(R.string.female) +" · "+ birth +" · "+m+mContext.getString(R.string.month_year);
            }
            tv_birth.setText(birth);
            // The view must be attached here, because the pager expects instantiateItem to add the
            // view it returns.
            container.addView(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            });
        }else{ //VIP用户
            // At other fee levels there are three pages, and positions past the last record become
            // add pages. For example, with one record, page 0 is its card and pages 1 and 2 are
            // add pages.
            if(mFileBeens.size()==1){ //用户只有一本档案
                if(position==0){ //显示第一本档案
                    v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_file2, container, false);
                    TextView tv_file_name = v.findViewById(R.id.tv_file_name);
                    TextView tv_birth = v.findViewById(R.id.tv_birth);
                    FileBeen fileBeen = mFileBeens.get(position);
                    tv_file_name.setText(fileBeen.name);

                    String birth = fileBeen.birthday.replaceFirst("-", mContext.getString(R.string.year));
                    birth = birth.replaceFirst("-", mContext.getString(R.string.month));

                    birth += mContext.getString(R.string.day);

                    int m= Dateutils.getDxMonth(fileBeen.birthday);

                    if (fileBeen.gender == 1) {
                        birth =mContext.getString(R.string.male) +" · "+ birth +" · "+m+mContext.getString(R.string.month_year);
                    } else {
                        birth = mContext.getString(R.string.female) +" · "+ birth +" · "+m+mContext.getString(R.string.month_year);
                    }
                    tv_birth.setText(birth);
                    container.addView(v);

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(view, position);
                            }
                        }
                    });
                }else{ //添加档案
                    // The add page shows no record; tapping it reports the page position to the
                    // add listener.
                    v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_add_file2, container, false);
                    container.addView(v);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnAddClickListener != null) {
                                mOnAddClickListener.onAddClick(view, position);
                            }
                        }
                    });
                }

            }else if(mFileBeens.size()==2){
                // For example, with two records, pages 0 and 1 are their cards and page 2 is the
                // add page.
                if(position==0||position==1){ //显示第一或者第二本档案
                    v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_file2, container, false);
                    TextView tv_file_name = v.findViewById(R.id.tv_file_name);
                    TextView tv_birth = v.findViewById(R.id.tv_birth);
                    FileBeen fileBeen = mFileBeens.get(position);
                    tv_file_name.setText(fileBeen.name);

                    String birth = fileBeen.birthday.replaceFirst("-", mContext.getString(R.string.year));
                    birth = birth.replaceFirst("-", mContext.getString(R.string.month));

                    birth += mContext.getString(R.string.day);

                    int m= Dateutils.getDxMonth(fileBeen.birthday);

                    if (fileBeen.gender == 1) {
                        birth =mContext.getString(R.string.male) +" · "+ birth +" · "+m+mContext.getString(R.string.month_year);
                    } else {
                        birth = mContext.getString(R.string.female) +" · "+ birth +" · "+m+mContext.getString(R.string.month_year);
                    }
                    tv_birth.setText(birth);
                    container.addView(v);

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(view, position);
                            }
                        }
                    });
                }else{ //添加档案
                    v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_add_file2, container, false);
                    container.addView(v);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnAddClickListener != null) {
                                mOnAddClickListener.onAddClick(view, position);
                            }
                        }
                    });
                }
            }else{ //会员三本档案都在

                // Any other list size reaches this branch, which builds a card for every position
                // and no add page; with three records that is one card for each.
                v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_file2, container, false);
                TextView tv_file_name = v.findViewById(R.id.tv_file_name);
                TextView tv_birth = v.findViewById(R.id.tv_birth);
                FileBeen fileBeen = mFileBeens.get(position);
                tv_file_name.setText(fileBeen.name);

                String birth = fileBeen.birthday.replaceFirst("-", mContext.getString(R.string.year));
                birth = birth.replaceFirst("-", mContext.getString(R.string.month));

                birth += mContext.getString(R.string.day);

                int m= Dateutils.getDxMonth(fileBeen.birthday);

                if (fileBeen.gender == 1) {
                    birth =mContext.getString(R.string.male) +" · "+ birth +" · "+m+mContext.getString(R.string.month_year);
                } else {
                    birth = mContext.getString(R.string.female) +" · "+ birth +" · "+m+mContext.getString(R.string.month_year);
                }
                tv_birth.setText(birth);
                container.addView(v);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, position);
                        }
                    }
                });
            }


        }



        // The returned view is the key object that is later passed to isViewFromObject and
        // destroyItem.
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView done in instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        Log.d("jimmy_Page", "getCount():" + getCount());
        // A single page fills the pager's width; with more pages each takes 0.8 of it, so part of
        // the next card shows beside the current one.
        if (getCount() == 1) {
            return 1f;
        }
        return 0.8f;
    }
}
