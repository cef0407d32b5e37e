/*
 * Plays mono 16-bit PCM through an android.media.AudioTrack, either as call audio or as a media
 * message, and manages routing, voice volume and echo cancellation around that track. The calls
 * run in order: InitPlayback sets speakerphone, Bluetooth SCO, audio mode, voice volume and an
 * AcousticEchoCanceler for the record session, creates the track, and registers headset receivers
 * and a settings observer. StartPlayback then starts the track, PlayAudio writes one chunk at a
 * time from a 960-byte direct buffer, and StopPlayback undoes the setup. The receivers and the
 * observer run on the main thread: they change speakerphone, mode and SCO, and set the
 * _muteVoiceStream flag that PlayAudio reads to write silence. _objLock guards configuration state
 * and _playLock guards the track; where both are held, _objLock is taken first.
 */
package org.syleto.voiceengine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds at most one AudioTrack at a time. Each InitPlayback releases the previous track before it
 * builds a new one.
 */
class HjAVAudioTrack {

    private static final String LOG_TAG = "HjAVAudioTrack[dxyh]";

    /**
     * Stream type passed instead of STREAM_VOICE_CALL when voice volume is read, set or maxed
     * while a Bluetooth headset is connected.
     */
    private static final int STREAM_BLUETOOTH = 6;
    /**
     * Voice volume at or below which voice playback is muted. It starts at 1, is taken from
     * _phoneVoiceMinVolumeInfoMap for a listed Build.MODEL, or drops to 0 when the platform
     * accepts a volume of 0.
     */
    private int _min_voice_call_volume = 1;

    private static void DoLog(String msg) {
        if (msg != null) {
            Log.d(LOG_TAG, msg);
        }
    }

    private static void DoLogErr(String msg) {
        if (msg != null) {
            Log.e(LOG_TAG, msg);
        }
    }

    /**
     * Picks how IsBluetoothHeadsetOn gets the adapter: through BluetoothManager from API 18,
     * otherwise through BluetoothAdapter.getDefaultAdapter.
     */
    private static boolean RunningOnJellyBeanMR2OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Replaced and released only while _playLock is held. It is volatile so a thread that checks
     * it before locking sees the latest reference.
     */
    private volatile AudioTrack _audioTrack = null;

    private AudioManager _audioManager;
    private Context _context;
    private AcousticEchoCanceler _aec;
    /**
     * Stream type of the current track, set by InitPlayback. Only STREAM_VOICE_CALL turns on
     * communication mode, the volume handling and the muting.
     */
    private int _audioSource = AudioManager.STREAM_VOICE_CALL;

    /**
     * Serializes the track's create, play, write and release calls between the writing thread and
     * the control calls.
     */
    private final ReentrantLock _playLock = new ReentrantLock();
    /**
     * Guards routing, volume, mute and session state shared with the main-thread receivers and
     * observer.
     */
    private final ReentrantLock _objLock = new ReentrantLock();

    /**
     * True until the first PlayAudio after a start raises the writing thread's priority.
     * StopPlayback sets it back to true.
     */
    private boolean _doPlayInit = true;
    private boolean _doRecInit = true;
    private boolean _isRecording = false;
    /**
     * Volatile because StartPlayback and StopPlayback write it under _objLock, while other threads
     * may read it without a lock.
     */
    private volatile boolean _isPlaying = false;

    private byte[] _tempBufPlay;
    /**
     * PlayAudio copies all 960 bytes of this direct buffer into _tempBufPlay and then rewinds it,
     * so the data to play is expected to start at position 0.
     */
    private ByteBuffer _playBuffer;

    /**
     * Estimate of samples written to the track but not yet played. PlayAudio returns it.
     */
    private int _bufferedPlaySamples = 0;
    /**
     * Playback head position seen on the previous PlayAudio, used to work out how far the head
     * moved since then.
     */
    private int _playPosition = 0;

    /**
     * A value of -1 or any value of 0 or less means no record session. A positive id enables the
     * echo canceler and is passed to the AudioTrack constructor. StopPlayback resets it, and so
     * does a failed canceler.
     */
    private int _recordSessionID = -1;
    /**
     * Volatile because the main-thread observer and receivers change it while PlayAudio reads it
     * without _objLock.
     */
    private volatile boolean _muteVoiceStream = false;
    /**
     * -1 means no voice volume has been recorded for this session. HandleVolumeChangeIfNeeded
     * compares each new reading with it.
     */
    private int _previousVoiceVolume = -1;
    /**
     * Cleared only when a voice-call InitPlayback finds the volume at or below the minimum. Until
     * then, every voice InitPlayback repeats the minimum-volume detection.
     */
    private boolean _firstInitPlaybackForVoice = true;

