/*
 * Lets the user pick a report type from a bottom item dialog. The constructor reads the saved user
 * report data once. It turns that data into display names with a cancel label appended, and a list
 * of report type items. show() builds a new dialog on each call. Clicking row i hands the report
 * type of the i-th item to the listener.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;

import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.List;

public class ReportTypePicker {
    private Activity activity;
    private BottomItemDialog dialog;
    private List<ReportTypeItem> reportTypes;
    private ReportTypePicker.OnReportTypeSelectedListener listener;
    private java.lang.String[] items;

    public ReportTypePicker(Activity activity) {
        this.activity = activity;
        loadReportTypes();
    }

    private void loadReportTypes() {
        ReportTypeVo vo = VoConverter.parseReportTypeVo(UserPreferences.getInstance().getUserReport());
        List list = VoConverter.toReportNameList(vo);
        // If the name list is null or empty, items stays null and no cancel label is added.
        if (list != null && list.size() > 0) {
            // the last entry cancels the dialog
            list.add(activity.getString(R.string.cc_pubres_action_cancel));
            // The raw List is copied into a String array sized to include the added cancel label.
            items = (String[]) list.toArray(new String[list.size()]);
        }
        if (vo != null) {
            // reportTypes stays null when the data could not be parsed, and clicks then report
            // nothing.
            reportTypes = vo.getChineseReportTypeList();
        }
    }

    public void show() {
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(activity).setTitle(activity.getString(R.string.cc_core_select_accuse_type)).setItems(items).setLineHeight(8)
                .setLineColor(activity.getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The size check stops a click from reading past the type list. For example, with
                // 3 types and the cancel row at index 3, the check 3 > 3 fails, so nothing is
                // reported.
                if (listener != null && reportTypes != null && reportTypes.size() > i) {
                    ReportTypeItem item = reportTypes.get(i);
                    listener.onReportTypeSelected(item.getReportType());
                }
            }
        });
        dialog = builder.build();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Drops the reference once the dialog closes.
                dialog = null;
            }
        });
        dialog.show();
    }

    /**
     * The click handler reads this field at click time, so a listener set after show() still
     * receives selections.
     */
    public void setOnReportTypeSelectedListener(ReportTypePicker.OnReportTypeSelectedListener listener) {
        this.listener = listener;
    }

    public static interface OnReportTypeSelectedListener {

        public abstract void onReportTypeSelected(int reportType);
    }
}
