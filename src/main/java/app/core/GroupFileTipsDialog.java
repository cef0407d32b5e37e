package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.quavivik.ralnotor.groupfile.R;

/**
 * The group files' notice: what the files are for, a link to the file service's terms (onClose) and a button to
 * close it (onKnow).
 */
public class GroupFileTipsDialog extends Dialog {

    /** The dialog's two actions. */
    public interface Callback {
        void onKnow();

        void onClose();
    }

    private final Callback callback;

    public GroupFileTipsDialog(Activity activity, int theme, Callback callback) {
        super(activity, theme);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_file_dialog_tips);
        findViewById(R.id.group_file_tips_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onKnow();
            }
        });
        findViewById(R.id.group_file_tips_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
            }
        });
    }
}
