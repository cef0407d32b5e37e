/*
 * Shows fission templates in a horizontal RecyclerView backed by a FissionTemplateAdapter. Taps
 * and programmatic selection both go through setSelected. setSelected marks the new index in the
 * adapter and then reports the choice to the TemplateSelectedListener along with a
 * SelectionCallback. setTemplateList hands the list to the adapter, and refreshList asks it to
 * redraw.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.FissionTemplateVo;
import com.quavivik.ralnotor.widget.RecyclerItemClickListener;

import java.util.List;

import app.core.FissionTemplateAdapter;

public class TemplateSelectStepView extends RelativeLayout {
    public interface TemplateSelectedListener {
        public void onTemplateSelected(int position, FissionTemplateVo template, SelectionCallback cb);
    }

    public interface SelectionCallback {
        public void onAccepted();
        public void onRejected();
    }

    private RecyclerView recyclerView;

    private FissionTemplateAdapter adapter;

    private TemplateSelectedListener templateSelectedListener;

    public TemplateSelectStepView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The adapter is created in the constructor, so this can be called at any time after
     * construction.
     */
    public void setTemplateList(List<FissionTemplateVo> list) {
        this.adapter.setTemplates(list);
    }

    public void setTemplateSelectedListener(TemplateSelectedListener listener) {
        this.templateSelectedListener = listener;
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the adapter returns no template for the position, when the position is
     * already selected, or when no listener is set. Without a listener, taps never change the
     * selection. The adapter's index changes before the listener is called.
     */
    public void setSelected(final int position) {
        final FissionTemplateVo template = adapter.getTemplate(position);
        if (template == null) {
            return;
        }

        if (position != adapter.getSelectedIndex() && templateSelectedListener != null) {
            adapter.setSelectedIndex(position);
            templateSelectedListener.onTemplateSelected(position, template, new SelectionCallback() {
                @Override
                public void onAccepted() {

                }

                @Override
                public void onRejected() {
                    adapter.setSelectedIndex(position);
                }
            });
        }
    }

    /**
     * RecyclerView only scrolls far enough to make the item visible. It does not align the item to
     * an edge.
     */
    public void scrollToItem(int position) {
        recyclerView.scrollToPosition(position);
    }

    private void initViews(final Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.fission_step_select, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.style_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FissionTemplateAdapter();
        recyclerView.setAdapter(adapter);

        // Taps go through setSelected, so touch selection and calls from code follow the same
        // rules.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context) {
            @Override protected void onItemClick(View view, int position) {
                setSelected(position);
            }
        });

        LayoutParams lp =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(v, lp);
    }
}
