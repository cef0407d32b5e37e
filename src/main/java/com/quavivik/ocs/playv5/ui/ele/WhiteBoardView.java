/*
 * Shows timed whiteboard strokes for playback, in one of two modes. In laser-pen mode only one
 * stroke is visible, under the fixed painter id 1. In normal mode each element is added or removed
 * as the time enters or leaves its draw/erase window. HJPainter does the drawing: it is built with
 * this view as its proxy, onDraw hands the canvas to the attached GraphicContextHandler, and
 * redraws are requested through graphicContextInvalidate. Position and size are kept in design
 * units and are turned into pixel layout params and the painter range by updateLayout.
 * elementStates remembers which element ids the painter currently holds, so each visible element
 * is added once.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseIntArray;
import android.view.View;

import com.quavivik.ralnotor.whiteboard.GraphicContextHandler;
import com.quavivik.ralnotor.whiteboard.GraphicContextProxy;
import com.quavivik.ralnotor.whiteboard.HJPainter;
import com.quavivik.ralnotor.whiteboard.extra.BitmapPool;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.WbElementInfo;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.Logger;
import app.core.PlayerUtils;

/**
 * @ClassName WhiteBoardView
 * @Description 白板View，用于按时间显示笔画（普通模式或激光笔模式）
 *
 */
public class WhiteBoardView extends View implements GraphicContextProxy, DoneListener
{
	/**
	 * paint renderer
	 */
	private HJPainter painter;
	
	/**
	 * handler
	 */
	private GraphicContextHandler graphicContextHandler;
	
	/**
	 * 位图缓存池
	 */
	private BitmapPool bitmapPool;
	
	/**
	 * element info list
	 */
	private ArrayList<WbElementInfo> elements;
	
	/**
	 * element state list
	 */
	private SparseIntArray elementStates;
	
	/**
	 * laser pen mode
	 */
	private boolean laserMode = false;
	
	/**
	 * Top-left offset and scaled content size, all in design units; updateLayout converts them to
	 * pixels through DisplayScaler.
	 */
	private int x, y, width, height;
	
	/**
	 * last draw time
	 */
	private double lastDrawTime;
	
	/**
	 * layout atts
	 */
	private LayoutAttributes layoutAttributes;
	
	/**
	 * construct
	 * @param context
	 * @param infoList
	 * @param left used when autoAdjust is false
	 * @param top used when autoAdjust is false
	 * @param contentWidth 
	 * @param contentHeight
	 * @param autoAdjust 
	 * @param isLaserPen
	 * @param bitmapPool
	 */
	public WhiteBoardView(Context context, ArrayList<WbElementInfo> infoList, int left, int top, int contentWidth, int contentHeight, boolean autoAdjust, boolean isLaserPen, BitmapPool bitmapPool)
	{
		super(context);
		initView(context, infoList, left, top, contentWidth, contentHeight, autoAdjust, isLaserPen, bitmapPool);
	}
	
	private void initView(Context context, ArrayList<WbElementInfo> infoList, int left, int top, int contentWidth, int contentHeight, boolean autoAdjust, boolean isLaserPen, BitmapPool bitmapPool)
	{
		this.elements = infoList;
		this.bitmapPool = bitmapPool;
		// Content size is scaled and truncated, e.g. contentWidth 1000 with scale 0.5 gives width
		// 500.
		float scale = DisplayScaler.computeScale(contentWidth, contentHeight, autoAdjust);
		this.width = (int)(contentWidth * scale);
		this.height = (int)(contentHeight * scale);
		
		// init element states
		this.elementStates = new SparseIntArray();
		
		// x and y
		if(autoAdjust) 
		{
			// Centers the scaled content on the design area, e.g. design width 1920 and width 1600
			// give x = (1920 - 1600) / 2 = 160.
			x = (int)((DisplayScaler.getInstance().getDesignWidth() - width) / 2.0f);
			y = (int)((DisplayScaler.getInstance().getDesignHeight() - height) / 2.0f);
		}
		else 
		{
			// Without auto-adjust, left and top are used as given and are not multiplied by the
			// scale.
			x = left;
			y = top;
		}
		
		// init painter
		this.painter = HJPainter.build().setProxy(this).setBitmapPool(this.bitmapPool).build();
		
		// Must run after the painter is built, because updateLayout only sets the painter range
		// when the painter is non-null.
		updateLayout();
		
		// laser pen mode
		this.laserMode = isLaserPen;
		
		Logger.log("WhiteBoardView init");
	}
	
