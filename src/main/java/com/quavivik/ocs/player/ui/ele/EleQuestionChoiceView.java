/*
 * Builds a single-choice question screen from a QuestionElementInfo: the constructor reads the
 * info's item map and fills in the stem text, image, audio, options and solution text, lays the
 * options out, then restores any saved answer from PlayStateManager. Every option view reports
 * picks through one shared answerListener, using its position in options as its tag. That listener
 * clears the other options, highlights the correct one, shows the analysis, scores and saves the
 * pick. Touch interception sends taps that land on no leaf view to the callback as event 1000.
 */
package com.quavivik.ocs.player.ui.ele;

import app.core.DisplayScaler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerImageActivity;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.BitmapLoader;
import app.core.CallbackHub;
import app.core.PlayStateManager;
import app.core.PlayerBusiness;
import app.core.ViewUtils;

/**
 * 选择题的view
 */
@SuppressLint("ViewConstructor")
public class EleQuestionChoiceView extends RelativeLayout {

	/**
	 * 答案选项
	 */
	private ArrayList<View> options = new ArrayList<View>();
	/**
	 * 正确答案index
	 */
	private int answerIndex;
	
	/**
	 * Key under which PlayStateManager stores this question's chosen option index.
	 */
	private String questionId;
	/**
	 * Receives event 1006 when the user picks the correct option and event 1000 when a tap hits no
	 * child view.
	 */
	private CallbackHub.DataCallback callback;
	private QuestionElementInfo info;
	
	private LinearLayout audioContainer = null;
	private LinearLayout optionsContainer = null;
	/**
	 * Horizontal row currently being filled by picture options, which are placed two per row.
	 */
	private LinearLayout currentRow = null;
	private ScrollView mainScrollView;
	private Context context;
	
	/**
	 * 用户的点击事件是否击中子view，否就通知上层
	 */
	private boolean touchedChild = false;

	private LinearLayout analysisLayout;
	private String solution;
	private TextView tvAnalysis;

	private ImageView imgContainer;
	private TextView txtTitle;
    
	/**
	 * All views are built here. info must be non-null and its answer must parse as an integer.
	 */
	public EleQuestionChoiceView(Context context, QuestionElementInfo info, CallbackHub.DataCallback callback) {
		super(context);
		
		this.info = info;
		this.callback = callback;
		this.context = context;
		
		initViews();
	}
	
	/**
	 * 清除所有选中状态
	 */
	private void clearAnswers(){
        // The cast assumes every entry in options implements AnswerableItem.
        int size = this.options.size();
        for (int i= 0;i < size;i ++) {
            EleQuestionItemView.AnswerableItem option = (EleQuestionItemView.AnswerableItem) this.options.get(i);
            option.reset();
		}
	}
	
	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // With a null root, the layout's root attributes are not applied, and addView gives the
	    // view default parameters.
	    View view = inflater.inflate(R.layout.ocs_player_ele_question_choice_layout, null);
	    addView(view);

		imgContainer = (ImageView) view.findViewById(R.id.imgContainer);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		audioContainer = (LinearLayout) view.findViewById(R.id.audioContainer);
		optionsContainer = (LinearLayout) view.findViewById(R.id.options);
		
		analysisLayout = (LinearLayout) view.findViewById(R.id.analysisLayout);
		tvAnalysis = (TextView) view.findViewById(R.id.tvAnalysis);
		
