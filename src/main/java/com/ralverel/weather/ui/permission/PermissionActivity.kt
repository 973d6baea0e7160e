/*
 * Shows a privacy notice and then a permission chooser before entering the app. initData renders
 * the notice HTML with a clickable privacy-policy link and wires up the clicks; agreeing reveals
 * the permission panel, where the location, storage and phone rows toggle check marks. The
 * visibility of those check marks is the only selection state: getPermission reads it to build the
 * request list, and getLocation either asks for those permissions or goes straight to /app/main.
 * Every result of the request ends at /app/main, while declining the panel routes to /weather/add.
 */
package com.ralverel.weather.ui.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.R
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.databinding.ActivityPermissionBinding
import com.solbevex.auth.api.AuthApi

class PermissionActivity : BaseActivity<ActivityPermissionBinding, BaseViewModel>(),
    View.OnClickListener {

    override val uiViewModel = BaseViewModel()
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; the two uses must
     * agree, or the result is ignored and the screen never moves on.
     */
    private val LOCATION_CODE = 101


    override fun initData() {
        setStatusVisible(View.GONE)
        val bar = ImmersionBar.with(this)
        hideStatusBar()
        bar.init()
        // LinkMovementMethod is what lets the ClickableSpan below receive taps; without it the
        // link text renders but does nothing.
        binding.tv.movementMethod = LinkMovementMethod.getInstance()
        val spanned: Spanned = Html.fromHtml(getString(R.string.string_permission))
        val span: CharSequence = spanned
        val sp = SpannableString(span)
        // Finds the privacy-policy title, brackets included, in the rendered text, so the span
        // runs from there for exactly the title's length.
        val start = span.indexOf("《隐私政策》")
        sp.setSpan(
            UserTipsSpan(ApiConstants.privacyAgreement),
            start,
            start + "《隐私政策》".length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        binding.tv.text = sp
        initListener()
        AuthApi.privacy(this, getString(R.string.app_name))
    }

    fun initListener() {
        binding.tvAgree.setOnClickListener(this)
        binding.tvDisagree.setOnClickListener(this)
        binding.permission.tvAllow.setOnClickListener(this)
        binding.permission.tvDisallow.setOnClickListener(this)
        binding.permission.local.setOnClickListener(this)
        binding.permission.storage.setOnClickListener(this)
        binding.permission.mobile.setOnClickListener(this)
    }

    /**
     * All seven listeners registered in initListener arrive here and are told apart by view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Agreeing only reveals the permission panel; nothing is requested until tvAllow is
            // tapped.
            R.id.tvAgree -> {
                binding.permission.layoutPermission.visibility = View.VISIBLE
            }
            R.id.tvDisagree -> {
                finish()
            }
            R.id.tvAllow -> {
                getLocation()
            }
            // Declining permissions hides the panel, shows a warning toast and routes to
            // /weather/add rather than the /app/main route used by the other exits.
            R.id.tvDisallow -> {
                binding.permission.layoutPermission.visibility = View.GONE
                ToastUtils.showShort("缺少权限会影响使用体验")
                Navigator.to("/weather/add")
                finish()
            }
            // Each of the three rows toggles its check mark between GONE and VISIBLE;
            // getPermission later treats VISIBLE as selected.
            R.id.local -> {
                if (binding.permission.localCheck.visibility == View.GONE) {
                    binding.permission.localCheck.visibility = View.VISIBLE
                } else {
                    binding.permission.localCheck.visibility = View.GONE
                }
            }
            R.id.storage -> {
                if (binding.permission.storageCheck.visibility == View.GONE) {
                    binding.permission.storageCheck.visibility = View.VISIBLE
                } else {
                    binding.permission.storageCheck.visibility = View.GONE
                }
            }
            R.id.mobile -> {
                if (binding.permission.mobileCheck.visibility == View.GONE) {
                    binding.permission.mobileCheck.visibility = View.VISIBLE
                } else {
                    binding.permission.mobileCheck.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 用户提示Span
     */
    private class UserTipsSpan(private val mUrl: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            Navigator.toWebView(mUrl, "隐私声明")
        }

        /**
         * Super is not called, so the span draws neither the underline nor the default link colour
         * and keeps the notice's own text style.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Common exit of the permission flow; finish() removes this screen, so going back does not
     * return to it.
     */
    private fun jump2Welcome() {
        Navigator.to("/app/main")
        finish()
    }

    /**
     * Location adds fine and coarse, storage adds write and read, and phone adds READ_PHONE_STATE;
     * with all three checked the array has five entries, and with none it is empty.
     */
    private fun getPermission(): Array<String> {
        val permissions = mutableListOf<String>()
        if (binding.permission.localCheck.visibility == View.VISIBLE) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (binding.permission.storageCheck.visibility == View.VISIBLE) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (binding.permission.mobileCheck.visibility == View.VISIBLE) {
            permissions.add(Manifest.permission.READ_PHONE_STATE)
        }
        return permissions.toTypedArray()
    }

    /**
     * 获取定位
     */
    private fun getLocation() {
        // Below API 23 this block is skipped and the method returns without navigating, so tapping
        // Allow has no visible effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission = getPermission()
            // A request is made only when at least one of the four checked permissions is missing
            // and at least one row is checked; otherwise the flow goes straight to the main route.
            if (hasLocationPermission() && permission.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    this,
                    permission,
                    LOCATION_CODE
                )
            } else {
                jump2Welcome();
            }
        }
    }


    /**
     * 定位、存储、电话权限中有任一未授予时返回true
     */
    private fun hasLocationPermission(): Boolean {
        // Compares against 0, the value of PERMISSION_GRANTED; only these four permissions are
        // checked.
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != 0
                || ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) != 0
                || ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != 0
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != 0
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result for this code leads to the main route; the two branches differ only in the
        // warning toast.
        if (requestCode == LOCATION_CODE) {
            //授权应用获取位置权限
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                jump2Welcome()
            } else {
                ToastUtils.showShort("缺少权限会影响使用体验")
                jump2Welcome()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_permission
    }

    override fun showToolbar(): Boolean {
        return false
    }


}