	/**
	 * 更新展示
	 * @param millis
	 */
	public void updateByTime(int millis) 
	{
		// 激光笔模式
		if(laserMode) 
			updateLaserPen(millis);
		else 
			updateElementsVisibility(millis);
	}
	
	/**
	 * 按布局属性调整位置和大小
	 * @param atts
	 */
	public void applyLayoutAttributes(LayoutAttributes atts) 
	{
		// A null argument is ignored. A change only in x, y or the auto-adjust flag is not applied
		// while width and height equal the stored attributes.
		if(atts == null) 
			return;
		// 尺寸未变化时不处理
		if(this.layoutAttributes != null && this.layoutAttributes.getWidth() == atts.getWidth() && this.layoutAttributes.getHeight() == atts.getHeight()) 
			return;
		// Stored before use so the next call compares against these values.
		this.layoutAttributes = atts;
		int contentWidth = (int)atts.getWidth();
		int contentHeight = (int)atts.getHeight();
		boolean isAutoAdjust = atts.getIsAutoAdjust();
		// Same scaling and centering rules as initView, with the offset taken from the attributes
		// when auto-adjust is off.
		float scale = DisplayScaler.computeScale(contentWidth, contentHeight, isAutoAdjust);
		int width = (int)(contentWidth * scale);
		int height = (int)(contentHeight * scale);
		
		// x and y
		if(isAutoAdjust) 
		{
			this.x = (int)((DisplayScaler.getInstance().getDesignWidth() - width) / 2.0f);
			this.y = (int)((DisplayScaler.getInstance().getDesignHeight() - height) / 2.0f);
		}
		else 
		{
			this.x = (int)atts.getX();
			this.y = (int)atts.getY();
		}
		this.width = width;
		this.height = height;
		updateLayout();
	}
	
