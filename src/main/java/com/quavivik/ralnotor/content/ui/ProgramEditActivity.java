/*
 * Lets a user edit one program: its name, cover image, forecast start and end times, rich-text
 * intro and, for charged groups, a trial-lesson switch; the user can then save or delete it.
 * onCreate builds the views and starts a load by the content_id extra; the loaded ProgramInfoVo
 * fills the views and is kept as the baseline that hasUnsavedChanges compares against. Edits live
 * in fields such as coverUrl, the forecast dates, introData and trialLessonEnabled until
 * saveProgram copies them into a fresh request object. Callbacks registered with the wallet
 * repository, keyed by hashCode() and by groupId, deliver intro edits and group-close notices, and
 * onDestroy removes both.
 */
package com.quavivik.ralnotor.content.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupProgramNotify;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.RichTextVo;
import com.quavivik.ralnotor.model.business.UploadFileItemInfoVo;
import com.quavivik.ralnotor.model.business.UploadFileResVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.wheelpicker.datepicker.DateTimeSelectorPopWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActivityNavigator;
import app.core.ActivityTransitions;
import app.core.BIReportBuilder;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.DialogNavigator;
import app.core.ConfigManager;
import app.core.ErrorMessageResolver;
import app.core.ImageLoaderHelper;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.ObserverWrappers;
import app.core.PhotoPicker;
import app.core.PhotoSelectCallback;
import app.core.PinyinUtil;
import app.core.PreferenceStore;
import app.core.ResultCallback;
import app.core.SuccessCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.TimeFormatter;
import app.core.ToastUtils;

/**
 * Handles every click in the page itself and acts as the date picker's listener, so the picker
 * validates and writes its choice back through this activity.
 */
public class ProgramEditActivity extends AbstractActivity implements View.OnClickListener, DateTimeSelectorPopWindow.DateTimePickerPopListener
{
    /**
     * Log tag used by every Logger.debug call below.
     */
    private static final String TAG = ProgramEditActivity.class.getSimpleName();

    private View rootView;

    private View programCoverContainer;
    private TextView deleteButton;
    private ImageView backButton;
    private ImageView programCoverPic;
    private ImageView changeCoverIcon;
    private View saveButton;
    private View startTimeView;
    private View endTimeView;
    private EditText nameEdit;
    private TextView startTimeText;
    private TextView endTimeText;
    private View contentIntroView;

    private ImageView trialLessonSwitch;
    private View loadingView;
    private View trialLessonSettingLayout;
    private Dialog confirmDialog = null;

    /**
     * Baseline copy of the program as last loaded or saved; starts empty so getters can be read
     * before the load returns, and is replaced wholesale by the server result.
     */
    private ProgramInfoVo programInfo = new ProgramInfoVo();

    /**
     * Cover URL currently shown; set from the loaded program and replaced after each successful
     * upload, then sent on save.
     */
    private String coverUrl;
    private String programId;
    /**
     * Start time in display format, or null until the load or the picker supplies one; converted
     * back to server format on save.
     */
    private String forecastStartDate;
    /**
     * End time in display format, mirroring forecastStartDate.
     */
    private String forecastEndDate;
    /**
     * Starts at 0 and takes the server's group id on load; it keys the group callback and is sent
     * with saves.
     */
    private int groupId;
    /**
     * Local trial-lesson switch state; only reaches the server when the trial row is visible at
     * save time.
     */
    private boolean trialLessonEnabled;

    private DisplayImageOptions coverImageOptions = null;

    /**
     * Upper bound on the name as measured by PinyinUtil.getTextLength, enforced by the name
     * TextWatcher.
     */
    private static final int MAX_NAME_LENGTH = 30;

    /**
     * Cursor position tracked while the name watcher trims characters before the cursor.
     */
    private int nameSelectionPosition;

    /**
     * Created on first use in showDatePicker and reused for both time fields; dismissed and
     * cleared in onDestroy.
     */
    private DateTimeSelectorPopWindow dateTimePopWindow;

    /**
     * 4 hours = 14,400,000 ms, the longest start-to-end interval validateInput accepts.
     */
    private static final int MAX_INTERVAL_MS = 4 * 60 * 60 * 1000;
    /**
     * 10 minutes = 600,000 ms, the shortest non-zero interval validateInput accepts.
     */
    private static final int MIN_INTERVAL_MS = 10 * 60 * 1000;

    /**
     * Hint shown only while the intro is empty.
     */
    View contentIntroTip;

