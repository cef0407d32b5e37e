/*
 * Fills a grid layout with image cells for a brief post. Each public setter first clears every
 * child view and checks its inputs. It then hands the base class an adapter that reports a count,
 * builds each cell through a LayoutStrategy and passes binding to a callback. The strategy decides
 * view creation and layout params. The callback interfaces receive the holder and image for each
 * position. addLeftoverViews is the exception: it skips the adapter and adds cells straight into
 * the layout.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.BriefImageItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Pair;

public class BriefImageDisplayLayout extends GridDisplayLayout {


    public BriefImageDisplayLayout(Context context) {
        super(context);
    }

    public BriefImageDisplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BriefImageDisplayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置固定布局的图片item
     *
     * @param images   数据源
     * @param strategy 相关策略
     * @param listener 回调
     */
    public void setBriefImageData(final List<BriefImageItemVO> images, final LayoutStrategy strategy, final ImageBinder listener) {
        // 移除所有的View
        removeAllViews();

        // 传入的Param不为空的检查
        if (images == null || images.size() == 0 || strategy == null || listener == null) {
            // The views are already removed, so a bad argument leaves the layout empty rather than
            // showing stale cells.
            Log.d(LogTag.tag(), "list, strategy, listener must be not null");
            return;
        }

        // 设置Item的个数，应该不大于strategy配置的数量
        int size = images.size();
        // The count is the smaller of the list size and the strategy's limit. For example, 5
        // images with getItemCount() of 3 gives 3, and 2 images gives 2.
        final int count = size > strategy.getItemCount() ? strategy.getItemCount() : size;

        // Each call builds a new adapter that captures the final arguments. Later changes to the
        // images list are seen through the same reference.
        setAdapter(new Adapter() {
            @Override
            public int getCount() {
                return count;
            }

            @NotNull
            @Override
            public Pair<ImageItemViewHolder, LinearLayout.LayoutParams> createItem(int position, @NotNull Context context) {
                // The full list size is passed to getCellParams, not the capped count. With 5
                // images and a limit of 3, cells are sized as if for 5.
                return new Pair<>(strategy.createItemView(context, position), strategy.getCellParams(images.size(), position));
            }

            @Nullable
            @Override
            public Pair<TextView, LinearLayout.LayoutParams> createText(@NotNull Context context) {
                // This variant adds no caption view.
                return null;
            }

            @Override
            public void bind(final int position, @NotNull final ImageItemViewHolder holder) {
                // position stays below count, so images.get(position) is in range.
                listener.onBindItem(holder, images.get(position));
            }
        });
    }

    /**
     * 设置图片的展示
     *
     * @param briefTopicDetailVO 实体内容
     * @param strategy           相关策略
     * @param listener           回调
     */
    public void setExpandableData(final BriefVO briefTopicDetailVO, final LayoutStrategy strategy, final ImageBinder listener) {
        // 移除所有的View
        removeAllViews();
        // 传入的Param不为空的检查
        if (briefTopicDetailVO == null || strategy == null) {
            // Only the BriefVO and strategy are required here. A null listener is accepted and
            // only skips binding.
            Log.d(LogTag.tag(), "briefVO, strategy, listener must be not null");
            return;
        }
        // The adapter reads this exact list for both the count and each position's image.
        final List<BriefImageItemVO> images = briefTopicDetailVO.getImages();

        setAdapter(new Adapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @NotNull
            @Override
            public Pair<ImageItemViewHolder, LinearLayout.LayoutParams> createItem(int position, @NotNull Context context) {
                BriefImageItemVO image = images.get(position);
                // Each cell is sized from its own image's width and height through getSizeParams,
                // not from the fixed cell rules. The view is created with the layout's own context
                // rather than the context argument.
                return new Pair<>(strategy.createItemView(getContext(), position), strategy.getSizeParams(image.getWidth(), image.getHeight()));
            }

            @Nullable
            @Override
            public Pair<TextView, LinearLayout.LayoutParams> createText(@NotNull Context context) {
                String text = briefTopicDetailVO.getText();
                // A caption view is made only when the text is non-empty. Otherwise null is
                // returned and no text view is added.
                if (!TextUtils.isEmpty(text)) {
                    TextView tv = strategy.createTextView(getContext());
                    tv.setText(text);
                    return new Pair<>(tv, strategy.getTextParams());
                }
                return null;
            }

            @Override
            public void bind(final int position, final @NotNull ImageItemViewHolder holder) {
                // With no listener, the holder is left as the strategy created it.
                if (listener != null) {
                    listener.onBindItem(holder, images.get(position));
                }
            }
        });
    }

    /**
     * 设置图片的展示，绑定时回调点击监听
     *
     * @param briefTopicDetailVO 实体内容
     * @param strategy           相关策略
     * @param listener           回调
     */
    public void setExpandableData(final BriefVO briefTopicDetailVO, final LayoutStrategy strategy, final ImageClickListener listener) {
        // 移除所有的View
        removeAllViews();
        // 传入的Param不为空的检查
        if (briefTopicDetailVO == null || strategy == null) {
            Log.d(LogTag.tag(), "briefVO, strategy, listener must be not null");
            return;
        }
        final List<BriefImageItemVO> images = briefTopicDetailVO.getImages();

        setAdapter(new Adapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @NotNull
            @Override
            public Pair<ImageItemViewHolder, LinearLayout.LayoutParams> createItem(int position, @NotNull Context context) {
                // Unlike the ImageBinder overload, cells here use the fixed getCellParams rules
                // with the full image count, not the image's own size.
                return new Pair<>(strategy.createItemView(getContext(), position), strategy.getCellParams(images.size(), position));
            }

            @Nullable
            @Override
            public Pair<TextView, LinearLayout.LayoutParams> createText(@NotNull Context context) {
                return null;
            }

            @Override
            public void bind(final int position, final @NotNull ImageItemViewHolder holder) {
                if (listener != null) {
                    // The click callback is invoked while binding each cell. It receives the
                    // holder, that position's image and the whole BriefVO, so it can attach its
                    // own handling.
                    listener.onItemClick(holder, images.get(position), briefTopicDetailVO);
                }

            }
        });
    }

    /**
     * 设置图片的展示
     *
     * @param briefTopicDetailVO 实体内容
     * @param strategy           相关策略
     * @param listener           回调
     */
    public void setExpandableData(final BriefVO briefTopicDetailVO, final LayoutStrategy strategy, final int maxDisplayNum, final ImageBinder listener, @NotNull final Function2<View, Integer, Unit> leftClickListener) {
        // 移除所有的View
        removeAllViews();
        // 传入的Param不为空的检查
        if (briefTopicDetailVO == null || strategy == null) {
            Log.d(LogTag.tag(), "briefVO, strategy, listener must be not null");
            return;
        }
        final List<BriefImageItemVO> images = briefTopicDetailVO.getImages();

        // maxDisplayNum and leftClickListener go to setGridAdapter along with the adapter; this
        // class does not read them itself.
        setGridAdapter(new Adapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @NotNull
            @Override
            public Pair<ImageItemViewHolder, LinearLayout.LayoutParams> createItem(int position, @NotNull Context context) {
                // For a position past the last image, the count passed is the image count plus the
                // position, with position 0. For example, 3 images at position 4 asks for
                // getCellParams(7, 0).
                if (position > (images.size() - 1)) {
                    return new Pair<>(strategy.createItemView(getContext(), position), strategy.getCellParams(images.size() + position, 0));
                } else {
                    return new Pair<>(strategy.createItemView(getContext(), position), strategy.getCellParams(images.size(), position));
                }

            }

            @Nullable
            @Override
            public Pair<TextView, LinearLayout.LayoutParams> createText(@NotNull Context context) {
                return null;
            }

            @Override
            public void bind(final int position, final @NotNull ImageItemViewHolder holder) {
                if (listener != null) {
                    // Binding reads images.get(position), so it needs a position below
                    // images.size().
                    BriefImageItemVO image = images.get(position);
                    listener.onBindItem(holder, image);
                }
            }
        }, maxDisplayNum, leftClickListener);
    }

    /**
     * 添加遗留的Item
     *
     * @param count    视图个数
     * @param strategy 布局策略
     * @param listener 绑定监听
     */
    public void addLeftoverViews(int count, LayoutStrategy strategy, ImageBinder listener) {
        // 移除所有的View
        removeAllViews();
        // 传入的Param不为空的检查
        if (count % 4 == 0 || strategy == null || listener == null) {
            Log.d(LogTag.tag(), "strategy, listener must be not null");
            return;
        }
        // 设置Item的个数，应该不大于strategy配置的数量
        int item = count % 4;
        final int size = item > strategy.getItemCount() ? strategy.getItemCount() : item;
        for (int i = 0; i < size; i++) {
            // 由strategy创建item，绑定等事件交给外部处理
            ImageItemViewHolder holder = strategy.createItemView(getContext(), i);
            // Cells are sized with the uncapped remainder as the count, even when fewer cells are
            // added.
            addView(holder.getView(), strategy.getCellParams(item, i));
            // The callback receives the remainder and the cell index, not an image, because these
            // cells have no data items behind them.
            listener.onExtraBind(holder, item, i);
        }
    }

    /**
     * 布局的间隔和宽高策略等
     */
    public interface LayoutStrategy {

        /**
         * 创建文字的view
         */
        TextView createTextView(Context context);

        /**
         * 最多显示的Item个数
         */
        int getItemCount();

        /**
         * @param position 代表第几张图片
         */
        ImageItemViewHolder createItemView(Context context, int position);

        /**
         * 文字的布局参数
         */
        LinearLayout.LayoutParams getTextParams();

        /**
         * 预设的规则布局参数
         */
        LinearLayout.LayoutParams getCellParams(int count, int position);

        /**
         * 原始尺寸
         */
        LinearLayout.LayoutParams getSizeParams(int width, int height);

        /**
         * 支持不完整行的效果
         * @param index 默认布局的Index
         */
        LinearLayout.LayoutParams getRowParams(int index);

        /**
         * 支持不完整行的图片偏移效果
         */
        LinearLayout.LayoutParams getOffsetParams(int offsetSize, int position);
    }

    /**
     * 绑定图片数据的回调
     */
    public interface ImageBinder {

        /**
         * Called from the adapters of setBriefImageData and the ImageBinder overloads of
         * setExpandableData, once per bound position, with that position's image.
         */
        void onBindItem(GridDisplayLayout.ImageItemViewHolder holder, BriefImageItemVO image);

        /**
         * Called by addLeftoverViews for each added cell, with the remainder count and the cell's
         * index.
         */
        void onExtraBind(GridDisplayLayout.ImageItemViewHolder holder, int size, int position);
    }

    /**
     * 点击图片回调
     */
    public interface ImageClickListener {

        /**
         * Called during binding in the ImageClickListener overload of setExpandableData, not in
         * response to a touch.
         */
        void onItemClick(ImageItemViewHolder view, BriefImageItemVO briefImgDetailVO, BriefVO briefTopicDetailVO);

        void onExtraClick(ImageItemViewHolder view, int size, int position);
    }

    /**
     * Log辅助类
     */
    private static final class LogTag {
        /**
         * Supplies the simple class name as the tag for every log call in this class.
         */
        static String tag() {
            return BriefImageDisplayLayout.class.getSimpleName();
        }
    }
}
