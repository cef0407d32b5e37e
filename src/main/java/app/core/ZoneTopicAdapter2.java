/*
 * Shows zone topic items in a RecyclerView using three row kinds chosen from the item's type code:
 * 3 is a paper, 2 an assignment, anything else plain content. Binding parses a brief body from the
 * item's simple content when none is set, stores it back on the item, then fills the shared
 * header, body and footer through bindHeader, adding time and question-count spans for papers.
 * Avatar, nick, container, more and brief views carry their position as a tag and forward clicks
 * to one ItemClickListener. sortType picks which timestamp is shown, and viewMode picks the
 * divider and whether the icon prefix is used.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneTopicItemVO;
import com.quavivik.ralnotor.group.space.view.TextViewSpanEllipsize;
import com.quavivik.ralnotor.group.space.view.ZoneStrategy;
import app.core.SpanHelper.CenterAlignImageSpan;

import java.util.List;

public class ZoneTopicAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	/**
	 * View type ids returned by getItemViewType and matched in onCreateViewHolder.
	 */
	static final int	TYPE_CONTENT		= 2;

	static final int	TYPE_PAPER			= 3;

	static final int	TYPE_ASSIGNMENT		= 4;

	/**
	 * Modes passed to the constructor; MODE_COMPACT drops the icon title prefix and uses the
	 * bottom divider instead of the top one.
	 */
	public static final int	MODE_NORMAL			= 0;

	public static final int	MODE_COMPACT		= 1;

	/**
	 * Avatar shown when an item has no creating user.
	 */
	private static final int defaultAvatarResId = R.drawable.cc_core_avatar_default_icon;

	/**
	 * Stored as given, so changes to the caller's list appear once rows are rebound.
	 */
	protected List<ZoneTopicItemVO> topics;

	private Context	context;

	private ItemClickListener listener			= null;

	/**
	 * A value of 2 shows the last reply time in the header; any other value shows the created
	 * time.
	 */
	private int sortType = 2;

	private int viewMode = MODE_NORMAL;

	private ZoneStrategy	zoneStrategy;
	private BriefImageDisplayLayout.ImageClickListener imageListener;

	/**
	 * Built once in the constructor and reused as the title prefix on every bind.
	 */
	private SpannableString assignmentIcon;

	public ZoneTopicAdapter2(Context context, List<ZoneTopicItemVO> topics)
	{
		// Mode 0 is MODE_NORMAL.
		this(context, topics, 0);
	}

	public ZoneTopicAdapter2(Context context, List<ZoneTopicItemVO> topics, int mode)
	{
		super();
		this.context = context;
		this.topics = topics;
		this.viewMode = mode;
		imageListener = new TopicBriefDisplayListenerImpl();
		zoneStrategy = new ZoneStrategy(context);
		// Must run after context is assigned, because createAssignmentIcon reads dimensions and a
		// drawable through it.
		assignmentIcon = createAssignmentIcon();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// Any view type other than paper or assignment gets the plain content layout.
		if (viewType == TYPE_PAPER)
		{
			return new PaperViewHolder(inflater.inflate(R.layout.cc_group_space_zone_item_content_paper, parent, false));
		}
		else if (viewType == TYPE_ASSIGNMENT)
		{
			return new ZoneViewHolder(inflater.inflate(R.layout.cc_group_space_zone_item_content_assignment, parent, false));
		}
		return new ZoneViewHolder(inflater.inflate(R.layout.cc_group_space_zone_item_content, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// getItemCount reports 0 for a null list, so this is only reached when topics is set.
		ZoneTopicItemVO vo = topics.get(position);

		//格式化一下数据
		BriefVO briefVO = vo.getBriefTopicVO();
		if (briefVO == null)
		{
			// If parsing yields null, an empty BriefVO is used; storing it on the item means later
			// binds skip the parse and bindHeader always finds a brief.
			briefVO = JsonUtils.fromJson(vo.getSimpleContent(), BriefVO.class);
			if (briefVO == null)
			{
				briefVO = new BriefVO();
			}
			vo.setBriefTopicVO(briefVO);
		}

		int type = getItemViewType(position);

		//处理头部
		if (type == TYPE_CONTENT || type == TYPE_ASSIGNMENT || type == TYPE_PAPER)
		{
			// Safe for all three kinds, because PaperViewHolder extends ZoneViewHolder and the
			// other layouts create a ZoneViewHolder directly.
			ZoneViewHolder contentViewHolder = (ZoneViewHolder) holder;
			bindHeader(contentViewHolder, vo);

			//盒子中设置position
			contentViewHolder.avatarView.setTag(R.id.cc_group_space_zone_head_image_tag, Integer.valueOf(position));
			contentViewHolder.avatarView.setOnClickListener(userClickListener);
			contentViewHolder.nickView.setTag(Integer.valueOf(position));
			contentViewHolder.nickView.setOnClickListener(userClickListener);
			contentViewHolder.containerView.setTag(Integer.valueOf(position));
			contentViewHolder.containerView.setOnClickListener(contentClickListener);
			contentViewHolder.moreView.setTag(Integer.valueOf(position));
			contentViewHolder.moreView.setOnClickListener(moreClickListener);
			contentViewHolder.briefLayout.setTag(Integer.valueOf(position));
			contentViewHolder.briefLayout.setOnClickListener(contentClickListener);

			if (type == TYPE_PAPER)
			{
				// Defaults shown when the paper extension is absent; the surrounding spaces are
				// part of the value, so the styled span also covers them.
				String time = " 0 ";
				String count = " 0 ";
				PaperViewHolder pViewHolder = (PaperViewHolder) holder;
				if (vo.getExtend() != null && vo.getExtend().getPaperWorkExtend() != null)
				{
					time = " " + vo.getExtend().getPaperWorkExtend().getShowEstimatedTime() + " ";
					count = " " + vo.getExtend().getPaperWorkExtend().getQuestionNum() + " ";
				}

				String timeStr = context.getString(R.string.cc_group_space_test_paper_format_time, time);
				ForegroundColorSpan textColor = new ForegroundColorSpan(Color.parseColor("#2F3742"));
				// The boolean makes 20 a size in dip rather than pixels.
				AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(20, true);
				SpannableString ss = new SpannableString(timeStr);
				// The span range is located by searching for the value inside the formatted
				// string; for a time of " 15 ", the four characters starting where it occurs
				// become 20dip and dark.
				ss.setSpan(textSize, timeStr.indexOf(time), timeStr.indexOf(time) + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(textColor, timeStr.indexOf(time), timeStr.indexOf(time) + time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				pViewHolder.pageTimeView.setText(ss);

				String countStr = context.getString(R.string.cc_group_space_test_paper_format_num, count);
				SpannableString ss2 = new SpannableString(countStr);
				ss2.setSpan(textSize, countStr.indexOf(count), countStr.indexOf(count) + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss2.setSpan(textColor, countStr.indexOf(count), countStr.indexOf(count) + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				pViewHolder.pageCountView.setText(ss2);
			}
		}

	}

	private void bindHeader(ZoneViewHolder holder, ZoneTopicItemVO vo)
	{
		//头像处理
		UserVO user = vo.getCreateUser();
		if (user != null)
		{
			ImageViewExtKt2.displayAvatarImage(holder.avatarView, user.getAvatar());
			holder.nickView.setText(user.getDisplayName());
		}
		else
		{
			holder.avatarView.setImageResource(defaultAvatarResId);
			holder.nickView.setText("");
		}
		// With the default sortType of 2, the last reply time is shown; any other value uses the
		// created time.
		holder.timeView.setText(sortType == 2 ? GroupTextUtils.decryptSafely(vo.getLastReplyTime()) : GroupTextUtils.decryptSafely(vo.getCreatedTime()));

		// Non-type-1 items in normal mode get the icon-prefixed title even when the title is
		// empty; type 1 items, or any item in compact mode, show the plain title only when it is
		// non-empty.
		if (vo.getType() != 1 && viewMode != MODE_COMPACT)
		{
			// Title is prefixed with the assignment icon
			holder.titleView.setVisibility(View.VISIBLE);
			String origin = context.getString(R.string.cc_group_space_zone_span, vo.getTitle());
			// setText followed by append keeps the image span as the first character, ahead of the
			// formatted title.
			holder.titleView.setText(assignmentIcon);
			holder.titleView.append(origin);
		}
		else if (!TextUtils.isEmpty(vo.getTitle()))
		{
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(vo.getTitle());
		}
		else
		{
			holder.titleView.setVisibility(View.GONE);
		}

		String description = vo.getBriefTopicVO().displayContent(context.getString(R.string.cc_group_space_pic_replace),
				context.getString(R.string.cc_group_space_audio_replace));

		// Zero-width spaces are removed before the emptiness check, so a description made only of
		// them hides the view.
		if (!TextUtils.isEmpty(description.replaceAll("\\u200B", "")))
		{
			holder.descriptionView.setVisibility(View.VISIBLE);
			holder.descriptionView.setText(description);
		}
		else
		{
			holder.descriptionView.setVisibility(View.GONE);
		}
		
		// Null when the inflated layout has no brief_layout view.
		if(holder.briefLayout != null)
		{
			holder.briefLayout.setData(vo.getBriefTopicVO(), zoneStrategy, imageListener);
		}

		if (vo.getType() == 2 || vo.getType() == 3)
		{
			//作业和试卷没有点赞数
			holder.likeCountView.setVisibility(View.GONE);
			// The non-short-circuit | makes all three binders run, so each one resets its own
			// view's visibility even after an earlier one returns true.
			if(bindViewCount(holder, vo) | bindCommentCount(holder, vo) | bindSource(holder, vo))
			{
				holder.bottomContainer.setVisibility(View.VISIBLE);
			}else
			{
				holder.bottomContainer.setVisibility(View.GONE);
			}
		}
		else
		{
			// Separate statements for the same reason: every binder runs and updates its view
			// before the footer visibility is decided.
			boolean show = bindViewCount(holder, vo);

			show |= bindCommentCount(holder, vo);

			show |= bindLikeCount(holder, vo);

			if (show)
			{
				holder.bottomContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.bottomContainer.setVisibility(View.GONE);
			}

		}

		if (viewMode == MODE_NORMAL)
		{
			holder.topDividerView.setVisibility(View.VISIBLE);
			holder.bottomDividerView.setVisibility(View.GONE);
		}
		else
		{
			holder.topDividerView.setVisibility(View.GONE);
			holder.bottomDividerView.setVisibility(View.VISIBLE);
		}

	}

	private boolean bindSource(ZoneViewHolder holder, ZoneTopicItemVO vo)
	{
		// Shown only when the source id is positive, the source info is present and the source
		// type is 2; the video name is prefixed with a fixed label.
		if(vo.getSourceId() > 0 && vo.getSourceInfo() != null && vo.getSourceType() == 2)
		{
			holder.programView.setVisibility(View.VISIBLE);
			holder.programNameView.setText("来自："+vo.getSourceInfo().getVideoName());
			return true;
		}else{
			holder.programView.setVisibility(View.GONE);
			return false;
		}
	}

	private boolean bindViewCount(ZoneViewHolder holder, ZoneTopicItemVO vo)
	{
		// Only type 1 items with a nonzero view count show this; every other case hides it and
		// returns false.
		if (vo.getViewCount() != 0 && vo.getType() == 1)
		{
			holder.viewCountView.setVisibility(View.VISIBLE);
			holder.viewCountView.setText(context.getString(R.string.cc_group_space_zone_common_view, GroupTextUtils.formatRelativeTime(context, vo.getViewCount())));
			return true;
		}
		else
		{
			holder.viewCountView.setVisibility(View.GONE);
			return false;
		}
	}

	private boolean bindCommentCount(ZoneViewHolder holder, ZoneTopicItemVO vo)
	{
		//这里根据情况，需要看一下评论数
		long commentCount;
		// Type 1 items use the full comment count; other types use the main comment count.
		if(vo.getType() == 1){
			commentCount = vo.getCommentCount();
		}else{
			commentCount = vo.getMainCommentCount();
		}
		// A count of zero hides the reply view and leaves the footer decision to the other
		// binders.
		if (commentCount == 0)
		{
			holder.replyCountView.setVisibility(View.GONE);
			return false;
		}
		else
		{
			boolean hasView = holder.viewCountView.getVisibility() == View.VISIBLE;
			holder.replyCountView.setVisibility(View.VISIBLE);
			holder.replyCountView.setText(context.getString(hasView ? R.string.cc_group_space_zone_common_reply : R.string.cc_group_space_zone_common_reply,
					GroupTextUtils.formatRelativeTime(context, commentCount)));
			return true;
		}
	}

	private boolean bindLikeCount(ZoneViewHolder holder, ZoneTopicItemVO vo)
	{
		// A zero like count hides the view and contributes false to the footer decision.
		if (vo.getLikeCount() == 0)
		{
			holder.likeCountView.setVisibility(View.GONE);
			return false;
		}
		else
		{
			holder.likeCountView.setVisibility(View.VISIBLE);
			holder.likeCountView.setText(GroupTextUtils.formatRelativeTime(context, vo.getLikeCount()));
			return true;
		}
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as empty.
		return topics != null ? topics.size() : 0;
	}

	@Override
	public int getItemViewType(int position)
	{
		ZoneTopicItemVO vo = topics.get(position);
		// A null item, or any type other than 2 or 3, falls through to TYPE_CONTENT.
		if(vo != null && vo.getType() == 3)
		{
			return TYPE_PAPER;
		}
		else if(vo != null && vo.getType() == 2)
		{
			return TYPE_ASSIGNMENT;
		}
		return TYPE_CONTENT;
	}

	/**
	 * 点击事件处理
	 * 
	 * 
	 */
	private View.OnClickListener contentClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Clicks that arrive before setListener is called are ignored.
			if (listener != null)
			{
				listener.onContentClick(v);
			}
		}
	};

	private View.OnClickListener moreClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (listener != null)
			{
				listener.onMoreClick(v);
			}
		}
	};

	private View.OnClickListener userClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (listener != null)
			{
				listener.onUserClick(v);
			}
		}
	};

	public interface ItemClickListener
	{
		void onUserClick(View view);

		void onMoreClick(View view);

		void onContentClick(View view);
	}

	public void setListener(ItemClickListener l)
	{
		this.listener = l;
	}

	/**
	 * Only rows bound after this call use the new sort type; nothing is refreshed here.
	 */
	public void setSortType(int sortType)
	{
		this.sortType = sortType;
	}

	/**
	 * Shared by all three layouts, so each of them must define every id looked up in the
	 * constructor.
	 */
	class ZoneViewHolder extends RecyclerView.ViewHolder
	{

		LinearLayout containerView;

		ImageView			avatarView;

		TextView			nickView;

		TextView			timeView;

		ImageView			moreView;

		TextViewSpanEllipsize		titleView;

		TextView			descriptionView;
		
		BriefDisplayLayout briefLayout;

		LinearLayout		bottomContainer;

		TextView			viewCountView;

		TextView			replyCountView;

		TextView			likeCountView;

		View				programView;

		TextView			programNameView;

		View				topDividerView;

		View				bottomDividerView;

		public ZoneViewHolder(View itemView)
		{
			super(itemView);
			containerView = (LinearLayout) itemView.findViewById(R.id.zone_item_container);
			avatarView = (ImageView) itemView.findViewById(R.id.zone_item_image_avatar);
			nickView = (TextView) itemView.findViewById(R.id.zone_item_text_nick);
			timeView = (TextView) itemView.findViewById(R.id.zone_item_text_time);
			moreView = (ImageView) itemView.findViewById(R.id.zone_item_image_more);
			titleView = (TextViewSpanEllipsize) itemView.findViewById(R.id.zone_common_content_text_title);
			descriptionView = (TextView) itemView.findViewById(R.id.zone_common_content_text_description);
			briefLayout = (BriefDisplayLayout) itemView.findViewById(R.id.brief_layout);
			bottomContainer = (LinearLayout) itemView.findViewById(R.id.zone_common_linear_bottom_container);
			viewCountView = (TextView) itemView.findViewById(R.id.zone_common_text_view);
			replyCountView = (TextView) itemView.findViewById(R.id.zone_common_text_reply);
			likeCountView = (TextView) itemView.findViewById(R.id.zone_common_text_like);
			programView = itemView.findViewById(R.id.program_ll);
			programNameView = (TextView) itemView.findViewById(R.id.name);
			topDividerView = itemView.findViewById(R.id.item_divider_top);
			bottomDividerView = itemView.findViewById(R.id.item_divider_bottom);
			// Limits the title, including the icon prefix, to two lines.
			titleView.setMaxLines(2);
		}
	}

	/**
	 * Paper rows add the estimated time and question count views on top of the shared fields.
	 */
	class PaperViewHolder extends ZoneViewHolder
	{

		TextView	pageCountView;

		TextView	pageTimeView;

		public PaperViewHolder(View itemView)
		{
			super(itemView);
			pageCountView = (TextView) itemView.findViewById(R.id.zone_item_text_pager_count);
			pageTimeView = (TextView) itemView.findViewById(R.id.zone_item_text_pager_time);
		}

	}

	/**
	 * A single placeholder character is replaced by a 31 by 18 dp drawable, vertically centred by
	 * CenterAlignImageSpan; the span covers index 0 only, and later text is added by append.
	 */
	private SpannableString createAssignmentIcon()
	{
		int width = DensityUtils.dpToPx(context, 31.f);
		int height = DensityUtils.dpToPx(context, 18.f);
		SpannableString spannable = new SpannableString(".");
		Drawable d = context.getResources().getDrawable(R.drawable.cc_group_space_topic_assignment);
		d.setBounds(0, 0, width, height);
		CenterAlignImageSpan span = new CenterAlignImageSpan(d);
		spannable.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}

}
