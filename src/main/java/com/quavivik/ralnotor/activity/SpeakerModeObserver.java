/*
 * Forwards a success callback's result to MySettingActivity, which re-reads the stored speaker
 * mode into its icon.
 */
package com.quavivik.ralnotor.activity;

import app.core.SuccessCallback;

class SpeakerModeObserver implements SuccessCallback {
SpeakerModeObserver(final MySettingActivity mySettingActivity)
{
 activity = mySettingActivity;
}
final MySettingActivity activity;
@Override
public void onSuccess(Object result)
{
onSettingsChanged((Boolean) result);
 }
 public void onSettingsChanged(Boolean arg) 
 {
 activity.refreshSpeakerIcon();

 }


}
