/*
 * A popup menu whose view is inflated once at construction and whose five entries are wired in the
 * init block. Each entry runs its action, such as clearing the cache, opening app settings or
 * navigating to a page, and then calls dismiss. showPop sets the content, size and background and
 * shows the popup at an absolute position. The overridden dismiss notifies a single optional
 * listener, so that listener should be set before the popup can close.
 */
package com.ralverel.weather.ui.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_common.utils.DataCleanManager
import com.gallevel.conference.ui_common.utils.PermissionUtil
import com.ralverel.weather.R
import com.ralverel.weather.data.ApiConstants

class MMoreDialog(val context: Context) : PopupWindow() {

    /**
     * Called after every dismiss call, including those made by each menu entry; while it is null,
     * closing has no callback.
     */
    private var onDismissListener: OnDismissListener? = null

    /**
     * Inflated without a parent, so its click handlers can be attached in init before showPop
     * makes it the content view.
     */
    private var popView: View = View.inflate(context, R.layout.m_dialog_more_new, null)

    init {
        val tvClearCache = popView.findViewById<TextView>(R.id.tvClearCache)
        val tvPermissionSetting = popView.findViewById<TextView>(R.id.tvPermissionSetting)
        val tvAboutUs = popView.findViewById<TextView>(R.id.tvAboutUs)
        val tvPrivacyAgreement = popView.findViewById<TextView>(R.id.tvPrivacyAgreement)
        val tvFeedback = popView.findViewById<TextView>(R.id.tvFeedback)

        tvClearCache.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The size is read before clearing, so the toast reports the amount removed rather
                // than the remaining size.
                val totalCacheSize = DataCleanManager.getTotalCacheSize(context)
                DataCleanManager.clearAllCache(context)
                ToastUtils.showShort("清理缓存$totalCacheSize")
                dismiss()
            }
        })
        tvPermissionSetting.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PermissionUtil.getAppDetailSettingIntent(context)
                dismiss()
            }
        })
        tvAboutUs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Navigator.to("/app/about/us")
                dismiss()
            }
        })
        tvPrivacyAgreement.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Navigator.toWebView(ApiConstants.privacyAgreement, "隐私声明")
                dismiss()
            }
        })
        tvFeedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This entry only closes the popup.
                dismiss()
            }
        })
    }

    fun showPop(parentView: View, offsetX: Int, offsetY: Int) {
        contentView = popView
        // A fixed width of 100 dp, converted to pixels for the screen density; the height follows
        // the content.
        width = SizeUtils.dp2px(100f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A non-null background, together with outside-touchable and focusable, lets outside
        // touches and the back key close the popup.
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        // The offsets are measured from the top-start corner of the window that holds parentView.
        showAtLocation(parentView, Gravity.START or Gravity.TOP, offsetX, offsetY)

    }

    /**
     * Wraps the base dismiss so that every close made through it reaches the listener.
     */
    override fun dismiss() {
        super.dismiss()
        onDismissListener?.onDialogDismiss()
    }

    /**
     * Keeps only one listener; a later call replaces the earlier one.
     */
    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        this.onDismissListener = onDismissListener
    }

    interface OnDismissListener {
        fun onDialogDismiss()
    }

}