	/**
	 * 更新激光笔
	 * @param millis
	 */
	private void updateLaserPen(int millis) 
	{
		try
		{
			WbElementInfo info;
			boolean hit = false;
			double drawTime;
			double eraseTime;
			// Returns at the first element whose type is not 1, which also skips the removal
			// below. When several windows contain millis, the last matching element in list order
			// is the one left drawn.
			for(int i = 0; i < this.elements.size(); i++) 
			{
				info = this.elements.get(i);
				// 只处理激光笔记录
				if(info.getType() != 1) 
					return;
				// Times are stored in seconds, e.g. 2.5 becomes 2500 ms; the window test below is
				// inclusive at both ends.
				drawTime = info.getDrawTime() * 1000;
				eraseTime = info.getEraseTime() * 1000;
				if(millis >= drawTime && millis <= eraseTime) 
				{
					// 同一笔迹已在显示
					if(lastDrawTime == drawTime) 
						return;
					// The painter is cleared and the stroke added under id 1, so only one laser
					// stroke exists. lastDrawTime lets later ticks inside the same window return
					// early without redrawing.
					HashMap<String, String> atts = new HashMap<String, String>();
					atts.put("type", "" + info.getType());
					atts.put("points", info.getPoints());
					this.painter.clear();
					this.painter.addElements(1, atts);
					lastDrawTime = drawTime;
					hit = true;
				}
			}
			// 没有命中时移除激光笔
			if(!hit) 
				this.painter.removeElement(1);
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * update elements visibility
	 * @param millis
	 */
	private void updateElementsVisibility(int millis) 
	{
		try
		{
			WbElementInfo info;
			double drawTime;
			double eraseTime;
			boolean show;
			int elementId;
			// The loop stops at the first laser record (type 1), so normal elements must come
			// before laser records in the list.
			for(int i = 0; i < this.elements.size(); i++) 
			{
				// fetch element
				info = this.elements.get(i);
				
				// 当前是激光笔记录
				if(info.getType() == 1) 
					break;
				drawTime = info.getDrawTime() * 1000;
				eraseTime = info.getEraseTime() * 1000;
				elementId = info.getId();
				// A zero draw time means shown from the start and a zero erase time means never
				// erased; otherwise the window is half-open. E.g. draw 1.0 s and erase 3.0 s show
				// the element at 1000 and 2999 but not at 3000.
				show = (drawTime == 0 || millis >= drawTime) && ((eraseTime == 0 || millis < eraseTime));
				if(show) 
				{
					HashMap<String, String> atts = new HashMap<String, String>();
					atts.put("type", "" + info.getType());
					atts.put("color", "" + info.getColor());
					atts.put("pen", "" + info.getPen());
					atts.put("points", "" + info.getPoints());
					atts.put("text", "" + info.getText());
					// Every attribute is passed as a string, and the font is truncated to an int
					// first.
					atts.put("font", "" + (int)info.getFont());
					// SparseIntArray returns 0 for unknown ids, so an element is added only when
					// not yet marked 1.
					if(elementStates.get(elementId) == 0) 
					{
						painter.addElements(elementId, atts);
						elementStates.put(elementId, 1);
					}
				}
				else 
				{
					// Hidden elements are removed on every tick, whether or not they were added.
					painter.removeElement(elementId);
					elementStates.put(elementId, 0);
				}
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 销毁
	 */
	public void destroy()
	{
		Logger.log("WhiteBoardView destory");
		
		if(elements != null)
		{
			elements.clear();
			elements = null;
		}
		
		// The painter is cleared before it is destroyed, and each field is nulled so later calls
		// see null.
		if(painter != null)
		{
			painter.clear();
			painter.destroy();
			painter = null;
		}
		
		if(elementStates != null) 
		{
			elementStates.clear();
			elementStates = null;
		}
	}
	
	/**
	 * 清空
	 */
	public void clearElements() 
	{
		// Only the painter content is cleared. Ids still marked 1 in elementStates are not
		// re-added until they have been hidden once.
		if(painter != null)
			painter.clear();
	}

	/**
	 * update views
	 */
	private void updateLayout() 
	{
		// x and width use ceiling scaling, y and height plain scaling; the painter range uses the
		// same pixel size as the view.
		this.setLayoutParams(PlayerUtils.createLayoutParams(
				DisplayScaler.getInstance().scaleLengthCeil(x),
				DisplayScaler.getInstance().scaleLength(y),
				DisplayScaler.getInstance().scaleLengthCeil(width),
				DisplayScaler.getInstance().scaleLength(height)));
		if(painter != null)
			painter.setRange(DisplayScaler.getInstance().scaleLengthCeil(width), 
					DisplayScaler.getInstance().scaleLength(height));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Nothing is drawn until a handler has been attached.
		if(graphicContextHandler != null) 
			graphicContextHandler.draw(canvas);
	}
	
	@Override
	public void attachGraphicContextHandler(GraphicContextHandler handler) 
	{
		this.graphicContextHandler = handler;
	}

	@Override
	public void graphicContextInvalidate() 
	{
		// postInvalidate lets a redraw be requested from a thread other than the UI thread.
		postInvalidate();
	}

	@Override
	public void onDone() 
	{
		// Recomputes the pixel layout and painter range from the stored design-unit values with
		// the current DisplayScaler.
		updateLayout();
	}
}
