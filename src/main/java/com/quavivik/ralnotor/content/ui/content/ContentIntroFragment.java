/*
 * Shows a rich-text introduction in a panel with a close button. The RichTextVo given to
 * newInstance travels through the arguments as a Serializable, is read back in onCreate and is
 * rendered in onViewCreated. Close taps go to the listener given to setCloseListener.
 */
package com.quavivik.ralnotor.content.ui.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.ui.widget.RichTextView;
import com.quavivik.ralnotor.model.business.RichTextVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;

public class ContentIntroFragment extends AbstractFragment {
    public interface CloseListener {
        void onClose();
    }

    private RichTextVo richTextVo;
    private CloseListener closeListener;

    public static ContentIntroFragment newInstance(RichTextVo richTextVo) {
        ContentIntroFragment fragment = new ContentIntroFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreate.
        bundle.putSerializable("content_rich_text_vo", richTextVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the value is ready when onViewCreated renders it; without arguments
        // the field stays null.
        if (getArguments() != null) {
            richTextVo = (RichTextVo)getArguments().getSerializable("content_rich_text_vo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cc_content_fragment_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RichTextView richText = (RichTextView) view.findViewById(R.id.content_intro_rich_text);
        // A null value leaves the rich text view empty instead of failing.
        if (richTextVo != null) {
            richText.renderItems(richTextVo.getContentList());
        }
        view.findViewById(R.id.content_intro_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is set, the tap has no effect; the fragment does not close
                // itself.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
