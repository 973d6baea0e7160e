/*
 * Runs a three-page welcome pager, then the privacy and permission step that leads into the app.
 * initData wires the pager, a page-change callback and click listeners on a permission panel.
 * Reaching the third page calls AuthApi.privacy, and agreeing there calls getLocation through
 * privacyListener. getLocation turns the ticked rows of the panel into a runtime permission
 * request; either onRequestPermissionsResult or a direct skip then navigates to "/app/main" and
 * finishes. The tick marks are held only as view visibility, which onClick toggles and
 * getCheckedPermissions reads back.
 */
package com.ralverel.weather.ui.splash

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.R
import com.ralverel.weather.databinding.ActivityWelcomeBinding
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.api.AuthListener

class WelcomeActivity : BaseActivity<ActivityWelcomeBinding, BaseViewModel>(), View.OnClickListener {
    private val tag = "WelcomeActivity"
    override val uiViewModel = BaseViewModel()
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only reacts when the
     * returned code equals it.
     */
    private val LOCATION_CODE = 101
    /**
     * Assigned in initData from the binding; as a lateinit it throws if read before initData has
     * run.
     */
    lateinit var permission: LinearLayout


    /**
     * Holds the views of one item_welcome page, looked up once when the holder is built, and fills
     * them from a WelcomeItemData.
     */
    class WelcomeHolder constructor(val view: View, val permission: LinearLayout) : RecyclerView.ViewHolder(view) {
        private val img = view.findViewById<ImageView>(R.id.iv_img)
        private val title = view.findViewById<TextView>(R.id.tv_title)
        private val subtitle = view.findViewById<TextView>(R.id.tv_subtitle)
        private val dot1 = view.findViewById<View>(R.id.v_1)
        private val dot2 = view.findViewById<View>(R.id.v_2)
        private val llIndicator = view.findViewById<View>(R.id.ll_indicator)
        private val btEntry = view.findViewById<View>(R.id.bt_entry)

        /**
         * Each page branch resets both the indicator row and the entry button, so a recycled
         * holder shows the right state for pages 1 to 3. Page 3 leaves the dots as they were
         * because their row is hidden. Any other page value only updates the image and texts and
         * keeps visibility from earlier binding. Example: page 2 turns dot2 blue and dot1 grey.
         */
        fun setView(welcomeItemData: WelcomeItemData, blue: Drawable) {
            img.setImageResource(welcomeItemData.titleImage)
            title.text = welcomeItemData.title
            title.setTextColor(welcomeItemData.titleColor)
            subtitle.text = welcomeItemData.subtitle
            if (welcomeItemData.page == 1) {
                llIndicator.visibility = View.VISIBLE
                btEntry.visibility = View.GONE
                dot1.background = blue
                dot2.setBackgroundResource(R.drawable.shape_round_grey_welcome)
            } else if (welcomeItemData.page == 2) {
                llIndicator.visibility = View.VISIBLE
                btEntry.visibility = View.GONE
                dot2.background = blue
                dot1.setBackgroundResource(R.drawable.shape_round_grey_welcome)
            } else if (welcomeItemData.page == 3) {
                llIndicator.visibility = View.GONE
                btEntry.visibility = View.VISIBLE
                // Tapping the entry button opens the main route and then closes the hosting
                // activity through finishActivity.
                btEntry.setOnClickListener {
                    Navigator.to("/app/main")
                    finishActivity(it)
                }
            }
        }

        /**
         * Finishes only when the view's context is the WelcomeActivity itself; with any other
         * context, such as a wrapper, the screen stays open after navigation.
         */
        private fun finishActivity(view: View) {
            if (view.getContext() is WelcomeActivity) {
                (view.getContext() as WelcomeActivity).finish()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_welcome
    }

    /**
     * Adapter over a fixed list that creates a WelcomeHolder for each inflated item_welcome view
     * and binds the item at the same position with the shared blue drawable.
     */
    class WelcomeAdapter(
        private val list: List<WelcomeItemData>,
        val blue: Drawable,
        val permission: LinearLayout,
    ) : RecyclerView.Adapter<WelcomeHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelcomeHolder {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welcome, parent, false)
            return WelcomeHolder(view, permission)
        }

        override fun onBindViewHolder(holder: WelcomeHolder, position: Int) {
            holder.setView(list[position], blue)
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }

