/*
 * Process-wide store of playback and live-class state: flags, times, per-id maps, a cached watch
 * history and a one-shot latch, read and written by many screens through one instance. Most fields
 * are plain and unsynchronized. The history list is guarded by a ReentrantLock, synced by this
 * object's monitor, and counts and watched live in concurrent maps. The history is loaded lazily
 * from PreferenceStore as JSON and written back in full on each update. Lookups for missing ids
 * return -1 or false instead of throwing.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.tgroup.object.TGroupBoardHistoryStatusVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class AppState {

    private boolean playing = false;
    /**
     * -1 means no position; resetPosition restores -1, and update sets it together with playing.
     */
    private long position = -1l;

    private boolean flagO = true;

    private long startTime = -1;
    /**
     * Holds the duration passed with setFlagG(true), and -1 otherwise.
     */
    private long recordedTime = -1;

    private boolean flagE = false;
    private boolean flagF = false;

    private boolean flagG = false;

    private boolean flagH = true;
    private boolean flagI = false;
    private boolean flagJ = false;
    private boolean flagK = false;
    /**
     * Starts at 10; see setRetryCount for why it can stop changing.
     */
    private int retryCount = 10;
    private boolean flagL = false;

    /**
     * Plain HashMaps without locking, whereas counts and watched use ConcurrentHashMap.
     */
    private Map<Long, Boolean> marks = new HashMap<Long, Boolean>();
    private Map<Long, Long> cachedValues = new HashMap<>();
    private Map<Long, Integer> counts = new ConcurrentHashMap<>();
    private Map<Long, Boolean> watched = new ConcurrentHashMap<>();

    /**
     * Guards every read and write of history; synced uses this object's monitor instead, so the
     * two never block each other.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * volatile so the double-checked getInstance sees a fully built instance.
     */
    private static volatile AppState instance = null;

    /**
     * null until loadHistory finds stored JSON or updateHistory creates a list.
     */
    private List<TGroupBoardHistoryStatusVo> history = null;

    private boolean flagM = false;
    /**
     * Boxed, but read and written only under synchronized(this).
     */
    private Boolean synced = false;

    private Map<String, String> extras;

    private boolean flagN = false;
    private boolean flagP = false;
    private boolean flagD = false;
    /**
     * Whether a live class is running, from the flow's start until it ends.
     */
    private boolean active = false;
    private boolean micOpen = false;
    private boolean videoOpen = false;
    private volatile boolean launched = false;
    /**
     * Whether playing on mobile data asks first; a confirmation turns the question off.
     */
    private boolean mobileNetworkCheckEnabled = true;
    /**
     * The kind of player open now (1: a course's lessons).
     */
    private int playType;
    /**
     * The group whose live class has its media ready on the live screen; 0 when none.
     */
    private long liveGroupId;
    /**
     * Whether the replay tip is still due; it shows once, when a class with a recording ends.
     */
    private boolean replayTipPending = true;
    /**
     * Whether the media proxy was already released for another player, so it is released once.
     */
    private boolean proxyReleased;
    /**
     * Whether a finishing live screen registered its group for the floating window's notices.
     */
    private boolean flowNotified;
    /**
     * Whether the live class's media runs for the user; cleared when it is muted on logout.
     */
    private boolean mediaActive;
    /**
     * Whether the whiteboard's text-tool tip is still due since the board was opened.
     */
    private boolean textTipPending;

    private AppState() {
    }

    public static AppState getInstance() {
        // The first check skips locking once the instance exists; the second, under the class
        // lock, keeps two racing threads from each building one.
        if (instance == null) {
            synchronized (AppState.class) {
                if (instance == null) {
                    instance = new AppState();
                }
            }
        }
        return instance;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /** Whether the main screen (IndexActivity) is up, so links need no app start first. */
    public boolean isLaunched() {
        return launched;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    /**
     * Sets both fields in one call, e.g. update(true, 5000) leaves isPlaying true and getPosition
     * 5000.
     */
    public void update(boolean playing, long position) {
        this.playing = playing;
        this.position = position;
    }

    public void resetPosition() {
        this.position = -1;
    }

    public boolean isFlagO() {
        return flagO;
    }

    public void setFlagO(boolean flagO) {
        this.flagO = flagO;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public boolean isFlagE() {
        return flagE;
    }

    public void setFlagE(boolean flagE) {
        this.flagE = flagE;
    }

    public boolean isFlagF() {
        return flagF;
    }

    public void setFlagF(boolean flagF) {
        this.flagF = flagF;
    }

    public boolean isFlagG() {
        return flagG;
    }

    /**
     * True stores duration as recordedTime; false resets it to -1, so setFlagG(false, 800) still
     * gives -1.
     */
    public void setFlagG(boolean flag, long duration) {
        this.flagG = flag;
        if (this.flagG) {
            this.recordedTime = duration;
        } else {
            this.recordedTime = -1;
        }
    }

    public long getRecordedTime() {
        return recordedTime;
    }

    public boolean isFlagH() {
        return flagH;
    }

    public void setFlagH(boolean flagH) {
        this.flagH = flagH;
    }

    public boolean isFlagI() {
        return flagI;
    }

    public void setFlagI(boolean flagI) {
        this.flagI = flagI;
    }

    public boolean isFlagJ() {
        return flagJ;
    }

    public void setFlagJ(boolean flagJ) {
        this.flagJ = flagJ;
    }

    public boolean isFlagK() {
        return flagK;
    }

    public void setFlagK(boolean flagK) {
        this.flagK = flagK;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        // Changes only while the current count is above 0: from 10, setRetryCount(0) sets 0, and
        // any later call, say setRetryCount(5), is ignored, leaving 0 for the life of the process.
        if (this.retryCount > 0) {
            this.retryCount = retryCount;
        }
    }

    public boolean isFlagL() {
        return flagL;
    }

    public void setFlagL(boolean flagL) {
        this.flagL = flagL;
    }

    public void putMark(long skip, boolean played) {
        marks.put(skip, played);
    }

    public boolean isMarked(long skip) {
        // Absent ids read as false; stored values are never null because putMark takes a
        // primitive.
        if (marks.containsKey(skip)) {
            return marks.get(skip);
        }
        return false;
    }

    public void clearMarks() {
        marks.clear();
    }

    public void putCachedValue(long videoId, long current) {
        this.cachedValues.put(videoId, current);
    }

    public long getCachedValue(long vid) {
        // Missing video ids give -1, so -1 has to be read as no cached value.
        if (this.cachedValues.containsKey(vid)) {
            return this.cachedValues.get(vid);
        }
        return -1l;
    }

    public void clearCachedValues() {
        this.cachedValues.clear();
    }

    /**
     * 加载观看历史记录缓存
     */
    public void loadHistory() {
        // Checked under the lock so two threads can't both parse the JSON and replace each other's
        // list.
        lock.lock();
        try {
            // Loads at most once: a non-null list, even one updateHistory made, is never reread
            // from storage.
            if (this.history == null) {
                String boardInfo = PreferenceStore.getInstance().getGroupBoardInfo();
                // Empty or missing stored JSON leaves history null.
                if (!TextUtils.isEmpty(boardInfo)) {
                    this.history = JsonUtils.fromJson(boardInfo,
                            new TypeToken<List<TGroupBoardHistoryStatusVo>>() {
                            }.getType());
                }
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * 更新最近的观看历史记录
     *
     * @param vo 新的观看历史记录
     */
    public void updateHistory(TGroupBoardHistoryStatusVo vo) {
        if (vo == null) {
            return;
        }

        lock.lock();
        try {
            // Call loadHistory first: if history is still null here, a new list holding only vo is
            // written back, replacing whatever was stored.
            if (this.history != null && this.history.size() > 0) {
                boolean exist = false;
                Iterator<TGroupBoardHistoryStatusVo> iterator = this.history.iterator();
                // Scans the whole list without breaking, so every entry with the same group id
                // gets vo's video id and board state, not just the first.
                while (iterator.hasNext()) {
                    TGroupBoardHistoryStatusVo one = iterator.next();
                    if (one.getGroupId().equals(vo.getGroupId())) {
                        one.setHistoryVideoId(vo.getHistoryVideoId());
                        one.setBoardOpen(vo.isBoardOpen());
                        exist = true;
                    }
                }

                if (!exist) {
                    // New groups are appended, so the list grows by one per distinct group id.
                    this.history.add(vo);
                }
            } else {
                // An existing empty list is also replaced by a fresh one-element list.
                this.history = new ArrayList<>();
                this.history.add(vo);
            }

            // Serializes the entire list under the lock so the stored JSON matches the in-memory
            // list.
            String json = JsonUtils.toJson(this.history);
            if (!TextUtils.isEmpty(json)) {
                PreferenceStore.getInstance().setGroupBoardInfo(json);
            }

        } finally {
            lock.unlock();
        }
    }

    /**
     * 查找群组的最近的观看历史记录
     *
     * @param groupId 群组ID
     * @return 群组的观看历史记录，没有时返回空记录
     */
    public TGroupBoardHistoryStatusVo findHistory(String groupId) {
        // Built up front so callers never get null; an unknown group yields this empty record.
        TGroupBoardHistoryStatusVo vo = new TGroupBoardHistoryStatusVo();
        lock.lock();
        try {
            if (this.history != null) {
                Iterator<TGroupBoardHistoryStatusVo> iterator = this.history.iterator();
                while (iterator.hasNext()) {
                    TGroupBoardHistoryStatusVo one = iterator.next();
                    if (one.getGroupId().equals(groupId)) {
                        // Returns the cached entry itself, so changes made to it stay in the
                        // in-memory history and reach storage on the next updateHistory.
                        return one;
                    }
                }
            }
        } finally {
            // Runs on the early return too, so the lock is always released.
            lock.unlock();
        }
        return vo;
    }

    public void setFlagD(boolean flagD) {
        this.flagD = flagD;
    }

    /**
     * The flag the live room sets while its user has content in the class (setFlagD).
     */
    public boolean hasGroupInfo() {
        return flagD;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isInLive() {
        return active;
    }

    public boolean isMicOpen() {
        return micOpen;
    }

    public void setMicOpen(boolean micOpen) {
        this.micOpen = micOpen;
    }

    public boolean isVideoOpen() {
        return videoOpen;
    }

    public void setVideoOpen(boolean videoOpen) {
        this.videoOpen = videoOpen;
    }

    public boolean isFlagM() {
        return flagM;
    }

    public void setFlagM(boolean flagM) {
        this.flagM = flagM;
    }

    public void clearFlagM() {
        this.flagM = false;
    }

    public boolean isSynced() {
        synchronized (this) {
            return this.synced;
        }
    }

    public void setSynced(boolean synced) {
        synchronized (this) {
            this.synced = synced;
        }
    }

    /**
     * One-shot gate: resetLatch arms it with a count of 1, releaseLatch opens it, and awaitLatch
     * blocks until then for at most 3 seconds.
     */
    CountDownLatch latch = null;

    public void resetLatch() {
        // Each call replaces the latch, so a thread still waiting on the old one is freed only by
        // its 3-second timeout.
        latch = new CountDownLatch(1);
    }

    public void releaseLatch() {
        // Before any resetLatch there is nothing to release; once the count reaches 0, further
        // calls change nothing.
        if (latch != null) {
            latch.countDown();
        }
    }

    public void awaitLatch() {
        // Without resetLatch it returns at once; once released, every later await also returns at
        // once until the next resetLatch.
        if (latch != null) {
            try {
                // The boolean result is dropped, so a timeout and a release look the same to the
                // caller.
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // On interruption it logs and returns early.
                e.printStackTrace();
            }
        }
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        // Keeps the caller's map object itself, not a copy.
        this.extras = extras;
    }

    public void putCount(long vid, int pptCount) {
        this.counts.put(vid, pptCount);
    }

    public int getCount(long vid) {
        // Absent ids give -1.
        if (this.counts.containsKey(vid) && this.counts.get(vid) != null) {
            return this.counts.get(vid);
        }
        return -1;
    }

    public void clearCounts() {
        this.counts.clear();
    }

    public boolean isFlagN() {
        return flagN;
    }

    public void setFlagN(boolean flagN) {
        this.flagN = flagN;
    }

    public boolean isWatched(long vid) {
        // Absent ids read as false; putAcked writes this same map.
        if (this.watched.containsKey(vid)) {
            return this.watched.get(vid);
        }
        return false;
    }

    public void putAcked(long vid, boolean acked) {
        this.watched.put(vid, acked);
    }

    public boolean isFlagP() {
        return flagP;
    }

    public void setFlagP(boolean flagP) {
        this.flagP = flagP;
    }

    public boolean isMobileNetworkCheckEnabled() {
        return mobileNetworkCheckEnabled;
    }

    public void setMobileNetworkCheckEnabled(boolean enabled) {
        this.mobileNetworkCheckEnabled = enabled;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setLiveActive(boolean active, long groupId) {
        // An inactive call clears the id to 0 whatever groupId is passed.
        this.liveGroupId = active ? groupId : 0;
    }

    public boolean isReplayTipPending() {
        return replayTipPending;
    }

    public void setReplayTipPending(boolean pending) {
        this.replayTipPending = pending;
    }

    public boolean isProxyReleased() {
        return proxyReleased;
    }

    public void setProxyReleased(boolean released) {
        this.proxyReleased = released;
    }

    public void setFlowNotified(boolean notified) {
        this.flowNotified = notified;
    }

    public void setMediaActive(boolean active) {
        this.mediaActive = active;
    }

    public boolean isTextTipPending() {
        return textTipPending;
    }

    public void setTextTipPending(boolean pending) {
        this.textTipPending = pending;
    }
}
