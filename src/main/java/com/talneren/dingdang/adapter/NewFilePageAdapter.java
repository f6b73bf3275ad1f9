/*
 * Pages a member's files in a ViewPager, with the number of pages set by the member's fee level
 * rather than by the list alone. getCount reads the current user on each call, and instantiateItem
 * reads it again. For each page, instantiateItem picks by level and file count between a file card
 * built by addFile and an add or unlock card. Each card passes its clicks, with the page position,
 * to one of four optional listeners set through the setters. Pages are the views themselves, so
 * isViewFromObject compares by identity and destroyItem just removes the view.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.UsersManager;

import java.util.ArrayList;
import java.util.List;

public class NewFilePageAdapter extends PagerAdapter {
    /**
     * Kept by reference from the constructor, not copied; addFile indexes it directly by page
     * position.
     */
    private List<FileBeen> mFileBeens = new ArrayList<>();
    /**
     * Used only for string resources in addFile; the user lookups use the application-wide context
     * instead.
     */
    private Context mContext;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnItemClickListener = onClickListener;
    }

    /**
     * Each listener is optional; every click handler checks for null before calling, so a card
     * whose listener is unset does nothing when clicked.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnAddListener(OnAddClickListener onAddListener) {
        mOnAddClickListener = onAddListener;
    }

    private OnAddClickListener mOnAddClickListener;

    public void setUnlockSecondListener(OnUnlockSecondListener unlockSecondListener) {
        mOnUnlockSecondListener = unlockSecondListener;
    }
    private OnUnlockSecondListener mOnUnlockSecondListener;

    public void setUnlockThirdListener(OnUnlockThirdListener unlockThirdListener) {
        mOnUnlockThirdListener = unlockThirdListener;
    }
    private OnUnlockThirdListener mOnUnlockThirdListener;

    public NewFilePageAdapter(Context context, List<FileBeen> fileBeens) {
        this.mFileBeens = fileBeens;
        this.mContext = context;
    }

    /**
     * Returns 0 when no user is stored. Level 0 shows every file, level 1 always gives two pages,
     * and levels 2 and 3 always give three, whatever the list size. For example, a level-2 user
     * with one file still gets three pages. Any other level gives 0.
     */
    @Override
    public int getCount() {
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        if(userInfo == null){
            return 0;
        }
        if (userInfo.fee_level == 0) {//普通会员
            return mFileBeens.size();
        } else if (userInfo.fee_level == 1) {//体验会员
            return 2;
        } else if (userInfo.fee_level == 2 || userInfo.fee_level == 3) {//季卡、半年卡、年卡会员
            return 3;
        }
        return 0;
    }

    @Override
    public float getPageWidth(int position) {
        Log.d("jimmy_Page","getCount():"+getCount());
        if(getCount() == 1){
            return 1.0f;
        }
        return 0.9f;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        View item = null;
        if (userInfo.fee_level == 0) {//普通会员
            item = addFile(null, container, position);
        } else if (userInfo.fee_level == 1) {//体验会员
            // A level-1 user with fewer than two files sees a file on page 0 and an unlock-second
            // card on page 1; with two or more files, both pages are files.
            if (mFileBeens.size() < 2) {//限制只能体验两个档案

                if (position == 0) {
                    item =  addFile(null, container, position);
                } else {
                    item =  LayoutInflater.from(container.getContext()).inflate(R.layout.item_unlock_second, container, false);
                    container.addView(item);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnUnlockSecondListener != null) {
                                mOnUnlockSecondListener.onUnlockSecondClick(v, position);
                            }
                        }
                    });
                }
            } else {
                item =  addFile(null, container , position);
            }
        } else if (userInfo.fee_level == 2) {//季卡
            // At level 2 with one file, page 0 is the file, page 1 an add card and page 2 an
            // unlock-third card.
            if (mFileBeens.size() == 1) {
                if (position == 0) {
                    item =  addFile(null, container, position);
                } else if (position == 1) {
                    item =  LayoutInflater.from(container.getContext()).inflate(R.layout.item_add_file2, container, false);
                    container.addView(item);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnAddClickListener != null) {
                                mOnAddClickListener.onAddClick(v, position);
                            }
                        }
                    });
                } else {
                    item =  LayoutInflater.from(container.getContext()).inflate(R.layout.item_unlock_third, container, false);
                    container.addView(item);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnUnlockThirdListener != null) {
                                mOnUnlockThirdListener.onUnlockThirdClick(v, position);
                            }
                        }
                    });
                }
            } else if (mFileBeens.size() >= 3) {

                item =  addFile(null,container, position);
            } else {
                // Remaining level-2 case: pages 0 and 1 are files and page 2 is the unlock-third
                // card.
                if (position == 0 || position == 1) {
                    item =  addFile(null, container, position);
                } else {
                    item =  LayoutInflater.from(container.getContext()).inflate(R.layout.item_unlock_third, container, false);
                    container.addView(item);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnUnlockThirdListener != null) {
                                mOnUnlockThirdListener.onUnlockThirdClick(v, position);
                            }
                        }
                    });
                }
            }
        } else {//半年、年会员
            if (mFileBeens.size() >= 3) {
                item =  addFile(null,container, position);
            } else if (mFileBeens.size() == 2) {
                if (position == 0 || position == 1) {
                    item =  addFile(null, container, position);
                } else {
                    item =  LayoutInflater.from(container.getContext()).inflate(R.layout.item_add_file2, container, false);
                    container.addView(item);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnAddClickListener != null) {
                                mOnAddClickListener.onAddClick(v, position);
                            }
                        }
                    });
                }
            } else if (mFileBeens.size() == 1) {
                if (position == 0) {
                    item =  addFile(null, container, position);
                } else {
                    item =  LayoutInflater.from(container.getContext()).inflate(R.layout.item_add_file2, container, false);
                    container.addView(item);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnAddClickListener != null) {
                                mOnAddClickListener.onAddClick(v, position);
                            }
                        }
                    });
                }
            }
        }
        return item;
    }

    /**
     * The passed item is ignored and replaced by a freshly inflated card; callers pass null.
     */
    private View addFile(View item, @NonNull ViewGroup container, int position) {
        item =  LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_file2, container, false);
        TextView file_name = item.findViewById(R.id.tv_file_name);
        TextView birth_male = item.findViewById(R.id.tv_birth);
        FileBeen fileBeen = mFileBeens.get(position);
        file_name.setText(fileBeen.name);
        // Builds the shown date by replacing the first two hyphens with the year and month strings
        // and then appending the day string, so "2020-05-17" becomes "2020" + year + "05" + month
        // + "17" + day.
        String year = fileBeen.birthday.replaceFirst("-", mContext.getString(R.string.year));
        String month = year.replaceFirst("-", mContext.getString(R.string.month));
        String date = month + mContext.getString(R.string.day);
        // The number from Dateutils.getDxMonth is shown with the month_year suffix.
        int age =  Dateutils.getDxMonth(fileBeen.birthday);
        // Gender 1 picks the male string; any other value picks the female one.
        birth_male.setText(fileBeen.gender == 1 ? mContext.getString(R.string.male) + " · " + date + " · " + age
                + mContext.getString(R.string.month_year) : mContext.getString(R.string.female) + " · " + date + " · " + age
                + mContext.getString(R.string.month_year));

        // The card is attached here, so callers must not add it to the container again.
        container.addView(item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Works because instantiateItem returns the inflated view as the page key.
        container.removeView((View) object);
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
    public interface OnUnlockSecondListener{
        void onUnlockSecondClick(View view,int position);
    }
    public interface OnUnlockThirdListener{
        void onUnlockThirdClick(View view,int position);
    }
    public interface OnAddClickListener{
        void onAddClick(View view,int position);
    }

}
