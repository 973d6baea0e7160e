/*
 * Shows an update prompt as a dialog fragment. Builder collects texts, a force flag and click
 * listeners, packs the texts and flag into an arguments Bundle, passes the listeners straight to a
 * new instance, and shows it. onCreate reads the Bundle back into fields, then onCreateView
 * inflates the layout, fills the views and wires the buttons. Either button runs its optional
 * listener and then dismisses. A toggle icon flips noCheck and copies it into the tag of both
 * buttons, so a listener can read it from the clicked view.
 */
package com.gallevel.conference.ui_business.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.gallevel.conference.ui_business.R

class UpdateDialog : DialogFragment() {

    private val tag1 = "UpdateDialog"
    /**
     * When true, the dialog cannot be cancelled and its cancel button is hidden.
     */
    private var isForce = false
    private var noCheck = false
    private var cancelTxt = "以后再说"
    private var okTxt = "立即更新"
    private var title = "版本更新"
    lateinit var content: String
    lateinit var url: String
    lateinit var apkName: String

    private var onClickListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null
    lateinit var tvContent: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.UpdateDialog)
        // Missing arguments fall back to empty strings (empty texts keep the built-in ones), so every
        // lateinit field is set before onCreateView reads it.
        content = arguments?.getString("content") ?: ""
        // getBoolean yields false for a missing key, so a dialog without arguments is cancellable.
        isForce = arguments?.getBoolean("isForce") ?: false
        url = arguments?.getString("downloadUrl") ?: ""
        apkName = arguments?.getString("apkName") ?: ""
        cancelTxt = arguments?.getString("cancelTxt").orEmpty().ifEmpty { cancelTxt }
        okTxt = arguments?.getString("okTxt").orEmpty().ifEmpty { okTxt }
        title = arguments?.getString("title").orEmpty().ifEmpty { title }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.l_dialog_update, container)
        tvContent = view.findViewById(R.id.tv_content)
        // Comma-separated entries are shown one per line
        val contents = content.split(",").reduce { acc, s -> "$acc \n$s" }
        tvContent.text = contents
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        val tvDelay = view.findViewById<TextView>(R.id.tv_delay)
        tvDelay.text = cancelTxt
        // Listeners are not restored with a recreated dialog; the buttons still dismiss it.
        tvDelay.setOnClickListener {
            cancelListener?.onClick(it)
            dismiss()
        }
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)
        tvOk.text = okTxt
        tvOk.setOnClickListener {
            onClickListener?.onClick(it)
            dismiss()
        }
        val ivNo = view.findViewById<ImageView>(R.id.iv_no)
        ivNo.setOnClickListener {
            noCheck = !noCheck
            // Starting from false, the first tap sets noCheck to true and shows ic_finish. A
            // second tap restores the ring.
            ivNo.setBackgroundResource(if (noCheck) R.drawable.ic_finish else R.drawable.l_shape_ring)
            tvOk.tag = noCheck
            tvDelay.tag = noCheck
        }
        // Both tags hold a Boolean before any tap, so a listener always finds a value there.
        tvOk.tag = noCheck
        tvDelay.tag = noCheck
        // With isCancelable false, back presses and outside touches do not close the dialog. Only
        // the ok button does.
        isCancelable = !isForce
        if (isForce) {
            tvDelay.visibility = View.GONE
            // view_blank is hidden together with the cancel button in force mode.
            val viewBlank = view.findViewById<View>(R.id.view_blank)
            viewBlank.visibility = View.GONE
        }

        return view
    }


    /**
     * Both setters are private, so only Builder.build sets the listeners. It does so before show,
     * so they are in place when onCreateView wires the buttons.
     */
    private fun setOkClickListener(onClickListener: View.OnClickListener?) {
        this.onClickListener = onClickListener
    }

    private fun setCancelClickListener(onClickListener: View.OnClickListener?) {
        this.cancelListener = onClickListener
    }

    @SuppressLint("StaticFieldLeak")
    class Builder {
        /**
         * from must be called before build. Otherwise reading this lateinit field throws.
         */
        private lateinit var activity: FragmentActivity

        private var onClickListener: View.OnClickListener? = null
        private var cancelClickListener: View.OnClickListener? = null
        private var isForce = false
        private var content = ""
        private var url = ""
        private var apkName = ""
        /**
         * Texts left empty make the dialog keep its built-in title and button labels.
         */
        private var title = ""
        private var cancelTxt = ""
        private var okTxt = ""

        fun from(activity: FragmentActivity): Builder {
            this.activity = activity
            return this
        }

        fun title(txt: String): Builder {
            this.title = txt
            return this
        }

        fun cancelTxt(txt: String): Builder {
            this.cancelTxt = txt
            return this
        }

        fun okTxt(txt: String): Builder {
            this.okTxt = txt
            return this
        }

        /**
         * Passing false turns on force mode.
         */
        fun cancelable(cancelable: Boolean): Builder {
            isForce = !cancelable
            return this
        }

        fun content(content: String): Builder {
            this.content = content
            return this
        }

        fun downloadUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun apkName(apkName: String): Builder {
            this.apkName = apkName
            return this
        }

        fun okListener(onClickListener: View.OnClickListener): Builder {
            this.onClickListener = onClickListener
            return this
        }

        fun cancelListener(onClickListener: View.OnClickListener): Builder {
            this.cancelClickListener = onClickListener
            return this
        }

        /**
         * Returns nothing and shows a new dialog at once, tagged "updateDialog". Each call adds
         * another instance.
         */
        fun build() {
            val bundle = Bundle()
            bundle.putBoolean("isForce", isForce)
            bundle.putString("content", content)
            bundle.putString("downloadUrl", url)
            bundle.putString("apkName", apkName)
            bundle.putString("title", title)
            bundle.putString("okTxt", okTxt)
            bundle.putString("cancelTxt", cancelTxt)
            UpdateDialog().apply {
                arguments = bundle
                setOkClickListener(this@Builder.onClickListener)
                setCancelClickListener(this@Builder.cancelClickListener)
                show(this@Builder.activity.supportFragmentManager, "updateDialog")
            }
        }
    }
}
