/*
 * Shows the list of weather background groups and lets the user switch the home screen to one of
 * them. initData styles the status bar, sets the title and layout manager, then calls loadData,
 * which fetches groups through PictureViewModel and hands a non-empty list to initGroup. Tapping
 * an item calls useGroup; on success it saves the chosen id under "home-bg-groupId", opens the
 * main screen with type "bg" and finishes this activity. Each view holder reads that same saved id
 * to mark the group in use.
 */
package com.ralverel.weather.ui.picture

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.ralverel.weather.R
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.bean.PictureGroup
import com.ralverel.weather.databinding.ActivityPictureBinding
import com.ralverel.weather.databinding.PictureListItemsBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver

import org.koin.androidx.viewmodel.ext.android.viewModel

class PictureActivity : BaseActivity<ActivityPictureBinding, PictureViewModel>() {

    var bgs: List<PictureGroup> = ArrayList()

    override fun layoutId(): Int {
        return R.layout.activity_picture
    }

    override fun initData() {
        //状态栏字体颜色
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarColor(R.color.white)
        mImmersionBar.statusBarDarkFont(true)
        mImmersionBar.init()
        binding.run {
            tvCenterInTitle.text = "天气背景"
            pictureList.layoutManager = LinearLayoutManager(this@PictureActivity)
        }
        loadData()

    }

    fun loadData() {
        uiViewModel.groupList().observe(this, object :UIObserver<List<PictureGroup>>(){
            override fun success(result: List<PictureGroup>?) {
                // Null and empty results are only logged, so the list stays as it was and the user
                // sees no message.
                if (result != null && result.size > 0) {
                    initGroup(result)
                } else {
                    Log.e("fldy", "" + result)
                }
            }

            override fun error(error: NetError) {
                ToastUtils.showLong("" + error.msg)
                Log.e("fldy", error.code.toString() + " " + error.msg)
            }

        })
    }

    fun initGroup(datas:List<PictureGroup>) {
        // The adapter is built once, from the first list. Later calls do not pass the new list to
        // it and only ask the existing adapter to rebind what it already holds.
        if (binding.pictureList.adapter == null) {
            Log.i("fldy","数据更新===>每次都走这边吗")
            binding.pictureList.adapter = PictureListAdapter(datas)
        } else {
            Log.i("fldy","数据有变化吗："+listOf(
                bgs
            ).toString()+bgs.size)
            binding.pictureList?.adapter?.notifyDataSetChanged()
        }
    }

    fun useGroup(bg: PictureGroup) {
        // The request is keyed by bg.id, while setBackground sends bg.groupId.
        uiViewModel.useGroup(bg.id).observe(this,object :UIObserver<Any>(){
            override fun success(result: Any?) {
                ToastUtils.showShort("设置成功")
                // The id is saved only after the server confirms, so a failed request leaves the
                // previously marked group shown as in use.
                SPUtils.getInstance().put("home-bg-groupId", bg.id)
                ARouter.getInstance().build("/app/main").withString("type", "bg").navigation()
                finish()
            }

            override fun error(error: NetError) {
                ToastUtils.showShort("设置失败:"+error.msg)
                Log.e("fldy", error.code.toString() + " " + error.msg)
            }

        })
    }

    fun setBackground(bg: PictureGroup) {
        uiViewModel.setBackground(bg.groupId).observe(this, object :UIObserver<PictureGroup>(){
            override fun success(result: PictureGroup?) {
                // A success with a null body does nothing: no toast, no saved image, and the
                // screen stays open.
                result?.let {
                    ToastUtils.showShort("设置成功")
                    // The image goes to both the app-wide value and the "home-bg" preference, so
                    // the in-memory and stored values match.
                    WeatherApp.setBg(it.img)
                    SPUtils.getInstance().put("home-bg", it.img)
                    ARouter.getInstance().build("/app/main").withString("type", "bg").navigation()
                    finish()
                }
            }

            // Failures are only logged; unlike useGroup, no toast is shown.
            override fun error(error: NetError) {
                Log.e("fldy", error.code.toString() + " " + error.msg)
            }
        })
    }

    /**
     * Inner class, so holders can call useGroup on the activity.
     */
    inner class PictureListAdapter(var datas: List<PictureGroup>) : RecyclerView.Adapter<PictureListAdapter.PictureListViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureListViewHolder {
            return PictureListViewHolder(
                PictureListItemsBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: PictureListViewHolder, position: Int) {
            holder.bind(datas[position])
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        inner class PictureListViewHolder(val binding: PictureListItemsBinding) :
            RecyclerView.ViewHolder(binding.pictureItemView) {
            /**
             * Each holder reads the saved group id once, when it is created, and compares every
             * item it binds against that snapshot.
             */
            val id = SPUtils.getInstance().getString("home-bg-groupId")

            fun bind(bg: PictureGroup) {
                if (!bg.icon.isNullOrEmpty()) {
                    Glide.with(binding.pictureItemView.context).load(bg.icon)
                        .centerCrop()
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(10)))
                        .into(binding.itemHead)
                }
                if (!bg.groupName.isNullOrEmpty()) {
                    binding.itemTitle.text = bg.groupName
                }
                if (!bg.remark.isNullOrEmpty()) {
                    binding.itemDesc.text = bg.remark
                }
                // Tapping the group already in use only shows a toast; any other group sends a
                // request through the outer activity's useGroup.
                binding.pictureItemView.setOnClickListener {
                    if (bg.id == id) {
                        ToastUtils.showLong("使用中")
                    } else {
                        useGroup(bg)
                    }
                }
                // The highlighted "in use" state needs both a saved key and a matching id. Every
                // other item is reset to the white "use" label, because holders are recycled
                // across positions.
                if (SPUtils.getInstance().contains("home-bg-groupId") && bg.id == id) {
                    binding.itemPlay.isPressed = true
                    binding.itemPlay.text = "使用中"
                    binding.itemPlay.setTextColor(Color.GRAY)
                    binding.itemPlay.setBackgroundResource(R.drawable.picture_play_use_bg)
                } else {
                    binding.itemPlay.isPressed = false
                    binding.itemPlay.text = "使用"
                    binding.itemPlay.setTextColor(Color.WHITE)
                }
            }
        }



    }

    /**
     * Obtained through Koin's viewModel delegate, which ties the instance to this activity and
     * creates it on first access.
     */
    override val uiViewModel: PictureViewModel by viewModel()

}
