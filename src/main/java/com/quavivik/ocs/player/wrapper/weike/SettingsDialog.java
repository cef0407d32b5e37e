/*
 * A small settings panel for the player with six playback-speed radio buttons and a word-lookup
 * checkbox. Each speed click goes through onClick to changeSpeed, which sets the speed on the
 * shared PlayerController and then reports an event with the current lesson and position. The
 * checkbox reads and writes the static state in SelectionMenuController. The dialog keeps no
 * setting of its own and shows whatever that state is when the dialog is built.
 */
package com.quavivik.ocs.player.wrapper.weike;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.wrapper.R;

import app.core.DensityUtils;
import app.core.DialogUtils;
import app.core.NetworkUtils3;
import app.core.OcsReporter;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.SelectionMenuController;

public class SettingsDialog extends Dialog implements View.OnClickListener {
    private ImageView ivClose;
    private CheckBox cbWord;
    private RadioButton rbSpeed05, rbSpeed08, rbSpeed1, rbSpeed125, rbSpeed15, rbSpeed2;


    public SettingsDialog(Context context) {
        super(context);
        // The window already exists at this point, so its flags can be set before any content is
        // added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.wrapper_weike_dialog_settings, null);
        // This must run before setContentView below, because Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        cbWord = (CheckBox) view.findViewById(R.id.cb_word);
        rbSpeed05 = (RadioButton) view.findViewById(R.id.rb_speed_05);
        rbSpeed08 = (RadioButton) view.findViewById(R.id.rb_speed_08);
        rbSpeed1 = (RadioButton) view.findViewById(R.id.rb_speed_1);
        rbSpeed125 = (RadioButton) view.findViewById(R.id.rb_speed_125);
        rbSpeed15 = (RadioButton) view.findViewById(R.id.rb_speed_15);
        rbSpeed2 = (RadioButton) view.findViewById(R.id.rb_speed_2);
        ivClose.setOnClickListener(this);
        rbSpeed05.setOnClickListener(this);
        rbSpeed08.setOnClickListener(this);
        rbSpeed1.setOnClickListener(this);
        rbSpeed125.setOnClickListener(this);
        rbSpeed15.setOnClickListener(this);
        rbSpeed2.setOnClickListener(this);

        // The box starts from the current global state, so reopening the dialog shows any earlier
        // change.
        cbWord.setChecked(SelectionMenuController.isSelectionSearchEnabled());
        cbWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setWordLookupEnabled(isChecked);
                // Enabling fails when no network is available, and the state then stays off, so
                // the box is unchecked again. The listener is removed around setChecked(false) so
                // the revert does not call setWordLookupEnabled(false), which would show the
                // closed toast and write the state a second time.
                if (isChecked && !SelectionMenuController.isSelectionSearchEnabled()) {
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                }

            }
        });
        // The same pixel size is given to the view here and to the window below, so the panel
        // keeps the 275 by 175 dp size in both.
        int width = DensityUtils.dpToPx(context, 275f);
        int height = DensityUtils.dpToPx(context, 175f);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setBackgroundColor(context.getResources().getColor(R.color.wrapper_background_dialog));
        setContentView(view);

        // A transparent window background and no dimming leave only the view's own background
        // colour visible, and the content behind it is not darkened.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setDimAmount(0);
        getWindow().setLayout(width, height);

        getWindow().getAttributes().windowAnimations = R.style.wrapper_dialog_right_anim;
        // A touch outside the panel closes it, just as the close icon does.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Each speed button maps to one fixed factor, for example rb_speed_125 to 1.25f. Any other
        // id falls through every branch and does nothing.
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.rb_speed_05) {
            changeSpeed(0.5f);
        } else if (id == R.id.rb_speed_08) {
            changeSpeed(0.8f);
        } else if (id == R.id.rb_speed_1) {
            changeSpeed(1f);
        } else if (id == R.id.rb_speed_125) {
            changeSpeed(1.25f);
        } else if (id == R.id.rb_speed_15) {
            changeSpeed(1.5f);
        } else if (id == R.id.rb_speed_2) {
            changeSpeed(2f);
        }
    }

    private void setWordLookupEnabled(boolean enabled) {
        // Turning lookup on needs a network. Without one, only a toast is shown and
        // SelectionMenuController is left unchanged. The context menu is set off whenever the
        // state is written.
        if (enabled) {
            if (NetworkUtils3.isNetworkAvailable(getContext())) {
                DialogUtils.showShortToast(getContext(), "查词已开启");
                SelectionMenuController.setSelectionSearchEnabled(true);
                SelectionMenuController.setContextMenuEnabled(false);
            } else {
                DialogUtils.showShortToast(getContext(), "请先开启网络");
            }
        } else {
            DialogUtils.showShortToast(getContext(), "查词已关闭");
            SelectionMenuController.setSelectionSearchEnabled(false);
            SelectionMenuController.setContextMenuEnabled(false);
        }
    }

    private void changeSpeed(float speed) {
        // The speed is applied first, and the report that follows only reads state.
        PlayerController.getInstance().setSpeed(speed);
        OCSItemEntity itemEntity = PlayerBusiness.getInstance().getCurrentItem();
        long currentTime = PlayerController.getInstance().getPosition();
        // Keys and values are paired by index, so a speed of 1.25 at position 30000 reports speed
        // as "1.25" and currentTime as "30000".
        OcsReporter.reportEventWithParams("10000105",
                new String[]{"lessonId", "speed", "currentTime"},
                new String[]{String.valueOf(itemEntity.mLessonID),
                        String.valueOf(speed),
                        String.valueOf(currentTime)});
    }


}
