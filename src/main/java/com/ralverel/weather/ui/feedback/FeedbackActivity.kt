/*
 * Collects written feedback, a phone number or email, and up to six picked images, then submits
 * them through the view model. The submit button validates the input and calls feedback(content,
 * contact), which builds a Feedback object. If images were picked, it uploads them first and
 * stores their joined URLs on the object, then feedback() posts it. A progress dialog is shown
 * when submission starts and hidden on each reported result. picList is shared by the picker, the
 * thumbnail grid and the upload, and every change to it is followed by refreshGridLayout.
 */
package com.ralverel.weather.ui.feedback

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.bean.Feedback
import com.ralverel.weather.bean.FileInfo
import com.ralverel.weather.databinding.ActivityFeedbackBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.network.UploadRequestBody
import com.ralverel.weather.ui.personal.WeChatPresenter
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import java.io.File
import java.util.ArrayList
import org.koin.androidx.viewmodel.ext.android.viewModel

class FeedbackActivity : BaseActivity<ActivityFeedbackBinding, FeedbackViewModel>(), UploadRequestBody.UploadListener {
    private var TAG = "FeedbackActivity"
    /**
     * Images chosen in the picker; the grid thumbnails and the upload file list are both built
     * from it, and a completed pick replaces its whole contents.
     */
    private var picList = ArrayList<ImageItem>()
    /**
     * Rebuilt from picList paths just before each upload.
     */
    private var files: MutableList<File> = ArrayList()
    /**
     * Caps how many images the picker allows and decides whether the grid shows the add tile.
     */
    private var maxCount = 6
    private var mGridLayout: GridLayout? = null
    private var feedback: Feedback? = null
    private var dialog: AlertDialog? = null
    /**
     * Holds the comma-joined result of the latest getImageUrls call.
     */
    private var urls: String? = null

    override fun layoutId(): Int {
        return R.layout.activity_feedback
    }

    override val uiViewModel:FeedbackViewModel by viewModel()


    override fun showToolbar(): Boolean {
        return true
    }

    override fun initData() {
        ImmersionBar.with(this).let {
            it.statusBarColor(R.color.white)
            it.statusBarDarkFont(true)
            it.init()
        }

        tvCenterInTitle.text = "意见反馈"

        // Must be assigned before refreshGridLayout, which only acts through this reference.
        mGridLayout = binding.feedbackGrid
        initListener()
        refreshGridLayout()
    }

