/*
 * Caps a RecyclerView's size along its layout axis at mMaxLine items. When there are more items
 * than that, isAutoMeasureEnabled switches off auto-measure and onMeasure sizes the view from item
 * 0 alone. Otherwise both defer to LinearLayoutManager.
 */
package util

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Description:一个可设置最大行数的：LinearLayoutManager
 */
class MaxLineLinearLayoutManager: LinearLayoutManager {

    /**
     * 最大行数
     */
    private var mMaxLine = 0

    /**
     * constructor
     * @param context 上下文
     * @param maxLine 最大行数
     */
    constructor(context: Context,maxLine:Int):super(context){
        // Rejecting maxLine below 1 keeps the size multiplication from producing zero or negative
        // sizes.
        Helper.checkMaxCount(maxLine)
        mMaxLine = maxLine
    }

    /**
     * constructor
     * @param context 上下文
     * @param orientation 布局方向
     * @param reverseLayout 是否反向布局
     * @param maxLine 最大行数
     */
    constructor(context: Context, orientation: Int,  reverseLayout: Boolean, maxLine: Int):
        super(context,orientation,reverseLayout){
        Helper.checkMaxCount(maxLine)
        mMaxLine = maxLine
    }


    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val itemCount = itemCount
        //超过最大行数时才按第0个item限制尺寸；没有数据时取第0个会抛异常
        if (itemCount>mMaxLine&&itemCount!=0){
            //位子0处的view
            val oneView = recycler.getViewForPosition(0)
            // The view is attached only briefly, so it can be measured with its margins and
            // decoration insets, and is then recycled so it does not stay in the layout.
            addView(oneView)
            //测量item的View
            measureChildWithMargins(oneView,0,0)
            var widthSize = getDecoratedMeasuredWidth(oneView)
            var heightSize = getDecoratedMeasuredHeight(oneView)
            //回收该item的View
            removeAndRecycleView(oneView,recycler)

            val widthMode = View.MeasureSpec.getMode(widthSpec)
            val heightMode = View.MeasureSpec.getMode(heightSpec)

            // Only the scroll axis is multiplied. For example, a vertical list with maxLine 3, 10
            // items and item 0 48px tall gets a height of 144, while its width takes the exact
            // spec size or else item 0's width.
            if (orientation == LinearLayoutManager.HORIZONTAL){
                //水平方向的：LinearLayout
                if (heightMode == View.MeasureSpec.EXACTLY){
                    //高模式是一个确切的值
                    heightSize = View.MeasureSpec.getSize(heightSpec)

                }

                //设置最大行
                widthSize *=mMaxLine

            }else{
                //竖直方向的：LinearLayout
                if (widthMode == View.MeasureSpec.EXACTLY){
                    //宽模式是一个确切的值
                    widthSize = View.MeasureSpec.getSize(widthSpec)

                }

                //设置最大行
                heightSize *= mMaxLine

            }
            setMeasuredDimension(widthSize,heightSize)

        }else{
            // At or below the cap, the view wraps its items normally.
            super.onMeasure(recycler, state, widthSpec, heightSpec)

        }

    }

    /**
     * Returning false when items exceed mMaxLine makes RecyclerView use the onMeasure override
     * above instead of auto-measuring.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        val itemCount = itemCount
        return itemCount <=mMaxLine&&super.isAutoMeasureEnabled()
    }
}
