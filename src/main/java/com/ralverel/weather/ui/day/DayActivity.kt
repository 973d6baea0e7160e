/*
 * Shows one city's forecast as one swipeable page per day and lets the user share a screenshot of
 * it. initData runs the setup in order: the transparent status bar and its spacer, the blurred
 * background, and the tab-to-pager link. It then wires the buttons, builds the QR code, reads the
 * ad flag and finally builds the pages from dayInfoWrapperBean and selects page index. Sharing
 * stacks a capture of the upper screen on top of an off-screen rendered footer that holds the QR
 * code. That footer reads qrCode, which initQr fills.
 */
package com.ralverel.weather.ui.day

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.king.zxing.util.CodeUtils
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.bean.DayInfoWrapperBean
import com.gallevel.conference.ui_common.utils.BlurBitmapUtil
import com.gallevel.conference.ui_common.utils.DateUtil
import com.gallevel.conference.ui_common.utils.DisplayUtil
import com.ralverel.weather.R
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.databinding.ActivityDayBinding
import com.ralverel.weather.share.SharePopDialog
import java.text.SimpleDateFormat
import java.util.Date
import jp.wasabeef.glide.transformations.BlurTransformation
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * @description 逐日天气概况
 */
class DayActivity : BaseActivity<ActivityDayBinding, DayViewModel>() {
    private var bitmap: Bitmap? = null
    private var qrCode: Bitmap? = null

    /**
     * Must be set, for example by the ARouter injector, before initData runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dayInfoWrapperBean: DayInfoWrapperBean

    /**
     * Zero-based day page to open, starting from today; it is applied only if it is below the
     * number of days.
     */
    @JvmField
    var index = 0

    @JvmField
    var cityName: String? = ""
    override val uiViewModel: DayViewModel by viewModel()