    /**
     * Set by SetMediaFilePlay and not cleared anywhere in this class. While true, routing, volume,
     * echo cancellation and listener registration are skipped, and the buffer is sized
     * differently.
     */
    private boolean _isMediaMessage = false;

    /**
     * Maps a Build.MODEL value to its known minimum voice volume, so the zero-volume probe is
     * skipped for that model.
     */
    private final HashMap<String, Integer> _phoneVoiceMinVolumeInfoMap =
            new HashMap<String, Integer>();

    HjAVAudioTrack() {
        // Init this special phone model and the min volume
        _phoneVoiceMinVolumeInfoMap.put("PAAM00", 1);

        try {
            // A direct buffer is allocated so its memory can be filled outside the Java heap. If
            // the allocation fails, the exception is only logged.
            _playBuffer = ByteBuffer.allocateDirect(960);
        } catch (Exception ex) {
            DoLog(ex.getMessage());
        }

        // Same 960-byte size as _playBuffer, because ByteBuffer.get(byte[]) copies a full array's
        // worth of bytes.
        _tempBufPlay = new byte[960];

    }

    /**
     * Returns the max volume of the chosen stream, 0 when there is no AudioManager, or -1 when the
     * AudioManager or the track can't be obtained. With checkSampleRate true, it only tests
     * whether a track can be built at sampleRate and leaves routing, volume, the canceler and the
     * listeners alone. _objLock is held for the whole call and released on every return path.
     */
    private int InitPlayback(int audioSource, int sampleRate, boolean checkSampleRate) {
        _objLock.lock();
        DoLog("play audiosource: " + audioSource + ", sampleRate: " + sampleRate + ", recordSessionID: " + _recordSessionID + ", checkSampleRate: " + checkSampleRate + ", device: " + Build.MODEL);
        // get the AudioManager
        if (_audioManager == null && _context != null) {
            // The manager is taken from the application context and kept for all later calls.
            _audioManager = (AudioManager) _context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (_audioManager == null) {
                DoLogErr("Could not change audio routing - no audio manager");
                _objLock.unlock();
                return -1;
            }
        }

        _audioSource = audioSource;

        // Routing and volume are not touched when only checking sampleRate support or playing a media message.
        if (!checkSampleRate && !_isMediaMessage) {
            // Both headset kinds are read before any routing change, because a connected headset
            // of either kind turns the speakerphone off.
            boolean wiredHeadsetOn = IsWiredHeadsetOn();
            boolean bluetoothHeadsetOn = IsBluetoothHeadsetOn();
            DoLog("headset is plugged " + ((wiredHeadsetOn || bluetoothHeadsetOn) ? "in" : "out") + ", wiredHeadset=" + wiredHeadsetOn + ", bluetoothHeadset=" + bluetoothHeadsetOn);
            // Use the speaker phone only when no headset is connected.
            SetSpeakerPhoneOn(!(wiredHeadsetOn || bluetoothHeadsetOn));

            if (_audioSource == AudioManager.STREAM_VOICE_CALL) {
                // SCO is started only for voice calls that have a Bluetooth headset. Music plays
                // over the headset without it.
                if (bluetoothHeadsetOn) {
                    SetBluetoothScoState(true);
                }
                SetMode(AudioManager.MODE_IN_COMMUNICATION);
            } else if (_audioSource == AudioManager.STREAM_MUSIC) {
                SetMode(AudioManager.MODE_NORMAL);
            }

            if (_audioSource == AudioManager.STREAM_VOICE_CALL && _audioManager != null) {
                // Read from the Bluetooth stream when a Bluetooth headset is on, otherwise from
                // the voice-call stream. It is -1 if there is no manager.
                int curVoiceVolume = GetStreamVolume(true, bluetoothHeadsetOn);
                // isVolumeFixed only exists from Lollipop on. When the volume is fixed, it can't
                // be raised, so muting is the only way to keep quiet audio silent.
                boolean cannotModifyVolume = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && _audioManager.isVolumeFixed();

                // Detect the min voice volume once, on the first voice call.
                if (!cannotModifyVolume && _firstInitPlaybackForVoice) {
                    if (_phoneVoiceMinVolumeInfoMap.containsKey(Build.MODEL)) {
                        _min_voice_call_volume = _phoneVoiceMinVolumeInfoMap.get(Build.MODEL);
                        DoLog("Device " + Build.MODEL + " is in list, min voice volume is: " + _min_voice_call_volume);
                    } else {
                        // Set volume to 0 and read it back to find out whether 0 is allowed on this platform.
                        SetStreamVolume(true, bluetoothHeadsetOn, 0);
                        // Setting 0 and reading it back shows whether the platform allows a voice
                        // volume of 0. The original volume is restored right after.
                        if (GetStreamVolume(true, bluetoothHeadsetOn) == 0) {
                            DoLog("Detect the min voice volume on this platform is 0");
                            _min_voice_call_volume = 0;
                        }
                        // Restore the volume
                        SetStreamVolume(true, bluetoothHeadsetOn, curVoiceVolume);
                    }
                }

                // Example: with a minimum of 1 and a current voice volume of 1, this branch runs.
                // On the first voice call it tries to raise the volume; on later calls it mutes.
                if (curVoiceVolume <= _min_voice_call_volume) {
                    if (_firstInitPlaybackForVoice) {
                        DoLog("First time to InitPlayback for voice call");

                        if (cannotModifyVolume) {
                            DoLog("Cannot modify volume on this platform, need mute");
                            _muteVoiceStream = true;
                        } else {
                            // Map the music volume onto the voice stream, or use half of the max voice volume if that is too low.
                            int curMusicVolume = GetStreamVolume(false, bluetoothHeadsetOn);
                            int maxStreamVolume = _audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int maxVoiceVolume = 0;
                            if (bluetoothHeadsetOn) {
                                maxVoiceVolume = _audioManager.getStreamMaxVolume(STREAM_BLUETOOTH);
                            } else {
                                maxVoiceVolume = _audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                            }
                            // The music volume is scaled onto the voice range. With music at 7 of
                            // 15 and a voice maximum of 5, this gives (int) 2.33 = 2.
                            int streamVolumeToVoiceVolume = (int) ((double) curMusicVolume / maxStreamVolume * maxVoiceVolume);
                            DoLog("curMusicVolume=" + curMusicVolume + ", maxStreamVolume=" + maxStreamVolume + ", maxVoiceVolume=" + maxVoiceVolume + (bluetoothHeadsetOn ? "(BT)" : "") + ", streamVolumeToVoiceVolume=" + streamVolumeToVoiceVolume);

                            if (streamVolumeToVoiceVolume <= _min_voice_call_volume) {
                                // Example: music at 3 of 15 with a voice maximum of 5 gives 1.
                                // That is at or below a minimum of 1, so it becomes 5 / 2 = 2.
                                streamVolumeToVoiceVolume = maxVoiceVolume / 2;
                            }
                            DoLog("Try to set voice volume to " + streamVolumeToVoiceVolume);
                            SetStreamVolume(true, bluetoothHeadsetOn, streamVolumeToVoiceVolume);
                            curVoiceVolume = GetStreamVolume(true, bluetoothHeadsetOn);
                            // Reading the volume back shows whether the platform accepted the new
                            // value. If it didn't, audio is muted instead.
                            if (curVoiceVolume != streamVolumeToVoiceVolume) {
                                DoLogErr("Set voice volume to " + streamVolumeToVoiceVolume + " failed, need mute");
                                _muteVoiceStream = true;
                            }
                        }
                    } else {
                        // Meaning volume is set to too low, need mute.
                        DoLog("curVoiceVolume in InitPlayback is: " + curVoiceVolume + ", need mute");
                        _muteVoiceStream = true;
                    }
                    // This becomes the baseline that HandleVolumeChangeIfNeeded compares later
                    // readings with.
                    _previousVoiceVolume = curVoiceVolume;
                    _firstInitPlaybackForVoice = false;
                }
            }
        }

        // Example: a minimum of 1280 bytes gives 5120 for voice. For a media message it gives
        // 2560, which is under 6000, so it is doubled to 5120.
        int minPlayBufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int playBufSize;
        if (!_isMediaMessage) {
            playBufSize = minPlayBufSize * 4;
        } else {
            playBufSize = minPlayBufSize * 2;
            if (playBufSize < 6000) {
                playBufSize *= 2;
            }
        }
        // The buffered-sample count starts from zero for each new track.
        _bufferedPlaySamples = 0;
        DoLog("minPlayBufSize is " + minPlayBufSize + ", Play buf size is " + playBufSize);

        // If it's not media message and not check for compatible sampleRate
        if (!checkSampleRate && !_isMediaMessage) {
            // There's an existing AcousticEchoCanceler, need to release it.
            if (_aec != null) {
                _aec.setEnabled(false);
                _aec.release();
                _aec = null;
            }

            // The canceler is created on the record session before the track, so the new track can
            // be built on that same session.
            if (_recordSessionID > 0) {
                DoLog("Need to use AcousticEchoCanceler with recordSessionID:" + _recordSessionID);
                // create may return null when the effect isn't available. The null check and
                // getEnabled together decide whether it is supported.
                _aec = AcousticEchoCanceler.create(_recordSessionID);
                if (_aec != null) _aec.setEnabled(true);

                boolean isAecSupported = _aec != null && _aec.getEnabled();
                if (!isAecSupported) {
                    DoLogErr("Try to enable AcousticEchoCanceler failed");
                    if (_aec != null) _aec.release();
                    _aec = null;
                    // Always reset this _recordSessionID here.
                    _recordSessionID = -1;
                } else {
                    DoLog("Enable AcousticEchoCanceler successfully");
                }
            }
        }

        // Nested inside _objLock, which is the order that keeps InitPlayback from deadlocking
        // against itself.
        _playLock.lock();
        if (_audioTrack != null) {
            // The old track is released before a new one is made, so only one track exists at a
            // time.
            _audioTrack.release();
            _audioTrack = null;
        }

        // Create an android.media.AudioTrack instance
        try {
            // Share the record session ID with the AudioTrack when one has been set.
            if (_recordSessionID > 0 && !_isMediaMessage && !checkSampleRate) {
                // The track joins the audio session the echo canceler was created on.
                _audioTrack = new AudioTrack(_audioSource, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, playBufSize, AudioTrack.MODE_STREAM, _recordSessionID);
            } else {
                _audioTrack = new AudioTrack(_audioSource, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, playBufSize, AudioTrack.MODE_STREAM);
            }
        } catch (Exception ex) {
            DoLog(ex.getMessage());
            _playLock.unlock();
            _objLock.unlock();
            return -1;
        }

        // check that the audioTrack is ready to be used
        if (_audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            DoLog("play not initialized " + sampleRate);
            _playLock.unlock();
            _objLock.unlock();
            return -1;
        }
        // _playLock is released before the listener work, because that work only needs _objLock.
        _playLock.unlock();

        // No need to register broadcast listener when checking sampleRate or playing a media message.
        if (!checkSampleRate && !_isMediaMessage) {
            // Unregister listener first, then register them again
            if (_context != null) {
                // Any earlier receivers are unregistered first, so repeated InitPlayback calls
                // never register two receivers for the same broadcast.
                if (_headsetListener != null) {
                    DoLog("UnRegister broadcast for " + Intent.ACTION_HEADSET_PLUG);
                    _context.getApplicationContext().unregisterReceiver(_headsetListener);
                    _headsetListener = null;
                }
                if (_bluetoothListener != null) {
                    DoLog("UnRegister broadcast for " + BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
                    _context.getApplicationContext().unregisterReceiver(_bluetoothListener);
                    _bluetoothListener = null;
                }

                // Register a broadcast receiver to monitor headset plug in/out status
                DoLog("Register broadcast for " + Intent.ACTION_HEADSET_PLUG);
                IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
                _headsetListener = new HeadsetPlugListener();
                // ACTION_HEADSET_PLUG is a sticky broadcast, so the new receiver gets the current
                // plug state right after registration.
                _context.getApplicationContext().registerReceiver(_headsetListener, filter);

                DoLog("Register broadcast for " + BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
                IntentFilter intent = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
                _bluetoothListener = new BluetoothPlugListener();
                _context.getApplicationContext().registerReceiver(_bluetoothListener, intent);
            }

            if (_settingsContentObserver == null) {
                // The observer's callbacks run on the main looper. HandleVolumeChangeIfNeeded
                // locks _objLock against the writing thread.
                _settingsContentObserver = new SettingsContentObserver(new Handler(Looper.getMainLooper()));
            }
            if (_context != null) {
                DoLog("Register ContentResolver for " + android.provider.Settings.System.CONTENT_URI);
                // Registered with descendants set to true, so any system setting change under this
                // URI, volume included, runs HandleVolumeChangeIfNeeded.
                _context.getApplicationContext().getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, _settingsContentObserver);
            }
        }


        // Return max playout volume
        if (_audioManager == null) {
            _objLock.unlock();
            return 0;
        }
        // Max volume of the stream the track plays on. The caller receives it as the success
        // result.
        int maxVolume = _audioManager.getStreamMaxVolume(_audioSource);
        _objLock.unlock();
        return maxVolume;
    }

    /**
     * Returns -1 if play throws IllegalStateException, for example on a track that never
     * initialized. The finally block releases _playLock on both paths.
     */
    private int StartPlayback() {
        DoLog("StartPlayback ..");
        _playLock.lock();
        try {
            _audioTrack.play();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return -1;
        } finally {
            _playLock.unlock();
        }

        _objLock.lock();
        // Set only after play succeeds, under _objLock like every other write in StopPlayback.
        _isPlaying = true;
        _objLock.unlock();
        return 0;
    }

    /**
     * Undoes InitPlayback in three locked phases: listeners under _objLock, then the track under
     * _playLock, then the canceler, SCO and session state under _objLock. It returns 0.
     */
    private int StopPlayback() {
        _objLock.lock();
        DoLog("StopPlayback ..");
        if (!_isMediaMessage) {
            if (_context != null && _headsetListener != null) {
                DoLog("UnRegister broadcast for " + Intent.ACTION_HEADSET_PLUG);

                try {
                    // unregisterReceiver throws IllegalArgumentException when the receiver isn't
                    // registered. Catching it lets the rest of the teardown run.
                    _context.getApplicationContext().unregisterReceiver(_headsetListener);
                } catch (IllegalArgumentException ex) {
                    DoLogErr("unregisterReceiver headsetListener failed");
                }

                _headsetListener = null;
            }
            if (_context != null && _bluetoothListener != null) {
                DoLog("UnRegister broadcast for " + BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

                try {
                    _context.getApplicationContext().unregisterReceiver(_bluetoothListener);
                } catch (IllegalArgumentException ex) {
                    DoLogErr("unregisterReceiver _bluetoothListener failed");
                }

                _bluetoothListener = null;
            }
            if (_context != null && _settingsContentObserver != null) {
                DoLog("UnRegister ContentResolver for " + android.provider.Settings.System.CONTENT_URI);

                try {
                    _context.getApplicationContext().getContentResolver().unregisterContentObserver(_settingsContentObserver);
                } catch (IllegalArgumentException ex) {
                    DoLogErr("unregisterReceiver _settingsContentObserver failed");
                }
            }
        }
        _objLock.unlock();

        _playLock.lock();
        try {
            if (_audioTrack != null) {
                // pause and flush drop queued data before stop, so stop doesn't play out what is
                // still buffered in stream mode.
                if (_audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    DoLog("use pause+flush+stop instead of stop");
                    _audioTrack.pause();
                    _audioTrack.flush();
                    _audioTrack.stop();
                } else {
                    DoLog("AudioTrack is not playing now, no need to stop");
                }
                // Released whether or not the track was playing.
                _audioTrack.release();
            }

            _audioTrack = null;
            DoLog("audio track instance released");

            _bufferedPlaySamples = 0;
            _playPosition = 0;
            // clear sets position 0 and limit 960, so the next PlayAudio can read a full 960
            // bytes.
            if (_playBuffer.hasRemaining()) _playBuffer.clear();
        } finally {
            // In finally, so the next session raises the writing thread's priority again even if
            // the teardown threw.
            _doPlayInit = true;
            _playLock.unlock();
        }

        _objLock.lock();
        if (!_isMediaMessage) {
            // There's an existing AcousticEchoCanceler, need to release it.
            if (_aec != null) {
                _aec.setEnabled(false);
                _aec.release();
                _aec = null;
            }
            // SCO is stopped here because InitPlayback may have started it for a Bluetooth voice
            // call.
            SetBluetoothScoState(false);
        }

        // Volume and mute state are reset so the next session judges the volume from scratch.
        _previousVoiceVolume = -1;
        _muteVoiceStream = false;

        // The session id has to be set again through SetRecordSessionID before the next
        // InitPlayback if echo cancellation is wanted.
        _recordSessionID = -1;

        _isPlaying = false;
        _objLock.unlock();

        return 0;
    }

    /**
     * Writes lengthInBytes bytes from _playBuffer, which is expected to be at most 960. It returns
     * the estimated unplayed samples, -1 on a short write, or -2 when no track exists.
     */
    private int PlayAudio(int lengthInBytes) {
        if (!_isMediaMessage) {
            // Runs outside the locks. If something else changed the audio mode, it is set back to
            // communication mode before each chunk.
            EnsureModeWhileSpeaking();
        }
        _playLock.lock();
        try {
            if (_audioTrack == null) {
                if (_playBuffer.hasRemaining()) _playBuffer.clear();
                return -2; // We have probably released the object while waiting for enter the lock
            }

            // The priority applies to the thread calling PlayAudio, and only once per session.
            if (_doPlayInit) {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                } catch (Exception e) {
                    DoLog("Set play thread priority failed: " + e.getMessage());
                }
                _doPlayInit = false;
            }

            int written = 0;
            // Copies the full 960 bytes from the buffer's position. This needs at least 960 bytes
            // remaining, which the rewind below keeps true.
            _playBuffer.get(_tempBufPlay);

            // Only need to check mute on voice call
            if (!_isMediaMessage && _audioSource == AudioManager.STREAM_VOICE_CALL && _muteVoiceStream) {
                // Only the bytes to be written are zeroed, so a muted call plays silence at the
                // same rate.
                Arrays.fill(_tempBufPlay, 0, lengthInBytes, (byte) 0);
            }

            written = _audioTrack.write(_tempBufPlay, 0, lengthInBytes);
            _playBuffer.rewind(); // Reset the position to start of buffer

            // Two bytes per mono 16-bit sample, so 960 bytes written adds 480 samples.
            _bufferedPlaySamples += (written >> 1);

            // Check if underrun has occurred
            int audioTrackPosition = _audioTrack.getPlaybackHeadPosition();
            if (audioTrackPosition < _playPosition) _playPosition = 0; // We have probably restarted the android.media.AudioTrack instance, reset _playPosition
            // Example: the head moved from 1000 to 1320, so 320 samples have played and are
            // subtracted from the estimate.
            _bufferedPlaySamples -= (audioTrackPosition - _playPosition);
            _playPosition = audioTrackPosition;

            // The estimate has already been updated, but the caller gets -1 instead of the count.
            if (written != lengthInBytes) {
                DoLog("Could not write all data to sc (written = " + written + ", length = " + lengthInBytes + ")");
                return -1;
            }
        } finally {
            _playLock.unlock();
        }
        return _bufferedPlaySamples;
    }

    /**
     * Returns 0 after changing routing, or -1 without an AudioManager. The way routing is changed
     * depends on API level, and for API 5 to 7 also on Build.BRAND. Here the manager comes from
     * _context itself, not the application context.
     */
    private int SetPlayoutSpeaker(boolean loudspeakerOn) {
        // get the AudioManager
        if (_audioManager == null && _context != null) {
            _audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (_audioManager == null) {
            DoLogErr("Could not change audio routing - no audio manager");
            return -1;
        }
        int apiLevel = android.os.Build.VERSION.SDK_INT;

        // API 3 and 4 have no speakerphone handling here; routing is chosen only through the mode.
        if ((3 == apiLevel) || (4 == apiLevel)) {
            // 1.5 and 1.6 devices
            if (loudspeakerOn) {
                // route audio to back speaker
                _audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                // route audio to earpiece
                _audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        } else {
            // 2.0 and later devices
            if ((android.os.Build.BRAND.equals("Samsung") || android.os.Build.BRAND.equals("samsung")) &&
                    ((5 == apiLevel) || (6 == apiLevel) || (7 == apiLevel))) {
                // Samsung 2.0, 2.0.1 and 2.1 devices
                if (loudspeakerOn) {
                    // route audio to back speaker
                    _audioManager.setMode(AudioManager.MODE_IN_CALL);
                    // When turning the speaker on, the mode is set before the speaker. When
                    // turning it off, the speaker goes first and the mode after.
                    _audioManager.setSpeakerphoneOn(loudspeakerOn);
                } else {
                    // route audio to earpiece
                    _audioManager.setSpeakerphoneOn(loudspeakerOn);
                    _audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            } else {
                // All other devices
                _audioManager.setSpeakerphoneOn(loudspeakerOn);
            }
        }
        DoLog("audio_manager's mode:" + _audioManager.getMode() + ", isSpeakerphoneOn()=" + _audioManager.isSpeakerphoneOn());
        return 0;
    }

    /**
     * Sets the current stream's volume with no flags, so no volume UI is shown. It returns 0, or
     * -1 when there is no AudioManager.
     */
    private int SetPlayoutVolume(int level) {
        int retVal = -1;

        // get the AudioManager
        if (_audioManager == null && _context != null) {
            _audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (_audioManager != null) {
            _audioManager.setStreamVolume(_audioSource, level, 0);
            retVal = 0;
        }

        return retVal;
    }

    /**
     * Returns the current stream's volume, or -1 when there is no AudioManager.
     */
    private int GetPlayoutVolume() {
        // get the AudioManager
        if (_audioManager == null && _context != null) {
            _audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
        }

        int level = -1;
        if (_audioManager != null) {
            level = _audioManager.getStreamVolume(_audioSource);
        }

        return level;
    }

    /**
     * Must be called before InitPlayback to get echo cancellation and a shared session.
     * StopPlayback clears the value.
     */
    private int SetRecordSessionID(int sessionID) {
        _objLock.lock();
        DoLog("SetRecordSessionID: " + sessionID);
        _recordSessionID = sessionID;
        _objLock.unlock();
        return 0;
    }

    /**
     * Only voice-call playback is forced back to MODE_IN_COMMUNICATION. Music playback keeps
     * whatever mode is set.
     */
    private void EnsureModeWhileSpeaking() {
        if (_audioSource == AudioManager.STREAM_VOICE_CALL && _audioManager != null && (_audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION)) {
            DoLog("Mode not communication for source" + _audioSource);
            SetMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Returns false when there is no AudioManager, so a headset can't be detected before
     * InitPlayback gets the manager.
     */
    private boolean IsWiredHeadsetOn() {
        if (_audioManager != null) {
            return _audioManager.isWiredHeadsetOn();
        } else {
            return false;
        }
    }

    /**
     * True only when the adapter is enabled and the HEADSET profile is connected. An exception
     * while getting the adapter, including one from a null _context, gives false. An exception
     * from getProfileConnectionState leaves the state DISCONNECTED.
     */
    private boolean IsBluetoothHeadsetOn() {
        BluetoothAdapter bluetoothAdapter = null;
        if (RunningOnJellyBeanMR2OrHigher()) {
            try {
                BluetoothManager _bluetoothManager = (BluetoothManager) _context.getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = _bluetoothManager.getAdapter();
            } catch (Exception e) {
                DoLogErr("BluetoothManager.getAdapter exception: " + e);
                return false;
            }
        } else { // Pre-JB (<=17)
            try {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } catch (Exception e) {
                DoLogErr("BLuetoothManager.getDefaultAdapter exception: " + e);
                return false;
            }
        }
        // No bluetooth on this device
        if (bluetoothAdapter == null) {
            return false;
        }
        int profileConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        try {
            profileConnectionState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        } catch (Exception e) {
            DoLogErr("BluetoothAdapter.getProfileConnectionState exception: " + e);
        }
        boolean isHeadsetConnected = bluetoothAdapter.isEnabled() && (profileConnectionState == BluetoothProfile.STATE_CONNECTED);

        return isHeadsetConnected;
    }

    /**
     * Checks isBluetoothScoOn first, so repeated calls don't start or stop SCO again. Nothing
     * happens without an AudioManager.
     */
    private void SetBluetoothScoState(boolean on) {
        if (_audioManager != null) {
            if (on) {
                if (!_audioManager.isBluetoothScoOn()) {
                    DoLog("Need to start bluetooth sco function");
                    _audioManager.setBluetoothScoOn(true);
                    _audioManager.startBluetoothSco();
                }
            } else if (_audioManager.isBluetoothScoOn()) {
                DoLog("Need to stop bluetooth sco function");
                _audioManager.setBluetoothScoOn(false);
                _audioManager.stopBluetoothSco();
            }
        }
    }

    /**
     * Example: voiceCall true with bluetoothOn true reads the Bluetooth stream. voiceCall false
     * reads music whatever bluetoothOn is. It returns -1 when there is no AudioManager.
     */
    private int GetStreamVolume(boolean voiceCall, boolean bluetoothOn) {
        if (_audioManager == null) {
            return -1;
        }
        if (!voiceCall) {
            return _audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            if (bluetoothOn) {
                return _audioManager.getStreamVolume(STREAM_BLUETOOTH);
            } else {
                return _audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            }
        }
    }

    /**
     * Uses the same stream choice as GetStreamVolume, with no flags, so no volume UI is shown.
     */
    private void SetStreamVolume(boolean voiceCall, boolean bluetoothOn, int volume) {
        if (_audioManager == null) {
            return;
        }
        if (!voiceCall) {
            _audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } else {
            if (bluetoothOn) {
                _audioManager.setStreamVolume(STREAM_BLUETOOTH, volume, 0);
            } else {
                _audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
            }
        }
    }

    /**
     * Switches to media-message mode for the rest of this object's life. It must come before
     * InitPlayback to change the buffer size and skip routing.
     */
    private void SetMediaFilePlay(boolean isPlaying) {
        _objLock.lock();
        DoLog("SetMediaFilePlay() in media message case");
        _isMediaMessage = true;
        _objLock.unlock();
    }

    /**
     * setSpeakerphoneOn is called only when the state actually differs.
     */
    private void SetSpeakerPhoneOn(boolean turnOn) {
        if (turnOn) {
            if (_audioManager != null && !_audioManager.isSpeakerphoneOn()) {
                DoLog("Need to set speaker phone on");
                _audioManager.setSpeakerphoneOn(true);
            }
        } else {
            if (_audioManager != null && _audioManager.isSpeakerphoneOn()) {
                DoLog("Need to set speaker phone off");
                _audioManager.setSpeakerphoneOn(false);
            }
        }
    }

    /**
     * setMode is called only when the mode actually differs.
     */
    private void SetMode(int mode) {
        if (_audioManager != null && _audioManager.getMode() != mode) {
            DoLog("Need to set audio manager's mode to " + mode);
            _audioManager.setMode(mode);
        }
    }

    /**
     * Watches system settings and hands every change to HandleVolumeChangeIfNeeded.
     */
    class SettingsContentObserver extends ContentObserver {
        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning false means changes made by this app's own writes are not reported back.
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs on the main looper passed in by InitPlayback.
            HandleVolumeChangeIfNeeded();
        }
    }

    /**
     * Example with a minimum of 1: the volume goes from 3 to 1, so playback is muted; later it
     * goes to 2, so it is un-muted. When the volume hasn't changed, the mute state is still worked
     * out again from the current value. Any stream other than voice call clears the mute.
     */
    private void HandleVolumeChangeIfNeeded() {
        _objLock.lock();
        if (_audioManager != null) {
            // In voice call mode, mute playback while the voice volume is at or below the min voice volume.
            if (_audioSource == AudioManager.STREAM_VOICE_CALL) {
                boolean bluetoothOn = IsBluetoothHeadsetOn();
                int curVoiceVolume = GetStreamVolume(true, bluetoothOn);
                DoLog("Settings change, cv=" + curVoiceVolume + (bluetoothOn ? "(BT)" : "") + ", pv=" + _previousVoiceVolume + ", pm=" + _muteVoiceStream);
                if (curVoiceVolume != _previousVoiceVolume) {
                    if (curVoiceVolume <= _min_voice_call_volume && !_muteVoiceStream) {
                        DoLog("Mute sound in voice call mode");
                        _muteVoiceStream = true;
                    } else if (curVoiceVolume > _min_voice_call_volume && _muteVoiceStream) {
                        DoLog("Un-mute sound in voice call mode");
                        _muteVoiceStream = false;
                    }
                } else {
                    if (curVoiceVolume <= _min_voice_call_volume) {
                        DoLog("Need mute sound in voice call mode anyway");
                        _muteVoiceStream = true;
                    } else if (curVoiceVolume > _min_voice_call_volume) {
                        DoLog("Need un-mute sound in voice call mode anyway");
                        _muteVoiceStream = false;
                    }
                }
                // The reading is stored every time, so the next callback compares against the
                // latest value.
                _previousVoiceVolume = curVoiceVolume;
            } else {
                // Reset flag _muteVoiceStream here when not using voice call mode.
                _muteVoiceStream = false;
            }
        }
        _objLock.unlock();
    }

    // Content observer for volume changes on Android
    private SettingsContentObserver _settingsContentObserver;

    // Broadcast receiver for wired headset intent broadcasts.
    class HeadsetPlugListener extends BroadcastReceiver {
        /**
         * Created only by InitPlayback.
         */
        private HeadsetPlugListener() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            DoLog("BroadcastReceiver.onReceive: a=" + intent.getAction() + ", sb=" + isInitialStickyBroadcast());
            if (intent.hasExtra("state")) {
                // State 0 means unplugged and 1 means plugged. The default of 2 matches neither,
                // so an unexpected value changes nothing.
                if (intent.getIntExtra("state", 2) == 0) {
                    DoLog("HeadSet plugged out");
                    SetSpeakerPhoneOn(true);
                } else if (intent.getIntExtra("state", 2) == 1) {
                    DoLog("HeadSet plugged in");
                    // The state is checked against the AudioManager before the speaker is turned
                    // off.
                    if (IsWiredHeadsetOn()) {
                        SetSpeakerPhoneOn(false);
                    } else {
                        DoLog("There's no headset is plugged in, ignore");
                    }
                }
            }
        }

    }

    // Broadcast receiver for bluetooth headset intent broadcasts.
    class BluetoothPlugListener extends BroadcastReceiver {
        /**
         * Created only by InitPlayback.
         */
        private BluetoothPlugListener() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is missing, the state defaults to DISCONNECTED, which turns the speaker
            // on and stops SCO.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            DoLog("BroadcastReceiver.onReceive: a=" + intent.getAction() + ", s=" + state + ", sb=" + isInitialStickyBroadcast());
            switch (state) {
                // Mode is chosen the same way as in InitPlayback. SCO isn't started here.
                case BluetoothProfile.STATE_CONNECTED:
                    DoLog("Bluetooth device connected");
                    SetSpeakerPhoneOn(false);
                    if (_audioSource == AudioManager.STREAM_VOICE_CALL) {
                        SetMode(AudioManager.MODE_IN_COMMUNICATION);
                    } else if (_audioSource == AudioManager.STREAM_MUSIC) {
                        SetMode(AudioManager.MODE_NORMAL);
                    }
                    break;

                case BluetoothProfile.STATE_CONNECTING:
                    DoLog("Bluetooth service is switching from off to on.");
                    break;

                // Audio falls back to the speaker, and any SCO link is stopped.
                case BluetoothProfile.STATE_DISCONNECTED:
                    DoLog("Bluetooth device disconnected");
                    SetSpeakerPhoneOn(true);
                    SetBluetoothScoState(false);
                    break;

                case BluetoothProfile.STATE_DISCONNECTING:
                    SetBluetoothScoState(false);
                    DoLog("Bluetooth service is switching from on to off.");
                    break;

                default:
                    DoLogErr("Invalid state!");
                    break;
            }
        }
    }

    // Broadcast receivers for wired/bluetooth headset intent broadcasts.
    private HeadsetPlugListener _headsetListener;
    /**
     * Null whenever no receiver is registered. InitPlayback and StopPlayback set it.
     */
    private BluetoothPlugListener _bluetoothListener;
}
