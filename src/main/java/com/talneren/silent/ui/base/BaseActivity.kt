/*
 * Base activity giving subclasses a translucent status bar, optional dark status-bar text,
 * keyboard dismissal on taps outside the focused EditText, and page tracking. onCreate pushes the
 * activity onto ActiivtyStack and onDestroy pops it, so each instance stays registered for its
 * lifetime. onResume and onPause bracket a MobclickAgent page under mPageName. dispatchTouchEvent
 * leaves a fixed set of activity types out of keyboard dismissal.
 */
package com.talneren.silent.ui.base

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.talneren.dingdang.AssistantActivity
import com.talneren.dingdang.ConsultationActivity
import com.talneren.dingdang.InquiriesActivity
import com.talneren.dingdang.NewConsultationActivity
import com.talneren.dingdang.NewInsqurieActivity
import com.talneren.dingdang.pg.SupplementActivity
import com.talneren.dingdang.util.ActiivtyStack
import com.talneren.dingdang.util.StateBarTranslucentUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent

open class BaseActivity : AppCompatActivity() {
    private var x1 = 0f
    private var x2 = 0f
    private var changeToMain = false
    open var mFirebaseAnalytics: FirebaseAnalytics? = null
    open var imageView: ImageView? = null
    open var isEditFlg = false
    open var isNeedDraview = true
    private var y1 = 0f
    private var y2 = 0f
    /**
     * Subclasses set this before onResume, since the same name must reach both onPageStart and
     * onPageEnd.
     */
    open var mPageName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StateBarTranslucentUtils.setStateBarTranslucent(this)
        // Subclasses opt in by overriding needChangeStatusColor, which returns false by default.
        if (needChangeStatusColor()) {
            changStatusTextColor()
        }
        ActiivtyStack.getScreenManager().pushActivity(this)
        Log.d("Dev_name", "mPageName:$mPageName")
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    private fun changStatusTextColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarLightMode(this, true)
        }
    }

    /**
     * Returns true only on M and above, where the flags exist; lower versions leave the window
     * unchanged.
     */
    open fun setStatusBarLightMode(activity: Activity, isFontColorDark: Boolean): Boolean {
        var result = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFontColorDark) {
                // Assignment replaces every existing visibility flag, so only these two remain;
                // the dark-text false case clears all flags to 0.
                activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                activity.window.decorView.systemUiVisibility = 0
            }
            result = true
        }
        return result
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN in activities outside the listed types checks the keyboard; moves, ups
        // and the excluded activities go straight to the else branch.
        return if (ev.action == MotionEvent.ACTION_DOWN &&
            (this !is ConsultationActivity &&
                    this !is NewConsultationActivity) &&
            this !is InquiriesActivity && this !is AssistantActivity &&
            this !is NewInsqurieActivity && this !is SupplementActivity
        ) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                val imm =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // v is non-null here because isShouldHideInput returns true only for a non-null
                // EditText.
                imm.hideSoftInputFromWindow(v!!.windowToken, 0)
            }
            super.dispatchTouchEvent(ev)
        } else {
            // Dispatches to the window's views and falls back to onTouchEvent without calling
            // super.dispatchTouchEvent.
            if (window.superDispatchTouchEvent(ev)) true else onTouchEvent(ev)
        }
    }

    /**
     * Compares the touch point with the view's bounds in window coordinates; null or non-EditText
     * views return false.
     */
    open fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // The bounds test is strict, so an EditText with left 100 and width 200 treats a tap
            // at x = 300 as outside and hides the keyboard.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        ActiivtyStack.getScreenManager().popActivity(this)
    }

    override fun onResume() {
        super.onResume()
        Log.d("Dev_name", "onResume mPageName$mPageName")
        // Paired with onPageEnd in onPause, so each visible period is reported once under
        // mPageName.
        MobclickAgent.onPageStart(mPageName)
    }

    override fun onPause() {
        super.onPause()
        Log.d("Dev_name", "onPause mPageName$mPageName")
        MobclickAgent.onPageEnd(mPageName)
    }

    /**
     * Overriding this to return true gives dark status-bar text on M and above.
     */
    protected open fun needChangeStatusColor(): Boolean {
        return false
    }
}
