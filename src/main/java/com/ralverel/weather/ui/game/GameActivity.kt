/*
 * Shows a list of mini-games and reports show and click events through StatInterface. initData
 * styles the status bar, sets the title and gives the RecyclerView a linear layout manager. It
 * then calls loadData, which appends fixed Game entries to the shared games list and either
 * attaches a GameListAdapter over that same list or notifies the existing one. Each row's view
 * holder is an inner class, so a tap reaches clickOpenFarm on the activity, which asks for storage
 * permission when it is missing. The title must be set before mpShows runs, because the show
 * records read their position from the title view.
 */
package com.ralverel.weather.ui.game

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.bean.Game
import com.ralverel.weather.databinding.ActivityGameBinding
import com.ralverel.weather.databinding.GameListItemsBinding
import com.ralverel.weather.stat.StatInterface
import org.json.JSONException
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

class GameActivity : BaseActivity<ActivityGameBinding, GameViewModel>(), View.OnClickListener {
    /**
     * Shared with the adapter by reference: the adapter holds this same list, so entries added
     * later appear only after notifyDataSetChanged.
     */
    var games: MutableList<Game> = ArrayList()
    /**
     * Resolved lazily by Koin on first access, scoped to this activity.
     */
    override val uiViewModel: GameViewModel by viewModel()

    override fun layoutId(): Int = R.layout.activity_game