    /**
     * Intro as a JSON string; filled from the loaded intro, replaced by editor results and sent on
     * save only when introChanged is true.
     */
    String introData = "";
    /**
     * Set once the editor returns JSON that differs from introData; it makes saving send the intro
     * and marks the page as changed.
     */
    boolean introChanged = false;

    /**
     * Answers false when the base activity asks whether its aspect hooks should run for this page.
     */
    @Override
    protected boolean shouldRunAspectHooks() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because initViews looks every view up in it.
        setContentView(R.layout.cc_content_activity_program_edit);

        // Views are bound before initData starts the load, since the load's callback writes into
        // them.
        initViews();
        initData();

        // Receives intro editor results under this activity's hashCode, the same value
        // openIntroEditor passes as "identity"; onDestroy removes it under that key.
        ServiceLocator.getInstance().getWalletRepository().setPairCallback(hashCode(), new SuccessCallback<Pair<String, Integer>>() {
            @Override
            public void onSuccess(Pair<String, Integer> result) {
                updateIntroState(result);
            }

            // Only the String half of the pair is read. introChanged is raised only when the JSON
            // differs from introData, so returning unchanged text leaves the page clean, and the
            // tip shows again if the new intro is empty.
            public void updateIntroState(Pair<String, Integer> result) {
                if (result != null) {
                    if (!introData.equals(result.first)) {
                        introData = result.first;
                        introChanged = true;
                    }
                    if (TextUtils.isEmpty(introData)) {
                        contentIntroTip.setVisibility(View.VISIBLE);
                    } else {
                        contentIntroTip.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The pop window is dismissed so it does not outlive the activity.
        super.onDestroy();
        if (dateTimePopWindow != null) {
            dateTimePopWindow.dismissPopWin();
            dateTimePopWindow = null;
        }

        // Removes the group callback under the group id reached by the load; if the load never
        // succeeded this is 0.
        ServiceLocator.getInstance().getWalletRepository().removeGroupCallback((long) groupId);
        ServiceLocator.getInstance().getWalletRepository().removePairCallback(hashCode());
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; no other listener exists on these views.
        int id = view.getId();
        if (id == R.id.root_view) {
            hideKeyboard();
        } else if (id == R.id.change_cover_icon) {
            pickCoverPhoto();
        } else if (id == R.id.save) {
            saveProgram();
        } else if (id == R.id.delete) {
            // The delete event is reported as soon as the dialog opens, before the user confirms.
            confirmDelete();
            BIReportBuilder.create().initEvent(this, "program_delete")
                    .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                    .addParam("source", "android")
                    .addParam("programid", programId)
                    .sendEvent();
        } else if (id == R.id.image_back) {
            handleBackPressed();
        } else if (id == R.id.start_time) {
            // The keyboard is hidden first so it does not cover the picker pop-up.
            hideKeyboard();
            // The current text seeds the picker's initial value; it is empty when no date has been
            // set.
            showDatePicker(startTimeText.getText()
                    .toString()
                    .trim(), startTimeText);
        } else if (id == R.id.end_time) {
            hideKeyboard();
            showDatePicker(endTimeText.getText()
                    .toString()
                    .trim(), endTimeText);
        } else if (id == R.id.content_intro) {
            openIntroEditor();
        } else if (id == R.id.trial_lesson_setting_ll || id == R.id.iv_trial_lesson) {
            // Only the local state and the icon change here; saveProgram turns the state into
            // permission 4 or 2.
            trialLessonEnabled = !trialLessonEnabled;
            trialLessonSwitch.setImageResource(trialLessonEnabled ? R.drawable.cc_pubres_switch_on : R.drawable.cc_pubres_switch_off);
        }
    }

    @Override
    public boolean validateSelectDateBeforeDone(String date, View textView) {
        boolean bValid = false;
        int id = textView.getId();
        if (id == R.id.start_time_text) {
            // A start time is accepted only if it is later than the current local time.
            if (TimeFormatter.isEarlier(PreferenceStore.getInstance().getCurrentLocalTime(), date)) {
                bValid = true;
            } else {
                ToastUtils.makeText(ProgramEditActivity.this,
                        getString(R.string.cc_content_start_time_before_current_time),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (id == R.id.end_time_text) {
            // The end is compared against forecastStartDate, the start accepted last, not any
            // start still open in the picker; only a result of 1 passes.
            long result = TimeFormatter.compare(date, forecastStartDate, 0);
            if (result == 1) { //end date > start date
                bValid = true;
            } else {
                ToastUtils.makeText(ProgramEditActivity.this,
                        getString(R.string.cc_content_end_time_before_start_msg),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (id == R.id.content_intro) {
        }
        return bValid;
    }

    @Override
    public void onFinish(String selectedDate, View textView) {
        Logger.debug(TAG, "selected date:" + selectedDate);
        if (textView != null && textView instanceof TextView) {
            ((TextView)textView).setText(selectedDate);
        }

        // Reading both texts means picking an end time also refreshes forecastStartDate, which
        // stays empty text if no start was chosen.
        forecastStartDate = startTimeText.getText().toString();
        forecastEndDate = endTimeText.getText().toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is routed to the unsaved-changes check; repeats and other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Binds views, sets click listeners, caps the name length and sizes the cover area.
     */
    private void initViews() {
        rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(this);

        programCoverContainer = findViewById(R.id.program_cover_container);

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        deleteButton = (TextView)findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        backButton = (ImageView)findViewById(R.id.image_back);
        backButton.setOnClickListener(this);

        programCoverPic = (ImageView)findViewById(R.id.program_cover_pic);
        changeCoverIcon = (ImageView)findViewById(R.id.change_cover_icon);
        changeCoverIcon.setOnClickListener(this);

        startTimeView = findViewById(R.id.start_time);
        startTimeView.setOnClickListener(this);
        endTimeView = findViewById(R.id.end_time);
        endTimeView.setOnClickListener(this);

        nameEdit = (EditText)findViewById(R.id.name_content);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int start2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int start2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Takes the cursor position before trimming, so characters are removed just before
                // where the user typed or pasted.
                nameSelectionPosition = nameEdit.getSelectionStart();
                // The watcher detaches itself because the delete and setText below would otherwise
                // fire afterTextChanged again recursively; it reattaches at the end.
                nameEdit.removeTextChangedListener(this);
                // Deletes one character before the cursor per pass until the measured length is at
                // most 30 or the cursor reaches 0; e.g. pasting text that brings the measure to 32
                // with the cursor at 20 removes the characters at 19 and 18 if each counts as one.
                while(PinyinUtil.getTextLength((CharSequence) editable.toString()) > MAX_NAME_LENGTH && nameSelectionPosition >= 1) {
                    editable.delete(nameSelectionPosition - 1, nameSelectionPosition);
                    nameSelectionPosition--;
                    nameEdit.setText(editable);
                    nameEdit.setSelection(nameSelectionPosition);
                }
                nameEdit.addTextChangedListener(this);
            }
        });

        startTimeText = (TextView)findViewById(R.id.start_time_text);
        endTimeText = (TextView)findViewById(R.id.end_time_text);

        contentIntroView = findViewById(R.id.content_intro);
        contentIntroTip = findViewById(R.id.content_intro_tip);
        contentIntroView.setOnClickListener(this);

        loadingView = findViewById(R.id.loading);

        // Sets the cover container height to 16:9 of the screen width; the integer division runs
        // first, so a 1080 px width gives 1080/16 = 67, then 67*9 = 603.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int coverHeight = size.x / 16 * 9;
        programCoverContainer.getLayoutParams().height = coverHeight;

        trialLessonSettingLayout = findViewById(R.id.trial_lesson_setting_ll);
        // Hidden until fillProgramInfo decides whether the program qualifies for the trial
        // setting.
        trialLessonSettingLayout.setVisibility(View.GONE);
        trialLessonSettingLayout.setOnClickListener(this);

        trialLessonSwitch = (ImageView)findViewById(R.id.iv_trial_lesson);
        trialLessonSwitch.setOnClickListener(this);
    }

    /**
     * Copies the loaded programInfo into the views and into the edit fields that hasUnsavedChanges
     * and saveProgram later read.
     */
    private void fillProgramInfo() {
        // coverUrl starts equal to the server value, so the cover counts as changed only after an
        // upload.
        coverUrl = programInfo.getCoverUrl();
        ImageLoaderHelper.getInstance().displayImage(coverUrl, programCoverPic, coverImageOptions);
        // Draws the overlay colour on top of the cover image; it stays on the view when the cover
        // is later replaced.
        programCoverPic.setColorFilter(getResources().getColor(R.color.cc_content_program_pic_cover_color), PorterDuff.Mode.SRC_OVER);
        if (!TextUtils.isEmpty(programInfo.getVideoName())) {
            nameEdit.setText(programInfo.getVideoName());
            // Places the cursor at the end of the loaded name.
            nameEdit.setSelection(programInfo.getVideoName().length());
        }
        // Live status 0 is the not-started case, the only one where the forecast times can be
        // edited; the fields stay null when the server gives no date.
        if (programInfo.getLiveStatus() == 0) {
            startTimeView.setVisibility(View.VISIBLE);
            endTimeView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(programInfo.getForecastStartDate())) {
                forecastStartDate = TimeFormatter.toDisplayDate(programInfo.getForecastStartDate());
                startTimeText.setText(forecastStartDate);
            }
            if (!TextUtils.isEmpty(programInfo.getForecastEndDate())) {
                forecastEndDate = TimeFormatter.toDisplayDate(programInfo.getForecastEndDate());
                endTimeText.setText(forecastEndDate);
            }

            trialLessonSettingLayout.setVisibility(View.GONE);
        } else {
            // Started programs can instead show the trial switch, but only when the cached group
            // is a charged one.
            GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
            //only for charged group, can set trial lesson
            if (groupVo != null && groupVo.isCharge() == 1) {
                trialLessonSettingLayout.setVisibility(View.VISIBLE);
                trialLessonEnabled = programInfo.getPermissionSetting() == 4;  // 4 for trial, 2 for no trial
                trialLessonSwitch.setImageResource(trialLessonEnabled ? R.drawable.cc_pubres_switch_on : R.drawable.cc_pubres_switch_off);
            } else {
                trialLessonSettingLayout.setVisibility(View.GONE);
            }
        }

        // The hint is hidden only when the intro has at least one content entry.
        if (programInfo.getIntro() != null && programInfo.getIntro().getContentList() != null && programInfo.getIntro().getContentList().size() > 0) {
            contentIntroTip.setVisibility(View.GONE);
        } else {
            contentIntroTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the program id, prepares image options, then starts the load.
     */
    private void initData() {
        // The launching intent must carry extras with a "content_id"; this id seeds the first load
        // and is replaced by the server's video id.
        programId = getIntent().getExtras().getString("content_id");
        Logger.debug(TAG, "video id:" + programId);
        // Options are built before the load so the first displayImage already has the placeholder.
        coverImageOptions = ImageLoaderHelper.getInstance().buildOptions(R.drawable.cc_content_program_placeholder);
        loadProgramInfo();
    }

    /**
     * Validates, builds a request from the edited fields and saves it; on success it merges the
     * result into programInfo, tells listeners and finishes with result code 2.
     */
    private void saveProgram() {
        // The save event is sent before validation, so it is counted even when the input is
        // rejected.
        BIReportBuilder.create().initEvent(this, "program_save")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("programid", programId)
                .sendEvent();

        if (!validateInput()) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.makeText(ProgramEditActivity.this, getString(R.string.cc_content_load_net_error), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Logged-out users send an empty token.
        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }

        ResultCallback<ProgramInfoVo> responseHandler = new ResultCallback<ProgramInfoVo>() {

            @Override
            public void onSuccess(ProgramInfoVo result) {
                loadingView.setVisibility(View.GONE);
                if (result != null) {
                    programInfo.setVideoName(result.getVideoName());
                    programInfo.setCoverUrl(result.getCoverUrl());
                    programInfo.setForecastStartDate(result.getForecastStartDate());
                    programInfo.setForecastEndDate(result.getForecastEndDate());
                    // The intro is taken from the result only when it was edited, so an untouched
                    // intro is kept as loaded.
                    if (introChanged) {
                        programInfo.setIntro(result.getIntro());
                    }

                    // The permission comes from the local switch, matching what was sent in the
                    // request.
                    if (trialLessonSettingLayout.getVisibility() == View.VISIBLE) {
                        programInfo.setPermissionSetting(trialLessonEnabled ? 4 : 2);
                    }
                }

                // Broadcasts an UPDATE with the merged programInfo so other screens can refresh
                // this program in the group.
                TGroupProgramNotify notify = new TGroupProgramNotify();
                notify.setGroupId(groupId);
                notify.setNotifyType(TGroupProgramNotify.NotifyType.UPDATE);
                notify.setProgramInfoVo(programInfo);
                ServiceLocator.getInstance().getTaskRepository().onProgram(notify);

                Intent intent = new Intent();
                // The caller receives result code 2 after a save.
                setResult(2, intent);

                BIReportBuilder.create().initEvent(ProgramEditActivity.this, "Success_Save")
                        .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                        .addParam("programid", programId)
                        .sendEvent();

                finish();
            }

            @Override
            public void onFailure(Integer error, String errorMsg) {
                loadingView.setVisibility(View.GONE);
                Logger.debug(TAG, "save() result error code:" + error + "errorMsg:" + errorMsg);
                String result = null;
                if (error == -40200) {
                    String[] err = errorMsg.split(";");
                    result = ErrorMessageResolver.getErrorMessageWithDetail(ProgramEditActivity.this, error, err[0]);
                } else {
                    result = ErrorMessageResolver.getErrorMessage(ProgramEditActivity.this, error);
                }
                if (TextUtils.isEmpty(result) && TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.makeText(ProgramEditActivity.this,
                            ProgramEditActivity.this.getString(R.string.cc_content_network_retry_tip),
                            Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.makeText(ProgramEditActivity.this,
                            !TextUtils.isEmpty(result) ? result : errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        };

        // A new request object is built so programInfo stays as the baseline until the server
        // confirms.
        ProgramInfoVo programInfoVo = new ProgramInfoVo();
        programInfoVo.setVideoId(programId);
        programInfoVo.setGroupId(groupId);
        programInfoVo.setVideoName(nameEdit.getText().toString().trim());
        programInfoVo.setCoverUrl(coverUrl);
        // When a date field is empty the original server value is sent back unchanged; otherwise
        // the display-format field is converted to server format.
        if (!TextUtils.isEmpty(startTimeText.getText().toString().trim())) {
            programInfoVo.setForecastStartDate(TimeFormatter.toServerDate(forecastStartDate));
        } else {
            programInfoVo.setForecastStartDate(programInfo.getForecastStartDate());
        }

        if (!TextUtils.isEmpty(endTimeText.getText().toString().trim())) {
            programInfoVo.setForecastEndDate(TimeFormatter.toServerDate(forecastEndDate));
        } else {
            programInfoVo.setForecastEndDate(programInfo.getForecastEndDate());
        }

        // The intro is sent both as the raw JSON string and parsed into RichTextVo, and only if it
        // changed.
        if (introChanged) {
            programInfoVo.setIntroStr(introData);
            programInfoVo.setIntro(JsonUtils.fromJson(introData, RichTextVo.class));
        }

        // A hidden trial row means the stored permission is sent back as it was.
        if (trialLessonSettingLayout.getVisibility() == View.VISIBLE) {
            programInfoVo.setPermissionSetting(trialLessonEnabled ? 4 : 2);
        } else {
            programInfoVo.setPermissionSetting(programInfo.getPermissionSetting());
        }

        // Loading stays visible until one of the callbacks hides it.
        loadingView.setVisibility(View.VISIBLE);
        // Not-started programs go through saveProgramInfo; all other live statuses go through
        // refreshProgramInfo.
        if (programInfo.getLiveStatus() == 0) {
            ServiceLocator.getInstance().getCacheRepository().saveProgramInfo(token, programInfoVo, responseHandler);
        } else {
            ServiceLocator.getInstance().getCacheRepository().refreshProgramInfo(token, programInfoVo, responseHandler);
        }
    }

    /**
     * Any open dialog is dismissed first, so only one confirm dialog is held in confirmDialog at a
     * time.
     */
    private void confirmDelete() {
        dismissConfirmDialog();
        confirmDialog = DialogHelper.showConfirmDialog(ProgramEditActivity.this,
                getString(R.string.cc_content_delete_program_confirm),
                getString(R.string.cc_pubres_action_delete),
                getString(R.string.cc_pubres_action_cancel),
                new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteProgram();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Sends the delete request for programId; a true result broadcasts DELETE, returns result code
     * 3 and finishes.
     */
    private void deleteProgram() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.makeText(ProgramEditActivity.this, getString(R.string.cc_content_load_net_error), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }

        ResultCallback<Boolean> responseHandler = new ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                handleDeleteResult(result);
            }

            public void handleDeleteResult(Boolean result) {
                // A false result shows nothing and leaves the page open.
                if (result) {
                    TGroupProgramNotify notify = new TGroupProgramNotify();
                    notify.setGroupId(groupId);
                    notify.setNotifyType(TGroupProgramNotify.NotifyType.DELETE);
                    // The DELETE notice carries the program as last loaded or saved, so listeners
                    // can tell which entry to drop.
                    notify.setProgramInfoVo(programInfo);
                    ServiceLocator.getInstance().getTaskRepository().onProgram(notify);

                    Intent intent = new Intent();
                    setResult(3, intent);
                    BIReportBuilder.create().initEvent(ProgramEditActivity.this, "Success_Delete")
                            .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                            .addParam("programid", programId)
                            .sendEvent();
                    finish();
                }
            }

            @Override
            public void onFailure(Integer error, String errorMsg) {
                Logger.debug(TAG, "delete() result error code:" + error + "errorMsg:" + errorMsg);
                // The toast shows the resolved message, else the raw one; the retry tip appears
                // only when both are null.
                String msg = ErrorMessageResolver.getErrorMessage(ProgramEditActivity.this, error);
                if (msg == null && errorMsg == null) {
                    ToastUtils.makeText(ProgramEditActivity.this,
                            ProgramEditActivity.this.getString(R.string.cc_content_network_retry_tip),
                            Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.makeText(ProgramEditActivity.this,
                            msg != null ? msg : errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        };

        ServiceLocator.getInstance().getCacheRepository().checkUserRight(token, programId, responseHandler);
    }

    /**
     * Fetches the program by programId and, on success, makes it the baseline and fills the views.
     */
    private void loadProgramInfo() {
        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }

        ResultCallback<ProgramInfoVo> responseHandler = new ResultCallback<ProgramInfoVo>() {

            @Override
            public void onSuccess(ProgramInfoVo result) {
                handleProgramInfo(result);
            }

            public void handleProgramInfo(ProgramInfoVo result) {
                if (result != null) {
                    // Since groupId starts at 0, the first successful load registers a close
                    // listener for the program's group, unless that group is 0; a later load with
                    // the same group does not register again.
                    if (groupId != result.getGroupId()) {
                        groupId = result.getGroupId();
                        ServiceLocator.getInstance().getWalletRepository().setGroupCallback((long) groupId,
                                new SuccessCallback<GroupNotifyInfo>() {
                            @Override
                            public void onSuccess(GroupNotifyInfo result) {
                                handleGroupNotify(result);
                            }

                            public void handleGroupNotify(GroupNotifyInfo result) {
                                // Only the Close notice is acted on; it finishes this page through
                                // closeProgramPage.
                                if (result.getNotifyType() == GroupNotifyInfo.NotifyType.Close) {
                                    closeProgramPage();
                                }
                            }
                        });
                    }
                    // programId is replaced with the server's video id, so later saves and deletes
                    // use that id.
                    programId = String.valueOf(result.getVideoId());
                    programInfo = result;

                    // The intro is serialised to JSON so the editor opens with the current content
                    // and editor results can be compared against it.
                    if (programInfo.getIntro() != null) {
                        introData = JsonUtils.toJson(programInfo.getIntro());
                    }
                    fillProgramInfo();
                }
            }

            @Override
            public void onFailure(Integer error, String errorMsg) {
                // A failed load is only logged; the views keep their empty state.
                Logger.debug(TAG, "code : >>" + error + "  message : >>" + errorMsg);
            }
        };

        // The result callback is adapted to the observer form the repository's
        // loadProgramInfoByKey expects.
        ServiceLocator.getInstance().getCacheRepository().loadProgramInfoByKey(token, programId, ObserverWrappers.adaptResultListener(responseHandler));
    }

    private void pickCoverPhoto() {
        // A non-empty path starts the upload; an empty path or a picker error both show the
        // default upload-failure toast.
        PhotoPicker.getInstance().showChooseDialog(this, true, 5, 3, new PhotoSelectCallback() {
            @Override
            public void onSuccess(String filePath) {
                if (!TextUtils.isEmpty(filePath)) {
                    uploadCover(filePath);
                } else {
                    showUploadError(null);
                }
            }

            @Override
            public void onError(String errorMessage) {
                showUploadError(null);
            }
        });
    }

    /**
     * Uploads the picked image and, on success, makes its URL the new cover.
     */
    private void uploadCover(String fileLocalPsth) {
        if (TextUtils.isEmpty(fileLocalPsth)) {
            return;
        }

        // The upload endpoint is the configured "ct_program_url" base plus a fixed image-upload
        // path.
        String uploadUrl = ConfigManager.getInstance().getConfig("ct_program_url") + "/file/v1/upload_image?type=video";
        loadingView.setVisibility(View.VISIBLE);
        ServiceLocator.getInstance().getCourseListRepository().uploadFile(uploadUrl, fileLocalPsth, new ResultCallback<UploadFileResVo>() {

            @Override
            public void onSuccess(UploadFileResVo result) {
                handleUploadResult(result);
            }

            public void handleUploadResult(UploadFileResVo result) {
                loadingView.setVisibility(View.GONE);
                boolean isSuccess = false;
                if (result != null) {
                    // Only the first returned entry is used; a null result, an empty list or an
                    // empty URL all count as failure.
                    if (result.getInfo() != null && result.getInfo().size() > 0) {
                        String coverUrl = result.getInfo().get(0).getUrl();
                        if (!TextUtils.isEmpty(coverUrl)) {
                            showCover(coverUrl);
                            isSuccess = true;
                        }
                    }
                }

                if (!isSuccess) {
                    // An empty message makes showUploadError fall back to the default failure
                    // string.
                    showUploadError("");
                }
            }

            @Override
            public void onFailure(Integer error, String message) {
                showUploadError(message);
            }
        }, null);
    }

    /**
     * Replaces coverUrl, so hasUnsavedChanges sees the change and the next save sends the new URL.
     */
    private void showCover(String url) {
        if (url != null) {
            coverUrl = url;
            ImageLoaderHelper.getInstance().displayImage(coverUrl, programCoverPic, coverImageOptions);
            BIReportBuilder.create().initEvent(this, "Success_SwitchPhoto")
                    .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                    .addParam("programid", programId)
                    .sendEvent();
        }
    }

    /**
     * Hides the loading view, shows the given message or the default upload-failure text when it
     * is null or empty, and reports the failure event.
     */
    private void showUploadError(String message) {
        loadingView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.makeText(this, this.getResources().getString(R.string.cc_content_upload_avatar_fail), Toast.LENGTH_SHORT).show();
        }
        BIReportBuilder.create().initEvent(this, "edit_altar_falied").sendEvent();
    }

    /**
     * Called when the group-close notice arrives while this page is open.
     */
    private void closeProgramPage() {
        ActivityNavigator activityNavigator = ServiceRegistry.getInstance().get(ActivityNavigator.class);
        // The navigator opens the main screen on the tab it shows (RESULT_OK, -1). finish() runs in either case.
        if (activityNavigator != null) {
            activityNavigator.finishWithCode(this, RESULT_OK);
        }
        finish();
    }

    /**
     * Shows the save-or-discard dialog when anything differs from the baseline; otherwise it
     * leaves straight away with the exit animation.
     */
    private void handleBackPressed() {
        if (hasUnsavedChanges()) {
            dismissConfirmDialog();
            confirmDialog = DialogHelper.showConfirmDialog(ProgramEditActivity.this,
                    getString(R.string.cc_content_program_edit_save_tip),
                    getString(R.string.cc_pubres_action_save),
                    getString(R.string.cc_content_program_edit_do_not_save),
                    new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Saving goes through the full saveProgram path, so a validation or
                            // network failure leaves the page open.
                            saveProgram();
                        }

                        @Override
                        public void onCancel() {
                            // Discarding finishes without saving and plays the exit animation.
                            ProgramEditActivity.this.finish();
                            ActivityTransitions.exitAnim(ProgramEditActivity.this);
                        }
                    });
        } else {
            finish();
            ActivityTransitions.exitAnim(ProgramEditActivity.this);
        }
    }

    /**
     * The pop window is created once and reused; each call opens it at the given date and records
     * which text field will receive the choice.
     */
    private void showDatePicker(String date, View inputSource) {
        if (dateTimePopWindow == null) {
            Logger.debug(TAG, "chooseDate date is:" + date);
            dateTimePopWindow = new DateTimeSelectorPopWindow(ProgramEditActivity.this);
            dateTimePopWindow.setDateTimePickerPopListener(this);
        }

        dateTimePopWindow.showPopWin(date, inputSource);
    }

    /**
     * The reference is cleared only when a showing dialog is dismissed.
     */
    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The root view's window token is used, so this works whichever field holds focus.
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Checks the name and, for not-started programs with both dates set, the time rules; it shows
     * a toast for the first rule broken and returns false.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtils.makeText(ProgramEditActivity.this,
                    getString(R.string.cc_content_please_input_program_name),
                    Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        if (programInfo.getLiveStatus() == 0) { //NOT START yet
            // The time rules are skipped when either date is still null.
            if (forecastStartDate != null && forecastEndDate != null) {
                if (!TimeFormatter.isEarlier(PreferenceStore.getInstance().getCurrentLocalTime(), forecastStartDate)) {
                    ToastUtils.makeText(ProgramEditActivity.this,
                            getString(R.string.cc_content_start_time_before_current_time),
                            Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }

                if (!TimeFormatter.isEarlier(PreferenceStore.getInstance().getCurrentLocalTime(), forecastEndDate)) {
                    ToastUtils.makeText(ProgramEditActivity.this,
                            getString(R.string.cc_content_end_time_before_current_time),
                            Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }

                // The interval is compared against millisecond constants: negative fails; 300,000
                // (5 minutes) fails the minimum; 16,200,000 (4.5 hours) exceeds the 14,400,000
                // maximum. The check passes at 0 or from 600,000 to 14,400,000.
                long interval = TimeFormatter.getInterval(forecastStartDate, forecastEndDate);
                if (interval < 0) {
                    ToastUtils.makeText(ProgramEditActivity.this,
                            getString(R.string.cc_content_end_time_before_start_msg),
                            Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }

                if (interval > 0 && interval < MIN_INTERVAL_MS) {
                    ToastUtils.makeText(ProgramEditActivity.this,
                            getString(R.string.cc_content_time_interval_less),
                            Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }

                if (interval > MAX_INTERVAL_MS) {
                    ToastUtils.makeText(ProgramEditActivity.this,
                            getString(R.string.cc_content_time_interval_more),
                            Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Compares each edited value with the baseline in programInfo; any one difference makes the
     * result true.
     */
    private boolean hasUnsavedChanges() {
        boolean hasUnsavedChanges = false;
        // The trimmed name is compared with the server name, so leading or trailing spaces alone
        // do not count as a change.
        if (!nameEdit.getText().toString().trim().equals(programInfo.getVideoName())) {
            hasUnsavedChanges = true;
        }

        // TextUtils.equals treats two nulls as equal, so a program without a cover stays unchanged
        // until an upload.
        if (!TextUtils.equals(coverUrl, programInfo.getCoverUrl())) {
            hasUnsavedChanges = true;
        }

        // Dates are compared in display format, and only when the server had a value and the local
        // field is set.
        if (programInfo.getLiveStatus() == 0) { //NOT START yet
            if (!TextUtils.isEmpty(programInfo.getForecastStartDate())) {
                String startDate = TimeFormatter.toDisplayDate(programInfo.getForecastStartDate());
                if (forecastStartDate != null && !forecastStartDate.equals(startDate)) {
                    hasUnsavedChanges = true;
                }
            }

            if (!TextUtils.isEmpty(programInfo.getForecastEndDate())) {
                String endDate = TimeFormatter.toDisplayDate(programInfo.getForecastEndDate());
                if (forecastEndDate != null && !forecastEndDate.equals(endDate)) {
                    hasUnsavedChanges = true;
                }
            }
        }
        // A changed intro always counts, even if it was edited back to its first content.
        if (introChanged) {
            hasUnsavedChanges = true;
        }

        return hasUnsavedChanges;
    }

    /**
     * Opens the rich-text intro editor with the current JSON; the result returns through the pair
     * callback registered in onCreate.
     */
    private void openIntroEditor() {
        Bundle bundle = new Bundle();
        bundle.putString("data", introData); //富文本的json字符串
        bundle.putInt("identity", hashCode()); //requestCode,每个页面唯一
        bundle.putString("source", "edit");
        bundle.putInt("sourceID", groupId); //群组id
        bundle.putInt("userID", AccountLoginManager.getInstance().getUserId()); //用户id
        bundle.putString("title", getString(R.string.cc_content_intro)); //编辑框的title
        bundle.putString("textPlaceholder", getString(R.string.cc_content_intro_place_holder)); //编辑框的placeholder
        bundle.putInt("maxTextLength", 2000); //编辑框的最大字数
        // When no DialogNavigator is registered, the tap does nothing.
        DialogNavigator dialogNavigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
        if (dialogNavigator != null) {
            dialogNavigator.openWithBundle(this, bundle);
        }
    }

    // Body of onCreate, run through the aspect's closure
    public static void onCreateAspect(ProgramEditActivity activity, android.os.Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        // Forwards to the instance onCreate; the join point argument is not read.
        activity.onCreate(savedInstanceState);
    }

    // The setContentView call, run through the aspect's closure
    public static void setContentViewAspect(ProgramEditActivity activity, ProgramEditActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        // Calls setContentView on target; the activity and join point arguments are not read.
        target.setContentView(layoutResID);
    }
}
