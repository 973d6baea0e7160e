/*
 * Shows a Baidu content feed view for one news channel inside a container, and reports the feed's
 * ad impressions and clicks as stat events. The channel and city come either from fields set
 * directly or from the arguments bundle written by newInstance, and onCreate fills only the fields
 * that are still null. onCreateView inflates the layout, then initView finds the container before
 * initData builds the request and adds the feed view, so that order must hold. Resume, pause and
 * destroy are forwarded to the current feed view.
 */
package com.solbevex.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.baidu.mobads.CpuAdView
import com.baidu.mobads.nativecpu.CpuLpFontSize
import com.baidu.mobads.production.cpu.CPUWebAdRequestParam
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.solbevex.ad.AdHelper
import com.solbevex.news.api.NewsApi
import com.solbevex.news.model.Channel
import com.solbevex.stat.api.StatApi

class NewsFragment : Fragment() {
    var channel: Channel? = null
    var city: String? = null

    var news: FrameLayout? = null
    var mCpuAdView: CpuAdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            if (null == channel) {
                // If arguments exist but hold no channel, the cast to the non-null Channel type
                // throws.
                channel = getSerializable("channel") as Channel
            }
            if (null == city){
                city = getString("city")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached here because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_news, container, false).also {
            initView(it)
            initData()
        }
    }

    override fun onResume() {
        super.onResume()
        mCpuAdView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mCpuAdView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCpuAdView?.onDestroy()
    }

    fun initView(v: View) {

        news = v.findViewById(R.id.news)
    }


    fun initData() {

        val builder = CPUWebAdRequestParam.Builder()
        // The feed uses regular landing-page font and light mode, passes the city for local
        // channels, and gets a persistent user id from outerId.
        val param = builder
            .setLpFontSize(CpuLpFontSize.REGULAR)
            .setLpDarkMode(false)
            .setCityIfLocalChannel(city)
            .setCustomUserId(outerId())
            .build()

        // Throws if no channel was set directly or passed in the arguments. A recreated view
        // releases the ad view of the previous one.
        mCpuAdView?.onDestroy()
        mCpuAdView =CpuAdView(
            requireContext(),
            NewsApi.newsId,
            channel!!.id,
            param,
            object : CpuAdView.CpuAdViewInternalStatusListener {
                // Ad impressions and clicks go to exposed and clicked, which report only while
                // AdHelper.stat is true.
                override fun onAdImpression(ctvId: String?) {
                    LogUtils.i("fldy", "onAdImpression")
                    exposed()
                }

                override fun onAdClick() {
                    LogUtils.i("fldy", "onAdClick")
                    clicked()
                }

                // Content impressions and clicks are ignored, so only ad events are counted.
                override fun onContentImpression(ctvId: String?) {

                }

                override fun onContentClick() {

                }

                override fun loadDataError(req: String?) {
                    // A load failure shows a short toast that includes the request string from the
                    // SDK.
                    ToastUtils.showShort("新闻加载失败：$req")
                }
            })

        // If the layout has no news container, the feed view is created but never shown.
        news?.addView(mCpuAdView);
    }

    companion object {
        @JvmStatic
        fun newInstance(channel: Channel, city: String) = NewsFragment().apply {
            arguments = Bundle().apply {
                putSerializable("channel", channel)
                putString("city", city)
            }
        }
    }

    // Stored custom user id, derived once from the first 16 characters of the device id
    fun outerId():String {
        var outId = SPUtils.getInstance().getString("outerId")
        if (outId.isNullOrEmpty()) {
            // Dashes are removed before truncation, so all 16 kept characters come from the id,
            // and an id shorter than 16 characters makes substring throw.
            val uniqueDeviceId = DeviceUtils.getUniqueDeviceId().replace("-", "")
            outId = uniqueDeviceId.substring(0, 16)
            SPUtils.getInstance().put("outerId",outId);
        }
        return outId
    }

    fun clicked() {
        if(AdHelper.stat) stat(NewsApi.newsId,"百度列表点击","clicked")
    }

    fun exposed() {
        if(AdHelper.stat) stat(NewsApi.newsId,"百度列表曝光","exposure");
    }

    fun stat(aid: String?,name: String,ec: String) {
        if (!aid.isNullOrEmpty()) {
            // The insertion-ordered tags are ad_id, fixed sdk_t 4, the event code and fixed sp 10,
            // and nothing is sent when aid is null or empty.
            val tags: MutableMap<String, String> = LinkedHashMap()
            tags["ad_id"] = aid
            tags["sdk_t"] = "4"
            tags["ec"] = ec
            tags["sp"] = "10";
            StatApi.onEvent(aid, name, tags)
        }
    }
}