    override fun initData() {
        // Hides the status area through the base class and ImmersionBar before the pager is shown.
        setStatusVisible(View.GONE)
        val immersionBar = ImmersionBar.with(this)
        hideStatusBar()
        immersionBar.init()
        // One drawable instance is shared by every page to mark the current dot.
        val blue = resources.getDrawable(R.drawable.shape_round_blue_welcome)
        binding.permission.layoutPermission.also { permission = it }
        // Pages come from createData, so positions 0, 1 and 2 hold pages 1, 2 and 3.
        binding.viewPager.adapter = com.ralverel.weather.ui.splash.WelcomeAdapter(createData(), blue)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Position 2 is the third and last page. The check runs on each selection, so
                // swiping away and back to it calls AuthApi.privacy again.
                if (position >= 2) {
                    AuthApi.privacy(this@WelcomeActivity, getString(R.string.app_name))
                }
            }
        })
        binding.permission.tvAllow.setOnClickListener(this)
        binding.permission.tvDisallow.setOnClickListener(this)
        binding.permission.local.setOnClickListener(this)
        binding.permission.storage.setOnClickListener(this)
        binding.permission.mobile.setOnClickListener(this)
        // Paired with the removal in onDestroy so the listener does not outlive this activity.
        AuthApi.add(privacyListener)
    }

    // Agreeing to privacy goes straight into the permission request, or to the main screen
    // when nothing needs asking. Registered while this screen lives.
    private val privacyListener = object : AuthListener {
        override fun onPrivacyAgree() {
            getLocation()
        }
    }

    override fun onDestroy() {
        AuthApi.remove(privacyListener)
        super.onDestroy()
    }

    /**
     * Page numbers must run 1, 2, 3 in list order, because setView picks the dot colours and the
     * entry button from page, not from the position.
     */
    private fun createData(): List<WelcomeItemData> {
        val welcomeItemData1 = WelcomeItemData(R.drawable.pic_wel_1, "天 气 变 化", Color.parseColor("#00AEF0"), "提 前 知 晓", 1)
        val welcomeItemData2 = WelcomeItemData(R.drawable.pic_wel_2, "生 活 提 醒", Color.parseColor("#FFB635"), "知 你 冷 暖", 2)
        val welcomeItemData3 = WelcomeItemData(R.drawable.pic_wel_3, "任 务 奖 励", Color.parseColor("#FB0B23"), "赚 钱 不 停", 3)
        return listOf(welcomeItemData1, welcomeItemData2, welcomeItemData3)
    }

    /**
     * Navigates to the main route and closes this screen, so back does not return to the welcome
     * pages.
     */
    private fun jump2Welcome() {
        Navigator.to("/app/main")
        finish()
    }

    /**
     * Builds the request from the tick marks. Example: ticking the location and phone rows gives
     * ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION and READ_PHONE_STATE in that order, and no
     * ticks gives an empty array.
     */
    private fun getCheckedPermissions(): Array<String> {
        val permissions: MutableList<String> = ArrayList()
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

    private fun getLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val strings: Array<String> = getCheckedPermissions()
            // A request is made only when some location, write-storage or phone-state permission
            // is still missing and at least one box is ticked; otherwise the user goes straight to
            // the main screen. Below API level M nothing happens here.
            if (hasLocationPermission() && strings.size > 0) {
                ActivityCompat.requestPermissions(this, strings, LOCATION_CODE)
            } else {
                jump2Welcome()
            }
        }
    }

    // True when any of these permissions has not been granted yet
    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Continues to the main screen in both branches; a denial only adds a short toast. Only the
     * first two results are checked, which are the fine and coarse grants when location is ticked.
     * A single-permission request passes on its one result, because size below 2 skips the second
     * check. Example: with storage and phone ticked there are three results, and a denied phone
     * grant at index 2 still counts as success.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            LOCATION_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (grantResults.size < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)
                ) {
                    jump2Welcome()
                } else {
                    ToastUtils.showShort("缺少权限会影响使用体验")
                    jump2Welcome()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Shows the permission panel so its rows and its allow and disallow buttons can be
            // used.
            R.id.tvAgree -> {
                binding.permission.layoutPermission.visibility = View.VISIBLE
            }

            // Declining closes the activity without navigating anywhere.
            R.id.tvDisagree -> finish()
            R.id.tvAllow -> {
                // Same entry as agreeing to privacy: request the ticked permissions or go straight
                // to the main screen.
                getLocation()
            }

            // Refusing hides the panel and opens "/weather/add" instead of the main route before
            // closing.
            R.id.tvDisallow -> {
                binding.permission.layoutPermission.visibility = View.GONE
                ToastUtils.showShort("缺少权限会影响使用体验")
                Navigator.to("/weather/add")
                finish()
            }

            // Each tap toggles the tick mark that getCheckedPermissions later reads.
            R.id.local -> {
                binding.permission.localCheck.visibility =
                    if (binding.permission.localCheck.visibility == View.GONE)
                        View.VISIBLE else View.GONE
            }

            R.id.storage -> {
                binding.permission.storageCheck.visibility =
                    if (binding.permission.storageCheck.visibility == View.GONE)
                        View.VISIBLE else View.GONE
            }

            R.id.mobile -> {
                binding.permission.mobileCheck.visibility =
                    if (binding.permission.mobileCheck.visibility == View.GONE)
                        View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The welcome screen shows no toolbar.
     */
    override fun showToolbar(): Boolean {
        return false
    }


}
