/*
 * Lets the signed-in user edit their profile: avatar, name, sex and usual city. Each start reloads
 * the stored user from uiViewModel.spTools and fills the rows. Each edit re-reads the stored user,
 * changes one field and sends it through uiViewModel.updateUser. Only on success does it write the
 * user back to spTools and refresh that row. A new avatar goes picker, then uploadHead, then
 * uploadFile (with this activity as progress listener), then newAvatar and updateUserAvatar. The
 * city picker relies on mProvinces and mCities, built once in initData, where mCities[i] holds the
 * cities of mProvinces[i].
 */
package com.ralverel.weather.ui.personal

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ktx.immersionBar
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.bean.FileInfo
import com.ralverel.weather.bean.UserInfo
import com.ralverel.weather.data.AssetDataUtil
import com.ralverel.weather.databinding.ActivityPersonalBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.network.UploadRequestBody
import com.ralverel.weather.ui.widget.bottomPopupDialog.BottomPopupDialog
import com.ralverel.weather.ui.widget.wheelview.OptionsPickerView
import com.ralverel.weather.ui.widget.wheelview.model.IPickerViewData
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel

class PersonalActivity : BaseActivity<ActivityPersonalBinding, PersonalViewModel>(),
    View.OnClickListener,
    UploadRequestBody.UploadListener {

    /**
     * Log tag shared by the area-loading and banner log lines.
     */
    var TAG = PersonalActivity::class.java.simpleName

    /**
     * Pending edits: dialog and picker callbacks store the chosen value here, and the matching
     * update method then reads it.
     */
    var newName: String? = null
    var newAvatar: String? = null
    var newOftenAddress: String? = null


    /**
     * Highest whole upload percentage logged so far, so onProgressUpdate logs only when the
     * percentage rises.
     */
    var progress: Int? = 0

    var userInfo: UserInfo? = null

    /**
     * Parallel to mCities by index; the picker pairs province i with city list i, so both lists
     * must stay in the same order.
     */
    private var mProvinces: List<DistrictModel> = ArrayList()
    private var mCities = mutableListOf<ArrayList<DistrictModel>>()
    var wechat: WeChatPresenter? = null

    override val uiViewModel: PersonalViewModel by viewModel()

    override fun layoutId(): Int {
        return R.layout.activity_personal
    }

    /**
     * initAreaData runs here, before any click can open the city picker, so both lists are filled
     * when it first reads them.
     */
    override fun initData() {
        immersionBar {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
        }

        wechat = WeChatPresenter()

        tvCenterInTitle.text = "编辑资料"
        initListener()
        initAreaData()
    }

    /**
     * Reloading on every start keeps the rows in step with whatever is stored when returning to
     * this screen.
     */
    override fun onStart() {
        super.onStart()
        initUser()
    }
    /**
     * Builds mCities by splitting city.json into runs of equal parent_code, in file order, not by
     * looking up each province. For example, parent codes A, A, B give [[A1, A2], [B1]]. Group i
     * only matches province i if city.json is sorted the same way as province.json.
     */
    fun initAreaData() {
        LogUtil.i(TAG,"mProvinces:初始化")
        val provinces = AssetDataUtil().getStringData(this, "province.json")
        val provincesType = object : TypeToken<List<DistrictModel>>() {}.type
        mProvinces = Gson().fromJson(provinces, provincesType)
        LogUtil.i(TAG,"mProvinces:${mProvinces.size}")

        val allCities = AssetDataUtil().getStringData(this, "city.json")
        val citiesType = object : TypeToken<List<DistrictModel>>() {}.type
        val allCitiesArr: List<DistrictModel> = Gson().fromJson(allCities, citiesType)
        val tempCities = ArrayList<DistrictModel>()
        if (allCitiesArr.isNotEmpty()) {
            // Starts from the first city's parent so the first item joins the current run instead
            // of flushing an empty group.
            var pid: String = allCitiesArr[0].parent_code
            allCitiesArr.forEachIndexed { _, item ->
                if (pid == item.parent_code) {
                    tempCities.add(item)
                } else {
                    // Copies the run before clearing it, because tempCities is reused for the next
                    // group.
                    val tempArr = ArrayList<DistrictModel>()
                    tempArr.addAll(tempCities)
                    tempCities.clear()
                    mCities.add(tempArr)
                    tempCities.add(item)
                    pid = item.parent_code
                }
            }
        }
        // The loop only flushes a group when the parent changes, so the last run is added here; if
        // city.json is empty this adds one empty list.
        mCities.add(tempCities)
        // 末尾再补三组只含一个空项的城市列表
        val other = DistrictModel("", "", "")
        // The same list instance is added three times. Provinces beyond the real city groups then
        // still get a one-item list, so the picker's second column has an entry.
        val emptyCities = ArrayList<DistrictModel>()
        emptyCities.add(other)
        mCities.add(emptyCities)
        mCities.add(emptyCities)
        mCities.add(emptyCities)
        LogUtil.i(TAG,"allCities:${allCitiesArr.size}")
    }

    fun initUser() {
        userInfo = uiViewModel.spTools.getUserInfo()
        if (userInfo != null) {
            if (userInfo?.avatar.isNullOrEmpty().not()) {
                Glide.with(this).load(userInfo?.avatar).into(binding.personalHeadIv)
            }
            // A name that is a whole 11-digit number starting with 1 is shown masked. A null name
            // becomes the text "null", which fails the pattern and is shown as it is.
            if (isPhoneNo(userInfo?.name.toString())){
                binding.personalNameTv.text = phoneHide(userInfo?.name.toString()).toString()
            }else{
                binding.personalNameTv.text = userInfo?.name
            }
            // Sex codes: 1 shows 男, 0 shows 女, and any other value shows 未设置. changeSexAlert and
            // changeSex use the same mapping.
            if (userInfo?.sex == 1){
                binding.personalSexTv.text = "男"
            }else if(userInfo?.sex == 0){
                binding.personalSexTv.text = "女"
            }else{
                binding.personalSexTv.text = "未设置"
            }
            if (userInfo?.oftenAddress.isNullOrEmpty()){
                binding.personalCityTv.text = "未设置"
            }else{
                binding.personalCityTv.text = userInfo?.oftenAddress
            }
        }

    }

    fun initListener() {
        binding.apply {
            personalHead.setOnClickListener(this@PersonalActivity)
            personalName.setOnClickListener(this@PersonalActivity)
            personalSex.setOnClickListener(this@PersonalActivity)
            personalCity.setOnClickListener(this@PersonalActivity)

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.personalHead -> changeHead()
            R.id.personalName -> changeNameAlert()
            R.id.personalSex -> {
                changeSexAlert()
            }
            // Preselects the picker on the user's stored city, or on index 0, 0 if none matches.
            R.id.personalCity -> showAreaPickerView(getAreaDefSelectedItem())

        }

    }

    /**
     * Name entry dialog. Confirming closes it, stores the text in newName and calls
     * updateUserName, which drops empty input. Cancelling just closes it.
     */
    private fun changeNameAlert() {
        var dialogView = layoutInflater.inflate(R.layout.personal_dialog, null)
        var customDialog: AlertDialog = AlertDialog.Builder(this).setView(dialogView).show()
        customDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        var cancelButton: TextView = dialogView.findViewById(R.id.inputDialogCancel)
        var sureButton: TextView = dialogView.findViewById(R.id.inputDialogSure)
        var editText: EditText = dialogView.findViewById(R.id.inputDialogEt)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only shows a toast once the text reaches 15 characters; the text is neither
                // truncated nor blocked.
                if (s != null && s.length >= 15) {
                    ToastUtils.showShort("字数超过限制")
                }
            }

        })
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                customDialog.dismiss()
            }

        })
        sureButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                customDialog.dismiss()
                newName = editText.text.toString()
                updateUserName()
            }

        })

    }

    private fun changeSexAlert() {
        var sexList = ArrayList<String>()
        sexList.add("男")
        sexList.add("女")
        val bottomPopupDialog = BottomPopupDialog(this, sexList)
        bottomPopupDialog.showCancelBtn(true)
        bottomPopupDialog.show()
        bottomPopupDialog.setCancelable(true)
        //设置事件监听
        bottomPopupDialog.setOnItemClickListener(object : BottomPopupDialog.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // Row 0 (男) sends 1 and row 1 (女) sends 0, matching the codes initUser displays.
                if (position == 0) {
                    changeSex(1)
                    bottomPopupDialog.dismiss()
                } else if (position == 1) {
                    changeSex(0)
                    bottomPopupDialog.dismiss()
                }

            }
        })
    }

    /**
     * Skips the network call when the stored sex already equals the choice. The user object is
     * changed before the request, but spTools is only rewritten on success, so a failed request
     * leaves the stored value unchanged.
     */
    fun changeSex(sex: Int) {
        var currentUser = uiViewModel.spTools.getUserInfo()
        if (currentUser != null && currentUser.sex != sex) {
            currentUser.sex = sex
            uiViewModel.updateUser(currentUser)
                .observe(this, object : UIObserver<UserInfo?>() {
                    override fun success(result: UserInfo?) {
                        uiViewModel.spTools.putUserInfo(currentUser)
                        binding.personalSexTv.text = if (currentUser.sex == 1) "男" else "女"


                    }

                    override fun error(error: NetError) {
                        LogUtil.e("更新用户信息 性别 error", "===>" + error.msg)
                    }

                })
        }
    }

    /**
     * Single image with circular crop and single-pick auto-complete. Only the cropped file's path
     * is used afterwards.
     */
    fun changeHead() {
        ImagePicker.withMulti(object : WeChatPresenter() {})
            .setMaxCount(1) //设置选择图片最大数
            .setColumnCount(4) //设置预览界面一行显示几张图片
            .setOriginal(false) //默认不是原图
            .mimeTypes(MimeType.ofImage()) //只选择图片
            .setSelectMode(3)
            .setDefaultOriginal(false) //设置预览界面原图初始化状态
            .setPreviewVideo(false) //是否支持预览视频
            .showCamera(true) //是否显示拍照入口
            .showCameraOnlyInAllMediaSet(true) //在全部页面时是否只显示拍照按钮
            .setPreview(true) //是否启用图片预览
            .setVideoSinglePick(false) //视频是否单选
            .setSinglePickWithAutoComplete(true) // Preview界面进入单图模式，选中后直接返回
            .setSinglePickImageOrVideoType(false)
            .setMaxVideoDuration(120000) //拍摄最大时长
            .setMinVideoDuration(5000) //最小录制时长
            .setSingleCropCutNeedTop(true)
            .cropRectMinMargin(100)
            .cropAsCircle()
            .pick(this, object : OnImagePickCompleteListener2 {
                override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                    // Continues only when a cropped file path exists; an empty result or an
                    // uncropped pick does nothing.
                    if (items.size > 0 && items[0].cropUrl.isNullOrEmpty().not()) {
                        val file = items[0].cropUrl.toString()
                        uploadHead(file, items[0].mimeType)
                    }
                }

                override fun onPickFailed(error: PickerError) {
                    Log.i("fldy", "======>" + error.message)
                }
            })


    }

    /**
     * Uploads the cropped file and passes this activity as the UploadListener for progress
     * callbacks. On success the returned URL becomes newAvatar and is saved through
     * updateUserAvatar. A missing file or any exception is only logged.
     */
    fun uploadHead(path: String, mediaType: String) {
        try {
            var file = File(path)
            if (file.exists()) {
                uiViewModel.uploadFile(file, mediaType, this@PersonalActivity)
                    .observe(this, object : UIObserver<FileInfo?>() {
                        override fun success(result: FileInfo?) {
                            newAvatar = result?.url
                            updateUserAvatar()
                        }

                        override fun error(error: NetError) {
                            LogUtil.e("文件 error", "===>" + error.msg)
                        }

                    })
            } else {
                LogUtil.i("文件", "文件不存在")
            }

        } catch (e: Exception) {
            LogUtil.e("文件", "文件:" + e.message)
        }


    }

    /**
     * Percentage uses Long math before toInt. For example, 512 of 2048 bytes gives 100*512/2048 =
     * 25, which is logged only if it exceeds the last logged value.
     */
    override fun onProgressUpdate(uploaded: Long, total: Long) {
        if ((100 * uploaded / total).toInt() > progress!!) {
            progress = (100 * uploaded / total).toInt()
            LogUtil.i("文件进度", "$uploaded $total")
        }

    }

    /**
     * Sends the edited name. On success the row shows the name unmasked, even if it looks like a
     * phone number; initUser masks it again on the next start.
     */
    fun updateUserName() {
        var currentUser = uiViewModel.spTools.getUserInfo()
        if (currentUser != null) {
            if (newName.isNullOrEmpty()) {
                return
            }
            currentUser.name = newName ?: ""
            uiViewModel.updateUser(currentUser)
                .observe(this, object : UIObserver<UserInfo?>() {
                    override fun success(result: UserInfo?) {
                        uiViewModel.spTools.putUserInfo(currentUser)
                        binding.personalNameTv.text = currentUser.name

                    }

                    override fun error(error: NetError) {
                        ToastUtils.showShort("更新昵称失败，请稍后再试！")
                        LogUtil.e("更新用户信息 昵称 error", "===>" + error.msg)
                    }

                })
        }
    }

    /**
     * After the avatar URL is saved, Glide loads that same URL into the header image.
     */
    fun updateUserAvatar() {
        var currentUser = uiViewModel.spTools.getUserInfo()
        if (currentUser != null) {
            if (newAvatar.isNullOrEmpty()) {
                return
            }
            currentUser.avatar = newAvatar ?: ""
            uiViewModel.updateUser(currentUser)
                .observe(this, object : UIObserver<UserInfo?>() {
                    override fun success(result: UserInfo?) {
                        uiViewModel.spTools.putUserInfo(currentUser)
                        Glide.with(this@PersonalActivity).load(newAvatar).into(binding.personalHeadIv)
                    }

                    override fun error(error: NetError) {
                        ToastUtils.showShort("更新头像失败，请稍后再试！")
                        LogUtil.e("更新用户信息 头像 error", "===>" + error.msg)
                    }

                })
        }
    }

    /**
     * Returns early when the picked address is empty or equals the stored one, so choosing the
     * current city sends no request.
     */
    fun updateOftenAddress() {
        var currentUser = uiViewModel.spTools.getUserInfo()
        if (currentUser != null) {
            if (newOftenAddress.isNullOrEmpty()) {
                return
            }
            if (currentUser.oftenAddress.equals(newOftenAddress)) {
                return
            }
            currentUser.oftenAddress = newOftenAddress.toString()
            uiViewModel.updateUser(currentUser)
                .observe(this, object : UIObserver<UserInfo?>() {
                    override fun success(result: UserInfo?) {
                        uiViewModel.spTools.putUserInfo(currentUser)
                        binding.personalCityTv.text = newOftenAddress
                    }

                    override fun error(error: NetError) {
                        ToastUtils.showShort("更新城市失败，请稍后再试！")
                        LogUtil.e("更新用户信息 头像 error", "===>" + error.msg)
                    }

                })
        }
    }

    /**
     * Reverses the "province city" string that showAreaPickerView stores. It finds a province
     * whose name contains the first word and a city in that province's list containing the second.
     * Later matches overwrite earlier ones. For example, a match at province 2, city 4 returns [2,
     * 4]; no match keeps [0, 0].
     */
    private fun getAreaDefSelectedItem(): IntArray {
        val selectedItem = intArrayOf(0, 0)
        val userInfo = uiViewModel.spTools.getUserInfo()
        if (userInfo != null && userInfo.oftenAddress.isNullOrEmpty().not()) {
            if (userInfo.oftenAddress?.contains(" ") == true) {
                // Addresses written by this screen contain exactly one space, so both parts exist.
                // Extra words after the second part are ignored.
                val rawAddress: List<String> = userInfo.oftenAddress?.split(" ")!!
                val province = rawAddress[0]
                val city = rawAddress[1]
                for (index in 0 until mProvinces.size) {
                    val districtModel = mProvinces[index]
                    if (districtModel.name.contains(province)) {
                        selectedItem[0] = index
                        for (i in 0 until mCities[index].size) {
                            val cityModel = mCities[index][i]
                            if (cityModel.name.contains(city)) {
                                selectedItem[1] = i
                            }
                        }
                    }
                }
            }

        }
        return selectedItem
    }

    /**
     * The callback gets the chosen column indices. It stores "provinceName cityName" in
     * newOftenAddress, the format getAreaDefSelectedItem parses, and then saves it.
     */
    private fun showAreaPickerView(selectedOptionArray: IntArray) {
        val builder = OptionsPickerView.Builder(
            this
        ) { options1: Int, options2: Int, _, _ ->
            newOftenAddress =
                mProvinces[options1].name + " " + mCities[options1][options2].name
            updateOftenAddress()
        }.setTitleSize(16)
            .setContentTextSize(18)
            .setOutSideCancelable(true)
            .setDividerColor(Color.parseColor("#cccccc"))
            .setTextColorCenter(Color.parseColor("#333333"))
            .setTextColorOut(Color.parseColor("#cccccc"))
            .isCenterLabel(false)
            .setSubmitColor(Color.parseColor("#4393f9"))
            .setCancelColor(Color.parseColor("#333333"))
            .setSubCalSize(16)
            .setTitleBgColor(Color.parseColor("#ffffff"))
            .setSelectOptions(selectedOptionArray[0], selectedOptionArray[1])
        val pvOptions = OptionsPickerView<DistrictModel>(builder)
        // Gives the picker a snapshot of mCities as a list, with indices matching mProvinces.
        pvOptions.setPicker(mProvinces, mCities.toList())
        pvOptions.show()
    }

    /**
     * Shows the "banner" ad placement inside adContainer; load errors and exposures are only
     * logged.
     */
    private fun showBannerAd() {
        AdHelper.showBanner(this, this.binding.adContainer, "banner", object :
            Listener {
            override fun onError(code: Int, msg: String) {
                LogUtil.e(TAG, "城市列表广告加载失败${msg}")
            }

            override fun onExposed() {
                LogUtil.i(TAG, "城市列表广告曝光了")
            }

            override fun onLoaded(ads: List<Any>) {

            }

        })
    }



    /**
     * One row of province.json or city.json, filled by Gson. parent_code groups cities under a
     * province, and the picker wheels show name.
     */
    class DistrictModel(
        var code: String,
        var name: String,
        var parent_code: String
    ) : IPickerViewData {
        override fun getPickerViewText(): String {
            return name
        }
    }
   /**
    * Matches the whole string: a 1 followed by exactly ten digits, eleven characters in all. Empty
    * input returns false.
    */
   private fun isPhoneNo(phoneNo:String) :Boolean{
        val pattern = "[1]\\d{10}".toRegex()
        return if (TextUtils.isEmpty(phoneNo)){
            false
        }else{
            return pattern.matches(phoneNo)
        }
    }
    /**
     * Keeps characters 0–2 and 7 onward and stars positions 3–6. For example, 13800001111 becomes
     * 138****1111. Input of six characters or fewer returns an empty string.
     */
    private fun phoneHide(phone:String) :String{
        val builder: StringBuilder = StringBuilder()
        if (TextUtils.isEmpty(phone) || phone.length <= 6){
            return builder.toString()
        }

        for (i in 0 until phone.length){
            val c: Char = phone.get(i)
            if (3 > i || 6 < i){
                builder.append(c)
            }else{
                builder.append('*')
            }
        }
        return builder.toString()
    }
}
