/*
 * Positions and drives a floating overlay window through a view passed in at construction. The
 * init block stores that view and registers this presenter with it. createFlow builds the window
 * layout parameters and hands them, with the model, to the view. The update, show, hide and
 * destroy calls are passed on to the view. The window manager is fetched once and cached, and
 * after destroyFlow clears the view every later call does nothing.
 */
package app.core

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager

import com.quavivik.ralnotor.live.flow.model.FlowModel

class FlowPresenter(model: FlowContract.View?) : FlowContract.Presenter
{

    override fun start()
    {
    }

    private var flowView: FlowContract.View? = null
    private var mWindowManager: WindowManager? = null
    // Assigned only in createFlow, which builds a new instance on each call.
    private lateinit var wmParams: WindowManager.LayoutParams

    private fun getWindowManager(context: Context): WindowManager
    {
        if (null == mWindowManager)
        {
            mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        return mWindowManager as WindowManager
    }

    override fun createFlow(context: Context, model: FlowModel?)
    {
        wmParams = WindowManager.LayoutParams()

        // Called for its side effect of filling mWindowManager, which the display metrics read
        // below depends on.
        getWindowManager(context)

        //设置WindowManager.LayoutParams的属性(很多)
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.LOLLIPOP_MR1) {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        wmParams.format = PixelFormat.RGBA_8888 // 设置图片格式，效果为背景透明
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.gravity = Gravity.START or Gravity.TOP
        //记录屏幕的宽度和高度
        val outMetrics = DisplayMetrics()
        mWindowManager?.defaultDisplay?.getMetrics(outMetrics)
        val screenWidth = outMetrics.widthPixels
        val screenHeight = outMetrics.heightPixels

        // With no saved position, the window starts at the right screen edge, 500 px above the
        // bottom, measured from the top-left because of START or TOP gravity. For example, a
        // 1080x1920 screen gives x=1080 and y=1420.
        val fp: Point? = FlowPosition.getPosition()
        if (null == fp)
        {
            wmParams.x = screenWidth
            wmParams.y = screenHeight - 500
        }
        else
        {
            wmParams.x = fp!!.x
            wmParams.y = fp!!.y
        }
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT   // 设置悬浮窗口长宽数据，也可以写成比如：200*200。
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        // If there is no view, the parameters are built but no window is created.
        flowView?.create(wmParams, model)
    }

    override fun updateFlow(model: FlowModel?)
    {
        flowView?.update(model)
    }

    override fun destroyFlow()
    {
        flowView?.destroy()
        flowView = null
    }


    override fun invisibleFlow()
    {
        flowView?.invisible()
    }

    override fun visibleFlow()
    {
        flowView?.visible()
    }

    // Runs after the property initializers above, so it replaces the null that flowView gets at
    // its declaration.
    init
    {
        flowView = model
        flowView?.setPresenter(this)
    }
}
