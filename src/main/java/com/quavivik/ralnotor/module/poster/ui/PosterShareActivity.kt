/*
 * Shows a poster image for one album id and lets the user share it to a friend or to moments, or
 * save it to the gallery. The companion's startActivity puts the album id and source into the
 * intent, and onCreate reads them back, binds the views and requests the poster detail. A
 * successful response loads the poster URL into the ImageView, and the image callbacks set
 * mLoadStatus. The share and save actions both check mLoadStatus, snapshot the ImageView's drawing
 * cache into a file whose path is kept in mImagePath, then send an analytics event. All button
 * clicks go through one throttled onClick.
 */
package com.quavivik.ralnotor.module.poster.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.module.poster.vo.PosterDetailInfo
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.permissiondispatcher.PermissionItem
import com.quavivik.share.model.ShareModel

import app.core.ActivityTransitions
import app.core.ApiErrorConsumer
import app.core.BiHammer
import app.core.ClickThrottle
import app.core.ImageFileUtils
import app.core.Logger
import app.core.PermissionCallback
import app.core.PermissionDispatcher
import app.core.PermissionListener
import app.core.PosterApi
import app.core.RetrofitConfig
import app.core.RetrofitServiceFactory
import app.core.ShareManager
import app.core.ImageViewExtKt2
import app.core.ToastUtils
import app.core.transform
import io.reactivex.functions.Consumer
import org.aspectj.lang.JoinPoint

/**
 * Acts as the click listener for all five buttons; onClick dispatches them by view id.
 */
class PosterShareActivity : AbstractActivity(), View.OnClickListener{

    /**页面来源*/
    private var mFrom = ""
    /**专辑id*/
    private var mGroupId = -1L

    /**
     * Built once per activity instance with the interceptor from RetrofitConfig; only
     * requestGetPosterShare uses it.
     */
    private val mPosterRemoteApi = RetrofitServiceFactory.createServiceWithInterceptors(PosterApi::class.java,
            RetrofitConfig.getRetrofitConfig().getInterceptor())

    private lateinit var mPosterImage : ImageView

    private lateinit var mLoading : View

    /**
     * Holds the URL from the last successful detail response; shareWechat refuses to share while
     * it is null or empty.
     */
    private var mImageUrl : String? = null

    private lateinit var mCancelView : View

    private lateinit var mShareWechat : View

    private lateinit var mShareWechatMoment : View

    private lateinit var mSavePhoto : View

    private lateinit var mRetryView : View

    /**
     * Path of the file written from the poster snapshot, by either savePhoto or shareWechat; once
     * it is non-empty, shareWechat reuses it instead of writing a new compressed file.
     */
    private var mImagePath : String? = null

    /**图片加载状态*/
    private var mLoadStatus = LoadStatus.LOADING

    /**
     * LOADING covers both the detail request and the image download. The image callbacks set
     * LOAD_SUCCESS or LOAD_FAIL, and the request's error consumer also sets LOAD_FAIL.
     */
    enum class LoadStatus {
        LOADING, LOAD_FAIL, LOAD_SUCCESS
    }


    companion object {

        /**来源*/
        private const val FROM = "FROM"

        /**专辑ID*/
        private const val GROUP_ID = "group_id"

        //图片高宽比
        private const val IMAGE_SCALE = 1.8F

        /**
         * onCreate reads the extras back under the same keys; the slide-in transition runs only
         * when the context is an Activity.
         */
        fun startActivity(context : Context, groupId : Long, from : String) {
            val intent = Intent(context,PosterShareActivity::class.java)
            intent.putExtra(GROUP_ID,groupId)
            intent.putExtra(FROM,from)
            context.startActivity(intent)
            if(context is Activity) {
                ActivityTransitions.enterFromLeftAnim(context)
            }
        }

        /** The onCreate body as PosterShareBundleCall runs it. */
        @JvmStatic
        fun advisedOnCreate(activity: PosterShareActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            // Runs the activity's own onCreate, so the advised path goes through the same setup
            // sequence.
            activity.onCreate(savedInstanceState)
        }

        /** The setContentView call as PosterShareCall runs it. */
        @JvmStatic
        fun setContentViewAdvice(activity: PosterShareActivity, target: PosterShareActivity, layoutResID: Int, joinPoint: JoinPoint?) {
            // Applies the layout to target, not to activity.
            target.setContentView(layoutResID)
        }
    }