    fun initListener() {
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Null or empty text returns early; reaching 300 characters only shows a toast and
                // leaves the typed text as it is.
                if (s.isNullOrEmpty()) return
                if (s.length >= 300) {
                    ToastUtils.showShort("字数超过限制")
                }
            }
        })
        binding.etContact.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) return
                // Same pattern as the content field, with a 50-character threshold for the
                // contact.
                if (s.length >= 50) {
                    ToastUtils.showShort("字数超过限制")
                }
            }
        })

        binding.btFeedback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val content = binding.etContent.text.toString()
                val contact = binding.etContact.text.toString()
                // Checks run in order: content present, contact present, then contact must be an
                // email or an exact mobile number per RegexUtils; the first failure shows a toast
                // and stops submission.
                if (content.isNullOrEmpty()) {
                    ToastUtils.showShort("内容不能为空")
                    return
                }
                if (contact.isNullOrEmpty()) {
                    ToastUtils.showShort("请输入手机号或邮箱")
                    return
                }
                if (!RegexUtils.isEmail(contact) && !RegexUtils.isMobileExact(contact)) {
                    ToastUtils.showShort("手机号或邮箱格式错误")
                    return
                }

                Log.i("fldy", "====>$content = $contact")
                feedback(content, contact)
            }
        })
    }

    private fun feedback(content: String?, contact: String?) {
        // The dialog goes up before any network call; both error callbacks below hide it again.
        showDialog()
        feedback = Feedback(content = content)


        // A contact that passes the email check goes to userEmail; any other contact, which
        // validation already required to be a mobile number, goes to userPhone.
        if (RegexUtils.isEmail(contact)) {
            feedback?.userEmail = contact
        } else {
            feedback?.userPhone = contact
        }

        // Each picked item's path becomes a File, and all files are uploaded in one call with the
        // "image/png" type, with this activity passed as the upload listener.
        if (picList.size > 0) {
            files.clear()
            for (imageItem in picList) {
                val file = File(imageItem.path)
                files.add(file)
            }

            uiViewModel?.uploadFiles(files, "image/png", this)
                ?.observe(this,object : UIObserver<List<FileInfo>?>(this){
                    override fun success(result: List<FileInfo>?) {
                        LogUtil.i(TAG,"===>:${result?.size}")
                        // The feedback is posted only when the upload returns at least one
                        // FileInfo, with their URLs joined into images.
                        if (result!=null&& result.size>0){
                            feedback?.images = getImageUrls(result)
                            feedback()
                        }
                    }

                    override fun error(error: NetError) {
                        hideDialog()
                        showToast("反馈失败")
                    }
                })
        } else {
            // Without images a new Feedback is built with the same content and contact fields and
            // posted directly.
            feedback = Feedback(content = content)
            if (RegexUtils.isEmail(contact)) {
                feedback?.userEmail = contact
            } else {
                feedback?.userPhone = contact
            }
            feedback()
        }
    }

    /**
     * Posts the Feedback prepared by feedback(content, contact) and dereferences it with !!, so it
     * must run after that method. On success it hides the dialog and closes the activity; on error
     * it hides the dialog and shows a toast.
     */
    fun feedback() {
        uiViewModel.feedback(feedback!!).observe(this,object : UIObserver<Any?>(this){
            override fun success(result: Any?) {
                LogUtil.i(TAG,"feedback:$result")
                ToastUtils.showLong("反馈成功")
                hideDialog()
                finish()
            }

            override fun error(error: NetError) {
                LogUtil.e(TAG,"feedback:${error.msg}")
                hideDialog()
                showToast("反馈失败，请稍后再试")
            }
        })
    }

    /**
     * Rebuilds every tile from picList. The side is one third of the screen width minus 40dp: on a
     * 1080px screen at density 3, 40dp is 120px, so the content width is 960 and each tile is
     * 320x320. Below maxCount an add tile follows the thumbnails; at maxCount only the thumbnails
     * are shown.
     */
    private fun refreshGridLayout() {
        mGridLayout?.visibility = View.VISIBLE
        mGridLayout?.removeAllViews()
        val selectedNum = picList.size
        val contentWidth = getScreenWidth() - dp(40f)
        val width = contentWidth / 3
        val height = contentWidth / 3
        val params = ViewGroup.LayoutParams(width, height)
        //选择达到限制
        if (selectedNum >= maxCount) {
            mGridLayout?.visibility = View.VISIBLE
            var i = 0
            while (i < selectedNum) {
                val itemView =
                    LayoutInflater.from(this).inflate(R.layout.feedback_pic_select, null) as RelativeLayout
                itemView.layoutParams = params
                itemView.setPadding(dp(5f), dp(5f), dp(5f), dp(5f))
                // Copied into a per-iteration val so that each tile's listeners bind to their own
                // index.
                val pos = i
                setPicItemClick(itemView, pos)
                mGridLayout?.addView(itemView)
                i++
            }
        } else {
            mGridLayout?.visibility = View.VISIBLE
            val addImageView = ImageView(this)
            addImageView.layoutParams = params
            addImageView.setImageDrawable(resources.getDrawable(R.drawable.feedback_add_pic))
            addImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            addImageView.setPadding(dp(5f), dp(5f), dp(5f), dp(5f))
            addImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    startPick()
                }
            })
            var i = 0
            while (i < selectedNum) {
                val itemView =
                    LayoutInflater.from(this).inflate(R.layout.feedback_pic_select, null) as RelativeLayout
                itemView.layoutParams = params
                itemView.setPadding(dp(5f), dp(5f), dp(5f), dp(5f))
                val pos = i
                setPicItemClick(itemView, pos)
                mGridLayout?.addView(itemView)
                i++
            }
            // Added last, so the add tile always comes after the thumbnails.
            mGridLayout?.addView(addImageView)
        }
    }

    //每个选择的图片具体的点击以及显示
    private fun setPicItemClick(view: RelativeLayout, pos: Int) {
        // Relies on feedback_pic_select having the image view as child 0 and the delete button as
        // child 1.
        val imageView = view.getChildAt(0) as ImageView
        val imageDelete = view.getChildAt(1) as ImageView
        val item = picList[pos]
        displayImage(item, imageView)
        imageDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Removing an item rebuilds the whole grid, so the remaining tiles are re-bound
                // with shifted indices.
                picList.removeAt(pos)
                refreshGridLayout()
            }
        })
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
            }
        })
    }

    private fun displayImage(imageItem: ImageItem, imageView: ImageView) {
        // Source priority is a non-empty cropUrl, then uri, then the file path.
        if (imageItem.cropUrl != null && imageItem.cropUrl.isNotEmpty()) {
            Glide.with(this).load(imageItem.cropUrl).into(imageView)
        } else if (imageItem.uri != null) {
            Glide.with(this).load(imageItem.uri).into(imageView)
        } else {
            Glide.with(this).load(imageItem.path).into(imageView)
        }
    }

    /**
     * Opens a multi-select picker limited to images and capped at maxCount. The current picList is
     * passed as the last image list, so earlier picks appear already selected.
     */
    fun startPick() {

        ImagePicker
            .withMulti(object : WeChatPresenter() {

            })
            .setMaxCount(this.maxCount)
            .setColumnCount(4)
            .setOriginal(false)
            .mimeTypes(MimeType.ofImage())
            .setSelectMode(1)
            .setDefaultOriginal(false)
            .setPreviewVideo(false)
            .showCamera(false)
            .showCameraOnlyInAllMediaSet(false)
            .setPreview(true)
            .setVideoSinglePick(false)
            .setSinglePickWithAutoComplete(true)
            .setSinglePickImageOrVideoType(false)
            .setMaxVideoDuration(1000 * 120)
            .setMinVideoDuration(1000 * 5)
            .setSingleCropCutNeedTop(true)
            .setLastImageList(picList)
            .pick(this, object : OnImagePickCompleteListener2 {
                override fun onPickFailed(error: PickerError) {
                    Log.i("fldy", "======>${error.message}")
                }

                override fun onImagePickComplete(items: ArrayList<ImageItem>) {
                    // A non-empty result replaces picList; an empty result keeps the current
                    // selection.
                    if (items.size > 0) {
                        picList.clear()
                        picList.addAll(items)
                        refreshGridLayout()
                    }
                }
            })
    }

    /**
     * Converts dp to pixels using the display density and truncates the result, so 5dp at density
     * 2.75 gives 13.75, which becomes 13.
     */
    private fun dp(dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpVal,
            this.resources.displayMetrics
        ).toInt()
    }

    /**
     * Returns the default display's width in pixels, as reported by WindowManager display metrics.
     */
    private fun getScreenWidth(): Int {
        val wm = this
            .getSystemService(WINDOW_SERVICE) as WindowManager

        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    override fun onProgressUpdate(uploaded: Long, total: Long) {

    }

    /**
     * Each URL is appended with a trailing comma, then trailing commas are trimmed, so URLs a and
     * b become "a,b," and then "a,b".
     */
    fun getImageUrls(fileInfoes: List<FileInfo>): String {
        urls = ""
        for (fileInfo in fileInfoes) {
            urls += fileInfo.url + ","
        }
        urls = urls.toString().trimEnd(',')
        LogUtil.i(TAG,"getImageUrls:$urls")
        return urls!!

    }


    /**
     * Exposes the progress dialog field; a dialog assigned through setDialog is the one that
     * showDialog and hideDialog then act on.
     */
    fun getDialog(): AlertDialog? {
        return dialog
    }

    fun setDialog(dialog: AlertDialog?) {
        this.dialog = dialog
    }

    /**
     * Builds a dialog only when none exists, so repeated calls do not stack dialogs. The window
     * background is made transparent so that only the progress layout is visible.
     */
    private fun showDialog() {

        if (dialog == null) {
            val inflate = layoutInflater.inflate(R.layout.progress_dialog, null)
            dialog = AlertDialog.Builder(this)
                .setView(inflate)
                .show()
            dialog?.let {
                it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            }
        }

    }

    /**
     * Dismisses the dialog and clears the field, so the next showDialog builds a fresh one.
     */
    private fun hideDialog() {
        if (dialog != null) {
            dialog?.dismiss()
            dialog = null
        }
    }
}