		mainScrollView = (ScrollView) view.findViewById(R.id.mainScrollView);
		// Forces the scroll area to the full screen width in pixels, whatever the layout file
		// declares.
		if(mainScrollView!=null){
			DisplayMetrics dm = getResources().getDisplayMetrics();
			RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams) mainScrollView.getLayoutParams();
			scrollLayoutParams.width = dm.widthPixels;
			mainScrollView.setLayoutParams(scrollLayoutParams);
		}

		questionId = info.getQuestionId();	
		// The stored answer is 1-based and is shifted to a 0-based index: "2" becomes 1. A
		// non-numeric answer throws NumberFormatException.
		answerIndex = Integer.parseInt(info.getAnswer());
        answerIndex--;
		HashMap<String, ArrayList<QuestionItemElementInfo>> itemMap = info.getQuestionItemsMap();
		
		if((itemMap != null) && (itemMap.size() > 0)){
			List<QuestionItemElementInfo> infoList = null;
			if(itemMap.get("questionTxt") != null){
				infoList = itemMap.get("questionTxt");
				if(infoList != null && infoList.size() > 0){
					//题干文本
					loadTitle(infoList.get(0));
				}
			}
			if(itemMap.get("questionPic") != null){
				//题干图片
				infoList = itemMap.get("questionPic");
				if(infoList != null && infoList.size() > 0){
					loadImage(infoList.get(0));
				}
			}
			if(itemMap.get("questionAudio") != null){
				//题干音频
				infoList = itemMap.get("questionAudio");
				if(infoList != null && infoList.size() > 0){
					loadAudio(infoList.get(0));
				}
			}
			// Text options use the loop index as their tag. Picture options, added next, take
			// options.size() as their tag, so tags stay equal to list positions when both kinds
			// exist.
			if(itemMap.get("questionTxtOption") != null){
				//文本题目选项
				infoList = itemMap.get("questionTxtOption");
				if(infoList != null && infoList.size() > 0){
					for(int i = 0; i < infoList.size(); i++){
						String contentOrUrl = (infoList.get(i)).getContentOrUrl();
						addTextOption(contentOrUrl, i == answerIndex, i);
					}
				}
			}
			if(itemMap.get("questionPicOption") != null){
				//图片题目选项
				infoList = itemMap.get("questionPicOption");
				if(infoList != null && infoList.size() > 0){
					for(int i = 0; i < infoList.size(); i++){
						addPicOption(infoList.get(i).getContentOrUrl());
					}
				}
			}
			// Audio entries attach to the option at the same position. A picture option there
			// fails the instanceof check and gets no audio.
			if(itemMap.get("questionAudioOption") != null){
				//音频题目选项
				infoList = itemMap.get("questionAudioOption");
				if(infoList != null && infoList.size() > 0){
					for(int i = 0; i < infoList.size(); i++){
						QuestionItemElementInfo item = infoList.get(i);
						// Entries are visited in order, so an appended empty text option lands at
						// position i, keeping tag and position equal.
						if (this.options == null || i >= this.options.size()) {
							this.addTextOption("",i == answerIndex, i);
						}
						View answerView = this.options.get(i);
						if (answerView instanceof EleChoiceItemView) {
							EleChoiceItemView optionView = (EleChoiceItemView) answerView;
							optionView.setAudio(item.getContentOrUrl());
						}
					}
				}
			}
			if(itemMap.get("questionSolution") != null){
				//题目分析
				infoList = itemMap.get("questionSolution");
				if(infoList != null && infoList.size() > 0){
					// Only stored here. It is displayed later by showAnalysis, after an answer.
					solution = infoList.get(0).getContentOrUrl();
				}
			}
		}
		
		// Must run after all options are created. restoreAnswer comes last so that it marks views
		// already placed in the layout.
		layoutOptions();
		restoreAnswer();
		
	}

	/**
	 * 载入题干音频
	 * @param info
	 */
	private void loadAudio(QuestionItemElementInfo info){
		String url = info.getContentOrUrl();
		if (!TextUtils.isEmpty(url)) {
			AudioElementInfo audioElementInfo = new AudioElementInfo(AudioType.EXPAND, url, false);
			// The audio view is also added to the player's audio registry list inside
			// createAudioView.
			audioContainer.addView(createAudioView(audioElementInfo));
			audioContainer.setVisibility(VISIBLE);
		}else{
			audioContainer.setVisibility(GONE);
		}
	}
	
	/**
	 * 恢复用户已答答案
	 */
	private void restoreAnswer() {
		// The saved value is the 0-based option index written by answerListener. An out-of-range
		// index selects nothing, but still shows the analysis if it differs from the correct one.
		if (PlayStateManager.getInstance().hasAnswer(questionId)) {
			clearAnswers();
			String answer = PlayStateManager.getInstance().getAnswer(questionId);
			EleQuestionItemView.AnswerableItem item = null;
			int index = Integer.parseInt(answer);
			if (this.options != null && options.size() > index) {
				item = (EleQuestionItemView.AnswerableItem) this.options.get(index);
				item.setAnswer("");
			}
			if(index != answerIndex){
				showAnalysis();
			}
		}
	}
	
	/**
	 * user answered
	 */
	private EleQuestionItemView.AnswerListener answerListener = new EleQuestionItemView.AnswerListener() {
		// answerObj is the option's Integer tag. userAnswer separates a real tap, which also
		// clears other options, saves and scrolls, from a call that only shows the result.
		@Override
		public void onAnswer(Object answerObj, boolean userAnswer) {
			int answer = (Integer) answerObj;
			if(userAnswer){
				for (int i = 0; i < options.size(); i++) {
					if (i != answer) {
						((EleQuestionItemView.AnswerableItem) options.get(i)).reset();
					}
				}
			}
			// On a wrong pick, the correct option gets the "right" drawable and its mark. The cast
			// assumes answerIndex points at an EleBaseChoiceItemView in range.
			if(answerIndex != answer){
				EleBaseChoiceItemView rightView = (EleBaseChoiceItemView)options.get(answerIndex);
				ViewUtils.setDrawable(rightView.getOptionView(), R.drawable.ocs_btn_qu_choose_right);
				rightView.getMarkView().setVisibility(View.VISIBLE);
			}
			//展示解析
			showAnalysis();
			// Scores only on the first answer. This check has to run before saveAnswer below;
			// after saving, getAnswer is no longer null and no score would ever be submitted.
			if(PlayStateManager.getInstance().getAnswer(questionId) == null && (answerIndex == answer)){
				PlayStateManager.getInstance().updateScore(100);
				PlayStateManager.getInstance().submitScore();
			}
			if(userAnswer){
				PlayStateManager.getInstance().saveAnswer(questionId, String.valueOf(answer));
				PlayStateManager.getInstance().saveAnswers();
				
				if(answerIndex == answer){
					callback.onEvent(1006, null, null);
				}

				// The 200 ms delay gives the newly visible analysis time to be laid out, so
				// scrolling to the bottom reaches it.
				mainScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 200);
			}
		}
	};

	/**
	 * 展示解析
	 */
	private void showAnalysis(){
		if(!TextUtils.isEmpty(solution)){
			analysisLayout.setVisibility(View.VISIBLE);
			// Html.fromHtml collapses raw line breaks, so CRLF pairs are turned into <br/> first.
			tvAnalysis.setText(Html.fromHtml(solution.replace("\r\n", "<br/>")));
		}
	}

	/**
	 * 按照选项类型来布局选项
	 */
	private void layoutOptions(){	
		// rowCount counts only picture options, and a new row starts at each even count. For
		// example, three pictures go into rows [0,1] and [2]. Each text option takes its own
		// full-width line.
		int count = this.options.size();
		int rowCount = 0;
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.setMargins(0, 10, 0, 10);
		LinearLayout.LayoutParams itemPicLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemPicLayoutParams.setMargins(10, 10, 10, 10);
		
		for (int index = 0; index < count; index++) {
			View child = this.options.get(index);
			if (child instanceof EleChoicePicItemView) {
				if (rowCount % 2 == 0) {
					currentRow = new LinearLayout(this.getContext());
					optionsContainer.addView(currentRow);
					currentRow.setOrientation(LinearLayout.HORIZONTAL);
				}
				if (currentRow != null) {
					currentRow.addView(child,itemPicLayoutParams);
				}
				rowCount++;
			} else {
				optionsContainer.addView(child,itemLayoutParams);
			}
		}
	}
	
	/**
	 * 载入题干
	 * @param item
	 */
	
	private void loadTitle(QuestionItemElementInfo item) {
        // The title stays hidden when the text is empty.
        String text = item.getContentOrUrl();
        if (!TextUtils.isEmpty(text)) {
            this.txtTitle.setText(Html.fromHtml(text.replace("\r\n", "<br/>")));
            this.txtTitle.setVisibility(VISIBLE);
        }
    }
	
	/**
	 * 加入文本选项
	 * @param text 内容
	 * @param isAnswer 答案
	 * @param tag index
	 */
	private void addTextOption(String text,boolean isAnswer,int tag){
		EleChoiceItemView view = new EleChoiceItemView(context,text, isAnswer);
		view.setAnswerListener(this.answerListener, tag);
		options.add(view);
	}
	
	/**
	 * 加入图片选项
	 * @param url
	 */
	private void addPicOption(String url) {
		// The tag is the list position the view is about to occupy, and it is correct exactly when
		// it equals answerIndex.
		int tag = options.size();
		EleChoicePicItemView view = new EleChoicePicItemView(getContext(),url,
				this.answerIndex == tag);
		view.setAnswerListener(this.answerListener, tag);
		options.add(view);
	}
	
	/**
	 * 加载图片，如果是以http://为开头的path，使用imageloader异步加载；否则直接本地加载显示
	 * @param item
	 */
	private void loadImage(QuestionItemElementInfo item) {
		String url = "";
		if (item != null) {
			url = item.getContentOrUrl();
		}
		if (!TextUtils.isEmpty(url)) {
			if( url.startsWith("http://")){
				// http://开头，使用imageloader异步加载网络图片
				loadImageUrl(url);
			}else{
				OCSItemEntity ocse = PlayerBusiness.getInstance().getCurrentItem();
				if (ocse != null) {
					// With no current item, the value is decoded as given.
					url = ocse.mMediaPath+File.separator+url;
				}
				if (!TextUtils.isEmpty(url)) {
					// The bitmap is decoded within bounds of 100 by 75, scaled for the display. If
					// decoding fails, the image stays as it was and no tap handler is set.
					Bitmap bitmap = BitmapLoader.decodeBitmap(url,
							DisplayScaler.getInstance().scaleLength(100),
							DisplayScaler.getInstance().scaleLength(75));
					if (bitmap != null) {
						this.imgContainer.setImageBitmap(bitmap);
						this.imgContainer.setVisibility(VISIBLE);
						final String path = url;
						this.imgContainer.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!TextUtils.isEmpty(path)) {
									// 打开全屏显示图片
									Intent intent = new Intent(context, OCSPlayerImageActivity.class);
									intent.putExtra("imgUrl", path);
									context.startActivity(intent);
								}
							}
						});
					}
				}
			}

		}
	}
	
	private void loadImageUrl(String url){
		ImageLoader.getInstance().displayImage(url, imgContainer);
	}
	
	/**
	 * 创建一个音频view
	 */
	private EleAudioView createAudioView(AudioElementInfo info){
		// Added to the shared list of audio views held by the player's audio registry.
		EleAudioView item = new EleAudioView(getContext(), info, null, null);
        PlayerBusiness.getInstance().getAudioRegistry().getAudioViews().add(item);
		return item;
	}
	
	@Override
	/**
	 * 事件捕获，触摸事件未打中子view，直接通知上层
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_UP triggers the hit test. The result of super is always returned, so the
		// event continues to the children unchanged.
		touchedChild = false;
		int action = ev.getAction();
		float x = ev.getRawX();
		float y = ev.getRawY();
		switch (action) {
			case MotionEvent.ACTION_UP:
				checkTouchHit(this, x, y);
				
				if (!touchedChild) {
					//未打中子view，所以执行上层处理
					callback.onEvent(1000, null, null);
				}
				
				break;
			default:
				break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * 递归检查事件触摸到的View
	 */
	private void checkTouchHit(ViewGroup parent, float x ,float y) {
		int childCount = parent.getChildCount();
		
		for(int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				checkTouchHit((ViewGroup)child, x, y);
			} else {
				if (child != null) {
					int[] ScreenPoint = new int[2];
					child.getLocationInWindow(ScreenPoint);
					
					// Bounds are half-open: a point exactly on the right or bottom edge misses.
					// Zero-size views, such as GONE ones, can never match.
					if (x >= ScreenPoint[0] && x < ScreenPoint[0] + child.getWidth()
							&& y >= ScreenPoint[1] && y < ScreenPoint[1] + child.getHeight()) {
						touchedChild = true;
					}
				}
			}
		}
	}
	
}