    /**
     * Order matters here: the layout manager is set before loadData attaches the adapter, and the
     * title is set before mpShows copies it into each show record.
     */
    override fun initData() {
        //沉浸式
        val immersionBar = ImmersionBar.with(this@GameActivity)
        immersionBar.statusBarColor(R.color.white)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
        tvCenterInTitle.text = "金币游戏中心"
        binding.gameList.layoutManager = LinearLayoutManager(this@GameActivity)
        loadData()
        initListener()
        mpShows()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds a record for each of three games, then sends one "_1" event per game id.
     */
    fun mpShows() {
        mpCy()
        mpXx()
        mpXl()
        StatInterface.onEvent("945732153_1")
        StatInterface.onEvent("945741470_1")
        StatInterface.onEvent("945714370_1")
    }
    fun mpCy() {
        // The record pairs the game id and name with the current title text as position; a
        // JSONException is only printed, so the method never throws it.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("mp_id", "945732153")
            jsonObject.put("mp_name", "成语大富翁")
            jsonObject.put("position", tvCenterInTitle.text)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
    fun mpXx() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("mp_id", "945714370")
            jsonObject.put("mp_name", "水果消消乐")
            jsonObject.put("position", tvCenterInTitle.text)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
    fun mpXl() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("mp_id", "945741470")
            jsonObject.put("mp_name", "心理测试大师")
            jsonObject.put("position", tvCenterInTitle.text)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
    fun mpHb() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("mp_id", "945773382")
            jsonObject.put("mp_name", "红包雨")
            jsonObject.put("position", tvCenterInTitle.text)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun mpClickCy() {
        // Click records use a fixed position string instead of the title text, and the event sent
        // afterwards carries the "_2" suffix for the same id that mpShows sends with "_1".
        val jsonObject = JSONObject()
        try {
            jsonObject.put("mp_id", "945732153")
            jsonObject.put("mp_name", "成语大富翁")
            jsonObject.put("position", "游戏福利中心")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        StatInterface.onEvent("945732153_2")
    }
    fun mpClickXx() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("mp_id", "945714370")
            jsonObject.put("mp_name", "水果消消乐")
            jsonObject.put("position", "游戏福利中心")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        StatInterface.onEvent("945714370_2")
    }
    fun mpClickXl() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("mp_id", "945741470")
            jsonObject.put("mp_name", "心理测试大师")
            jsonObject.put("position", "游戏福利中心")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        StatInterface.onEvent("945741470_2")
    }
    fun mpClickHb() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("mp_id", "945773382")
            jsonObject.put("mp_name", "心红包雨")
            jsonObject.put("position", "游戏福利中心")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Each call appends three entries to games, so calling it again without clearing the list
     * duplicates rows; only the first call creates the adapter, and later calls just refresh it.
     */
    fun loadData() {
        val gold = Game(R.drawable.game_gold_icon,
            "https://sf3-fe-tos.pglstatp-toutiao.com/obj/pangrowth/fruit_candy_s.png",
            "金币消消乐",
            "金币消除赚金币",
            "sslocal://microgame?version=v2&app_id=YOUR_MICROGAME_APP_ID_1&scene=131001&version_type=current&query=%7B%22activity_id%22%3A%22100158%22%7D&bdp_log=%7B%22launch_from%22%3A%22pangrowth%22%2C%22location%22%3A%22%22%7D&bdpsum=9a5e05a")
        games.add(gold)
        val idioms = Game(
            R.drawable.game_idioms_icon,
            "https://sf3-fe-tos.pglstatp-toutiao.com/obj/pangrowth/chengyu-s.png",
            "成语大富翁",
            "开店赚金币，成语接不停",
            "sslocal://microgame?version=v2&app_id=YOUR_MICROGAME_APP_ID_2&scene=131001&version_type=current&query=%7B%22activity_id%22%3A%22100176%22%7D&bdp_log=%7B%22launch_from%22%3A%22pangrowth%22%2C%22location%22%3A%22%22%7D&bdpsum=65b5909"
        )
        games.add(idioms)
        val psychology = Game(
            R.drawable.game_psychology_icon,
            "https://sf3-fe-tos.pglstatp-toutiao.com/obj/pangrowth/test-s.png",
            "心理测试大师",
            "测一测，更了解自己",
            "sslocal://microapp?version=v2&app_id=YOUR_MICROAPP_APP_ID_1&scene=131001&version_type=current&start_page=pages%2Findex%2Findex%3Factivity_id%3D100179&bdp_log=%7B%22launch_from%22%3A%22pangrowth%22%2C%22location%22%3A%22%22%7D&bdpsum=68c591e"
        )
        games.add(psychology)
        val redEnvelopeRain = Game(
            R.drawable.game_red_envelope_rain_icon,
            "https://sf3-fe-tos.pglstatp-toutiao.com/obj/pangrowth/red-envelope-rain-s.png",
            "红包雨",
            "抢红包，得金币",
            "sslocal://microapp?version=v2&app_id=YOUR_MICROAPP_APP_ID_2&scene=131001&version_type=current&start_page=pages%2Findex%2Findex%3Factivity_id%3D100220&bdp_log=%7B%22launch_from%22%3A%22pangrowth%22%2C%22location%22%3A%22%22%7D&bdpsum=7ea2e6c"
        )
        //动态显示
        if (binding.gameList.adapter == null) {
            // A null adapter means this is the first load; the adapter receives the games list
            // itself, so later appends are visible to it.
            LogUtil.i("数据更新===>每次都走这边吗")
            binding.gameList.adapter = GameListAdapter(games)
        } else {
            LogUtil.i("数据有变化吗：%s \n %d", listOf(games).toString(), games.size)
            // Redraws every row, since nothing records which entries were added.
            binding.gameList.adapter?.notifyDataSetChanged()
        }
    }

    fun initListener() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    /**
     * Passed whole to requestPermissions, so the system dialog asks only for external-storage
     * write access.
     */
    private val storagePermission = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Only asks for storage permission when it is missing; with permission already granted, a tap
     * does nothing further here.
     */
    internal fun clickOpenFarm(game: Game) {
        if (lacksStoragePermission()) {
            requestStoragePermission()
        }
    }

    // Returns true when the storage permission is still missing
    private fun lacksStoragePermission(): Boolean {
        val storageOrder = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
        val storageActivity = ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
        LogUtil.i("权限判断：" + storageOrder + " = " + storageActivity)
        // Either check reporting a missing grant is enough for the permission to count as missing.
        return if (storageOrder || storageActivity) {
            true
        } else false
    }

    /**
     * Below API 23 nothing happens, since permissions there are granted at install; the state is
     * checked again so an already granted permission shows a toast instead of a dialog.
     */
    private fun requestStoragePermission() {
        //判断当前Activity是否已经获得了该权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lacksStoragePermission()) {
                // The user's answer arrives in onRequestPermissionsResult with request code 1000.
                ActivityCompat.requestPermissions(
                    this,
                    storagePermission,
                    1000
                )
            } else {
                ToastUtils.showShort("已获取存储权限")
            }
        }
    }

    /**
     * Inner so its view holders can call clickOpenFarm on the enclosing activity; datas is read on
     * every bind, so changing it takes effect only after a notify call.
     */
    inner class GameListAdapter(var datas: List<Game>) :
        RecyclerView.Adapter<GameListAdapter.GameListViewHolder>() {

        /**
         * attachToRoot is false because RecyclerView adds the item view itself; the parent is
         * still passed so the layout params are built for it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameListViewHolder =
            GameListViewHolder(
                GameListItemsBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )

        override fun onBindViewHolder(holder: GameListViewHolder, position: Int) {
            holder.bind(datas[position])
        }

        override fun getItemCount(): Int = datas.size

        /**
         * Also inner, which gives bind access to the activity through the adapter.
         */
        inner class GameListViewHolder(val binding: GameListItemsBinding) :
            RecyclerView.ViewHolder(binding.gameItemView) {
            fun bind(game: Game) {
                // The icon is loaded only when url is non-empty, with corners rounded by 30 pixels
                // through a bitmap transform.
                if (!game.url.isNullOrEmpty())
                    Glide.with(binding.gameItemView.context)
                        .load(game.icon)
                        .apply(
                            RequestOptions.bitmapTransform(RoundedCorners(30)))
                        .into(binding.gameItemHead)
                // An empty title or description leaves the text view unchanged, so a recycled
                // holder keeps the previous row's text.
                if (!game.title.isNullOrEmpty())
                    binding.gameItemTitle.text = game.title
                if (!game.desc.isNullOrEmpty())
                    binding.gameItemDesc.text = game.desc
                // A new listener is set on every bind, replacing the earlier one; rows with a null
                // or empty scheme ignore taps.
                binding.gameItemView.setOnClickListener {
                    if (!game.scheme.isNullOrEmpty()) {
                        clickOpenFarm(game)
                    }
                }
            }
        }
    }


}