    /**
     * Holds the stored day-ad flag once queryAdShowState has run; true until then.
     */
    var showAd = true
    override fun initData() {
        setStatusVisible(View.GONE)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.transparent)
        }.init()
        blurBackgroundImg()
        setStatusBarHeight()
        // Called before the adapter exists; setupWithViewPager follows later adapter changes, so
        // the tabs fill in when showPages sets it.
        setupTabs()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            takeScreenShotAndShare()
        }
        // Must run before any share, because the footer bitmap draws qrCode.
        initQr()
        queryAdShowState()
        showPages()
        findViewById<TextView>(R.id.tvTitleDay).text = cityName
    }

    /**
     * 分享的时候，这两个按钮不显示
     */
    private fun changeRightTopButtonsVisibility(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.ivShare)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBack)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivShare)?.visibility = View.GONE
            findViewById<ImageView>(R.id.ivBack)?.visibility = View.GONE
        }
    }

    /**
     * The buttons are hidden only around the two captures, so they stay out of the shared image
     * and come back before the dialog opens.
     */
    private fun takeScreenShotAndShare() {
        changeRightTopButtonsVisibility(false)
        val topBitmap =
            BlurBitmapUtil.takeScreenShotWithOption(this, 0, SizeUtils.dp2px(455f))
        val bottomBitmap = createBitmapFromLayoutWithText()
        val bitmap = concatBitmap(topBitmap, bottomBitmap)
        changeRightTopButtonsVisibility(true)
        showShareDialog(bitmap)
    }

    private fun showShareDialog(bitmap: Bitmap) {
        SharePopDialog.Builder(this).setBitmap(bitmap).build()
    }

    /**
     * The height is top plus 100dp, which matches the footer's exact measured height. For example,
     * at density 3 a 1365px top and a 300px footer give 1665px, with the footer drawn from y=1365.
     */
    private fun concatBitmap(top: Bitmap, bottom: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(
            top.width,
            top.height + SizeUtils.dp2px(100f),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // 在 0，0 坐标开始画入 top
        canvas.drawBitmap(top, 0f, 0f, null)
        canvas.drawBitmap(bottom, 0f, top.height.toFloat(), null)
        // 保存
        canvas.save()
        // 恢复
        canvas.restore()
        return bitmap
    }

    private fun setupViewPager(dayInfoWrapperBean: DayInfoWrapperBean) {
        val dayInfoBeans = dayInfoWrapperBean.dayInfoBeans
        if (dayInfoBeans.isEmpty()) {
            return
        }
        val viewPager = findViewById<ViewPager>(R.id.vpDays)
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        val size = dayInfoBeans.size
        // Tab title i is the weekday and MM/dd of today plus i days, so the first page is labelled
        // today.
        for (i in 0..size) {

            titles.add("${DateUtil.getWeekOfDate(Date(getDateLongWithOffset(i)))}\n${getDateWithOffset(i)}")
        }

        // Each page gets its day object and the matching title through the fragment arguments,
        // keyed "day" and "date".
        dayInfoBeans.forEachIndexed { index, dayInfoBean ->
            val fragment = DayFragment()
            val bundle = Bundle()
            bundle.putSerializable("day", dayInfoBean)
            bundle.putString("date",titles[index])
            fragment.arguments = bundle
            fragments.add(fragment)
        }

        val adapter = DayAdapter(supportFragmentManager, fragments)
        adapter.titles = titles


        viewPager.adapter = adapter
    }

    /**
     * 选择第几天
     */
    private fun choosePageAt(index: Int) {
        // An index at or past the number of days is ignored, which leaves the pager on its first
        // page.
        if (index < dayInfoWrapperBean.dayInfoBeans.size) {
            val viewPager = findViewById<ViewPager>(R.id.vpDays)
            viewPager.currentItem = index
        }
    }

    private fun setupTabs() {
        findViewById<TabLayout>(R.id.tabDays).setupWithViewPager(findViewById(R.id.vpDays))
    }

    private fun setStatusBarHeight() {
        ImmersionBar.with(this)
        // The status bar is transparent, so this spacer is sized to its height to keep content
        // from drawing under it.
        val params = findViewById<View>(R.id.viewStatus2).layoutParams
        params.height = DisplayUtil.getStatusBarHeight(this)
        findViewById<View>(R.id.viewStatus2).layoutParams = params
    }

    private fun blurBackgroundImg() {
        Glide.with(this)
            .load(R.drawable.ic_home_bg1)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(50, 5)))
            .into(object : CustomTarget<Drawable?>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    binding.dayInfo.background = resource
                }
            })
    }

    override fun onDestroy() {
        // Recycled and cleared so the pixel memory is freed with the screen.
        bitmap?.recycle()
        qrCode?.recycle()
        qrCode = null
        bitmap = null
        super.onDestroy()
    }


    /**
     *获取某天的日期,当前日期 offsetDays=0,第二天 offsetDays=1
     */
    fun getDateWithOffset(offsetDays: Int): String {
        // The offset is a whole number of 86,400,000 ms days added to the current time. For
        // example, offset 1 formats the same clock time tomorrow.
        return SimpleDateFormat("MM/dd").format(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * offsetDays)
    }

    /**
     *获取某天的时间戳,当前日期 offsetDays=0,第二天 offsetDays=1
     */
    fun getDateLongWithOffset(offsetDays: Int): Long {
        return System.currentTimeMillis() + 1000L * 60 * 60 * 24 * offsetDays
    }


    /**
     * 将要分享的内容，从边框到二维码做成图片，以后分享是直接加上去
     */
    private fun createBitmapFromLayoutWithText(): Bitmap {
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The footer is never attached to a window, so it has to be measured, laid out and drawn
        // by hand. Without measure and layout its size would be 0, and createBitmap rejects a zero
        // width or height.
        val mLinearLayout = ConstraintLayout(this)
        val view: View =
            inflater.inflate(R.layout.layout_share_bottom, mLinearLayout, true) // bottom是自己的一个xml
        val ivQr: ImageView = view.findViewById<ImageView>(com.tuoweiyun.weather.R.id.ivQr)!!
        ivQr.setImageBitmap(qrCode)
        //第一步 inflate 很明显 第二步 测量计算   第三步 布局
        mLinearLayout.layoutParams =
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // The width is exactly the screen width so the footer lines up with the full-width top
        // capture in concatBitmap.
        val widthMeasureSpec: Int = View.MeasureSpec.makeMeasureSpec(
            ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY
        )
        val heightMeasureSpec: Int =
            View.MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(100f), View.MeasureSpec.EXACTLY)
        mLinearLayout.measure(widthMeasureSpec, heightMeasureSpec)
        mLinearLayout.layout(0, 0, mLinearLayout.getMeasuredWidth(), mLinearLayout.getMeasuredHeight())
        val bitmap = Bitmap.createBitmap(
            mLinearLayout.getMeasuredWidth(),
            mLinearLayout.getMeasuredHeight(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        mLinearLayout.draw(canvas)
        return bitmap
    }

    /**
     * 生成二维码
     */
    private fun initQr() {
        // The QR code is 70dp square and encodes the share URL, with the launcher icon as its
        // centre logo.
        qrCode = CodeUtils.createQRCode(ApiConstants.shareH5Url, SizeUtils.dp2px(70f),  android.graphics.BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
    }

    override fun layoutId(): Int {
        return R.layout.activity_day
    }

    override fun showToolbar(): Boolean {
        return false
    }

    /**
     * 拉取对应广告位是否能够展示
     */
    private fun queryAdShowState() {
        showAd = uiViewModel.getShowDayAd()
    }

    private fun showPages() {
        setupViewPager(dayInfoWrapperBean)
        choosePageAt(index)
    }
}