    override fun shouldApplyFlag(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poster_share)
        // The extras must be read before requestGetPosterShare, which sends mGroupId; a missing
        // source becomes an empty string, which the analytics events then carry.
        mGroupId = intent.getLongExtra(GROUP_ID,-1L)
        mFrom = intent.getStringExtra(FROM) ?: ""
        // initView must run before requestGetPosterShare, because that method uses the lateinit
        // views, and reading them before assignment throws.
        initView()
        initViewData()
        requestGetPosterShare()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        ActivityTransitions.exitToRightAnim(this)
    }

    private fun initView() {
        mCancelView = findViewById<View>(R.id.tv_cancel)!!
        mShareWechat = findViewById<View>(R.id.iv_wechat)!!
        mShareWechatMoment = findViewById<View>(R.id.iv_wechat_moment)!!
        mSavePhoto = findViewById<View>(R.id.iv_save_photo)!!
        mRetryView = findViewById<View>(R.id.retry)!!
        mLoading = findViewById<View>(R.id.loading_bar)!!
        mPosterImage = findViewById<View>(R.id.share_poster) as ImageView
        mPosterImage.post {
            val wrapper = mPosterImage.parent as View
            // Posted so it runs after layout, when the parent has a measured height; width =
            // height / 1.8, so a wrapper 1800 pixels tall becomes 1000 pixels wide.
            wrapper.layoutParams.width = (wrapper.height/IMAGE_SCALE).toInt()
        }
        mCancelView.setOnClickListener(this)
        mShareWechat.setOnClickListener(this)
        mShareWechatMoment.setOnClickListener(this)
        mSavePhoto.setOnClickListener(this)
        mRetryView.setOnClickListener(this)
    }

    private fun initViewData() {

    }


    /**
     * 获取海报的信息
     */
    private fun requestGetPosterShare() {
        // Resets the screen to its loading state; retry also enters here, so a previous failure's
        // retry view is hidden again.
        mRetryView.visibility = View.GONE
        mPosterImage.visibility = View.GONE
        mLoading.visibility = View.VISIBLE
        mLoadStatus = LoadStatus.LOADING
        mPosterRemoteApi.getPosterDetail(mGroupId).transform().subscribe(Consumer<PosterDetailInfo> {
            // The response can arrive after the user has left the screen; the view updates are
            // skipped in that case.
            if(isFinishing) {
                return@Consumer
            }
            mLoading.visibility = View.GONE
            mRetryView.visibility = View.GONE
            mPosterImage.visibility = View.VISIBLE
            // Stored before the image has loaded, so a non-empty URL alone does not mean the
            // bitmap is ready; mLoadStatus tracks that.
            mImageUrl = it.posterImgUrl
            ImageViewExtKt2.displayNormalImage(mPosterImage, it.posterImgUrl,R.drawable.poster_item_placeholder,
                    R.drawable.poster_item_placeholder,{
                //加载成功
                mLoadStatus = LoadStatus.LOAD_SUCCESS
            }, {
                //加载失败
                mLoadStatus = LoadStatus.LOAD_FAIL
            })

        }, object : ApiErrorConsumer(this@PosterShareActivity.applicationContext, ""){

            // Shows the retry view in place of the image and marks the load as failed; returns
            // true in every case, including when the activity is finishing.
            override fun onError(code: Int, error: String?): Boolean {
                if(isFinishing) {
                    //页面已被销毁
                    return true
                }
                mLoading.visibility = View.GONE
                mPosterImage.visibility = View.GONE
                mRetryView.visibility = View.VISIBLE
                mLoadStatus = LoadStatus.LOAD_FAIL
                return true
            }
        })

    }

    /**
     * 保存海报到相册
     * */
    private fun savePhoto() {
        // The status checks run only after permission is granted; a denial does nothing here.
        requestPicturePermission(object : PermissionCallback{
            override fun permissionGranted() {
                if (mLoadStatus == LoadStatus.LOADING) {
                    ToastUtils.show(applicationContext, R.string.poster_share_phtot_image_loading)
                    return
                }

                if (mLoadStatus == LoadStatus.LOAD_FAIL) {
                    ToastUtils.show(applicationContext, R.string.poster_share_phtot_image_load_errorr)
                    return
                }
                // With the drawing cache enabled, drawingCache renders the ImageView's current
                // content into a bitmap; every exit path after this point turns the cache off
                // again.
                mPosterImage.isDrawingCacheEnabled = true
                val bitmap = mPosterImage.drawingCache
                if (bitmap == null) {
                    ToastUtils.show(applicationContext, R.string.poster_share_phtot_error)
                    mPosterImage.isDrawingCacheEnabled = false
                    return
                }
                // Writes the snapshot under the folder name passed here and keeps the path, which
                // shareWechat reuses later; an empty result takes the error toast below.
                mImagePath = ImageFileUtils.saveImageFile(this@PosterShareActivity, bitmap, "RalnoTor_Pictures")
                mPosterImage.isDrawingCacheEnabled = false

                if (!TextUtils.isEmpty(mImagePath)) {
                    ToastUtils.show(applicationContext, R.string.poster_share_phtot_sucess)
                    // The save is recorded in analytics only when a path came back, tagged with
                    // the group id, type "save" and the source.
                    BiHammer.INSTANCE.init2(this@PosterShareActivity,"postershareto_click").addParam("groupid",mGroupId.toString())
                            .addParam("type","save")
                            .addParam("from",mFrom)
                            .flush()
                } else {
                    ToastUtils.show(applicationContext, R.string.poster_share_phtot_error)
                }

            }

            override fun permissionDenied() {

            }

        })

    }


    /**
     * The guards run in order: still loading, load failed, no URL, then no bitmap; each shows its
     * own toast and returns.
     */
    private fun shareWechat(isWechatMoment:Boolean) {
        if (mLoadStatus == LoadStatus.LOADING) {
            ToastUtils.show(applicationContext, R.string.poster_share_phtot_image_loading)
            return
        }

        if (mLoadStatus == LoadStatus.LOAD_FAIL) {
            ToastUtils.show(applicationContext, R.string.poster_share_phtot_image_load_errorr)
            return
        }

        if (TextUtils.isEmpty(mImageUrl)) {
            ToastUtils.show(applicationContext, R.string.live_lamar_share_failed)
            return
        }
        mPosterImage.isDrawingCacheEnabled = true
        val bitmap = mPosterImage.drawingCache
        if (bitmap == null) {
            ToastUtils.show(applicationContext, R.string.live_lamar_share_failed)
            mPosterImage.isDrawingCacheEnabled = false
            return
        }

        // Compresses at quality 80 only when no file exists yet, so sharing after a save shares
        // the file already saved.
        if (TextUtils.isEmpty(mImagePath)) {
            mImagePath = ImageFileUtils.saveBitmapCompressed(this,bitmap,80)
        }
        mPosterImage.isDrawingCacheEnabled = false
        val shareModel = ShareModel()
        // The share carries the local file path, not mImageUrl.
        shareModel.imageUrl = mImagePath
        // The flag picks the share target and also the analytics type, "moment" or "wechatfriend".
        if(isWechatMoment) {
            ShareManager.getInstance(mShareWechatMoment.context).shareToWxCircle(this,shareModel)
            BiHammer.INSTANCE.init2(this,"postershareto_click").addParam("groupid",mGroupId.toString())
                    .addParam("type","moment")
                    .addParam("from",mFrom)
                    .flush()
        } else {
            ShareManager.getInstance(mShareWechat.context).shareToWxFriend(this,shareModel)
            BiHammer.INSTANCE.init2(this,"postershareto_click").addParam("groupid",mGroupId.toString())
                    .addParam("type","wechatfriend")
                    .addParam("from",mFrom)
                    .flush()
        }

    }


    /**
     * 启动相册权限申请
     * */
    private fun requestPicturePermission(callback : PermissionCallback) {
        Logger.log("requestPicturePermission", "requestPicturePermission")
        // Requests read and write storage permission together; on denial the dispatcher is set to
        // offer settings, using the given texts.
        val permissionItem = PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionItem.settingText(getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(getString(R.string.cc_core_permission_picture_deny_message))
                .deniedButton(getString(R.string.cc_core_permission_cancel))
        // The listener only logs and forwards to the caller's callback, so the callback decides
        // what each result does.
        PermissionDispatcher.with(this).request(permissionItem, object : PermissionListener {

            override fun permissionGranted() {
                Logger.log("requestPicturePermission", "permissionGranted")
                callback.permissionGranted()
            }

            override fun permissionDenied() {
                Logger.log("requestPicturePermission", "permissionDenied")
                callback.permissionDenied()
            }

        })
    }

    override fun onClick(v: View?) {
        // Drops a click that comes too soon after the previous one, so a double tap does not start
        // two shares or saves.
        if(ClickThrottle.isTooSoon()) {
            return
        }
        when (v?.id) {
            R.id.tv_cancel -> {
                // Cancel finishes with the same exit transition as onBackPressed.
                finish()
                ActivityTransitions.exitToRightAnim(this)
            }
            //分享到微信好友
            R.id.iv_wechat ->{
                shareWechat(false)
            }

            //分享到微信朋友圈
            R.id.iv_wechat_moment -> {
                shareWechat(true)
            }

            //保存到相册
            R.id.iv_save_photo ->{
                savePhoto()
            }

            R.id.retry ->{
                // Retry repeats the full detail request from the loading state.
                requestGetPosterShare()
            }
        }
    }

}
