/*
 * Drives the timed effects of one view on the current page by turning each TimedEffectInfo into an
 * EffectConfig through createEffect, caching it by effect id, and passing it to EffectManager to
 * show a state or to EffectAnimManager to animate, stop or replay it. showEffectsAt chooses a path
 * by the current item's version. For "3", only the view's alpha is driven, through applyAlphaAt
 * and its fade and blink animators. Otherwise showEffects sorts effects into finished, running and
 * not-yet-triggered groups by comparing the position with each effect's absolute trigger time.
 * Effects with a negative trigger time go through playDelayedEffects, which records them in
 * pendingEffects so restartEffects can queue them again. refresh clears the shared effect cache,
 * the lazily created AudioPlayer and pendingEffects, then sets the view's alpha again.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.ocs.effect.EffectManager;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.EffectTextTypeMode;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PointInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageEffectPlayer {
    /**
     * Layer codes passed to the EffectConfig and SkewEffect constructors; LAYER_FLASH and
     * LAYER_FOUR are instead compared with getEffectValue in applyAlphaAt to decide whether an
     * alpha change is animated.
     */
    private final static int LAYER_NONE     = 0;
    private final static int LAYER_ONE      = 1;
    private final static int LAYER_TWO      = 2;
    private final static int LAYER_FOUR     = 4;
    private final static int LAYER_FLASH  	= 2;

    private View view;
    /**
     * Effects for this view, read by showEffectsAt, playCurrentEffects, refresh and applyAlphaAt;
     * the constructor keeps the caller's list by reference.
     */
    private List<TimedEffectInfo> effectInfos;
    /**
     * Negative-trigger effects started by playDelayedEffects, grouped under the playback position
     * of that call; each key's list holds an effect at most once, and restartEffects replays every
     * entry.
     */
    private Map<Long, List<TimedEffectInfo>> pendingEffects;
    /**
     * Layout taken once at construction; its alpha is the resting opacity used when an effect does
     * not start hidden, and its x and y are the origin of move paths.
     */
    private LayoutSnapshot viewInfo;
    /**
     * Created by the first startAudio call that actually plays; refresh releases it and sets it to
     * null.
     */
    private AudioPlayer audioPlayer;
    /**
     * One EffectConfig per effect id, so repeated createEffect calls for an id return the same
     * object, whose start time each caller then overwrites; resetEffects and refresh clear it.
     */
    private Map<String, EffectConfig> effectCache;

    public PageEffectPlayer(View view, List<TimedEffectInfo> effectInfos) {
        this.effectInfos = effectInfos;
        this.view = view;
        // Views implementing ViewContract supply their own layout snapshot; any other view gets
        // one built from the view itself.
        if (view instanceof ContractHolder.ViewContract) {
        	this.viewInfo = ((ContractHolder.ViewContract) view).getLayoutSnapshot();
		} else {
			this.viewInfo = new LayoutSnapshot(view);
		}
        this.pendingEffects = new HashMap<Long, List<TimedEffectInfo>>();
        this.effectCache = new HashMap<String, EffectConfig>();
    }

    public void showEffectsAt(long time) {
        // Version "3" items only switch the view's alpha at this position; all other items rebuild
        // the full effect state for every effect.
        if ("3".equals(PlayerBusiness.getInstance().getCurrentItem().mVersion)) {
        	applyAlphaAt(time);
        } else {
        	showEffects(effectInfos, time);
        }
	}
    
    /**
     * 播放（不含延时）
     */
    public void playCurrentEffects() {
        // Uses the player's current position, so effects jump straight to their state at that
        // moment.
        long time = PlayerController.getInstance().getPosition();
        showEffects(this.effectInfos, time);
    }

    /**
     * 停止（不含延时）
     */
    public void stopAudio() {
        // 停止环境音
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    /**
     * 重新播放
     */
    public void restartEffects() {
        // Every effect recorded by playDelayedEffects is rebuilt (or taken from the cache) and
        // queued again; setting startTime to duration begins each at its end point, and move
        // effects get their start point reset to the view's origin.
        if (pendingEffects.size() > 0) {
            Iterator<Long> keys = pendingEffects.keySet().iterator();
            while (keys.hasNext()) {
                long key = keys.next();
                List<TimedEffectInfo> tmpEffectInfos = pendingEffects.get(key);
                for (TimedEffectInfo tmpeffectInfo : tmpEffectInfos) {
                    EffectConfig effect = createEffect(tmpeffectInfo);
                    effect.startTime = effect.duration;

                    if (effect instanceof PathEffect) {
                        ((PathEffect) effect).startPoint = getOriginPoint();
                    }

                    EffectAnimManager.getInstance().addEffect(view, effect);
                }
            }
        }
    }

    /**
     * 重置
     */
    public void resetEffects() {
        // Clearing the cache makes the next createEffect build new objects instead of reusing ones
        // whose start times were changed.
        effectCache.clear();
        EffectManager.getInstance().reset(view);
    }
    
    /**
     * Brings the view to the state it should have at position, in ms: effects whose whole run has
     * ended are shown at their last frame or with start time -1, running ones get a start time
     * inside their current cycle, and untriggered ones get -1.
     */
    public void showEffects(List<TimedEffectInfo> effects, long position) {
        if (effects == null || effects.size() == 0) {
            return;
        }
        // Trigger times are measured from the current page's start, so nothing is shown when the
        // page index is at or past the page count.
        if (PlayerBusiness.getInstance().getPageIndex() >= PlayerBusiness.getInstance().getPageCount()) {
        	return;
        }

        // delayList holds effects still running at position; afterList collects untriggered
        // effects in reverse input order and is appended to beforeList, so finished effects are
        // handed over first.
        List<TimedEffectInfo> delayList = new ArrayList<TimedEffectInfo>();
        List<EffectConfig> beforeList = new ArrayList<EffectConfig>();
        List<EffectConfig> afterList = new ArrayList<EffectConfig>();

        EffectConfig tmpEffect = null;

        // Sets the starting opacity before any effect is applied.
        updateAlpha(effects, position);
        for (int i = 0, size = effects.size(); i < size; i++) {
            TimedEffectInfo effectInfo = effects.get(i);

            // 已经执行过不再执行的动画
            if (effectInfo.getTriggerTime() < 0) {
                continue;
            }

            tmpEffect = createEffect(effectInfo);
            // createEffect gives null for an action it does not map, or for a fade or zoom with an
            // unhandled type value.
            if (tmpEffect == null) {
            	continue;
            }
            
            // 最终时间
            int repeatCount = effectInfo.getRepeatCount() + 1;
            boolean reversed = effectInfo.getIsReverse();
            // Hold time is multiplied by 1000; a negative hold becomes Integer.MAX_VALUE, so
            // finish lies far beyond any normal position.
            double delay = effectInfo.getHoldTime() * 1000;
            if (delay < 0) {
            	delay = Integer.MAX_VALUE;
            }
            
            double trigger = getAbsoluteTimeMs(effectInfo);
            // finish is counted from the trigger, while end is absolute. Example: duration 500,
            // reversed, getRepeatCount 1, trigger 2000, hold 1: finish = 500*2*2+1000 = 3000, end
            // = 2000+2000 = 4000.
            double finish = tmpEffect.duration * (reversed ? 2 : 1) * repeatCount + delay;
            double end = tmpEffect.duration * (reversed ? 2 : 1) * repeatCount + trigger;
            double current = position - trigger;

            // 可展示动画列表
            if (position >= end) {
            	
            	// Past end, a reversed effect or one whose hold is over gets -1; any other effect
            	// starts at duration, its final frame. With the example above, position 4500 gives
            	// current 2500, which is below 3000, but reversed is true, so the start time is
            	// -1.
            	if (current >= finish || reversed) {
            		tmpEffect.setStartTime(-1);
            	} else {
            		tmpEffect.setStartTime(tmpEffect.duration);
            	}

                beforeList.add(tmpEffect);
                // playAudio only stops this effect's sound source on an existing player.
                playAudio(effectInfo.getAudioUrl());
            }

            // 所需延时展示的效果列表和所需延时展示的效果列表
            else if (position > trigger && position < end) {
                // Running effects are rebuilt afterwards so their start time can be taken from the
                // elapsed part of the current cycle.
                delayList.add(effectInfo);
            } else if (position <= trigger) {
                playAudio(effectInfo.getAudioUrl());
                tmpEffect.setStartTime(-1);
                // Inserting at the front reverses the input order of untriggered effects.
                afterList.add(0, tmpEffect);
            }
        }

        if (afterList.size() > 0) {
            beforeList.addAll(afterList);
        }

        if (delayList.size() > 0) {
            for (int i = 0, size = delayList.size(); i < size; i++) {
                TimedEffectInfo effectInfo = delayList.get(i);
                EffectConfig effect = createEffect(effectInfo);

                // 最终时间
                int repeatCount = effectInfo.getRepeatCount() + 1;
                boolean reversed = effectInfo.getIsReverse();
                double delay = effectInfo.getHoldTime() * 1000;
                if (delay < 0) {
                	delay = Integer.MAX_VALUE;
                }
                // Same finish as in the first loop, counted from the trigger.
                double finish = effect.duration * (reversed ? 2 : 1) * repeatCount + delay;

                // 多次重复从0开始播放
                if (effect != null) {
                    double trigger = getAbsoluteTimeMs(effectInfo);
                    double current = position - trigger;
                    // startAudio plays only if the position is less than 50 ms past the trigger.
                    startAudio(effectInfo);

                    if (current >= finish) {
                        effect.setStartTime(-1);
                    }

                    else if (!reversed) {
                        // A forward-only effect restarts each cycle, so its start time is the
                        // offset into the current cycle: current 1300 with duration 500 gives 300.
                        effect.setStartTime((long) current % effect.duration);
                    }

                    // 结束点返回，多次重复从结束点开始播放
                    else {
                        // 奇数次从0开始，偶数次从结束点开始播放
                        if ((int) current / effect.duration % 2 == 0) {
                            effect.setStartTime((long) current % effect.duration);
                        } else {
                            effect.setStartTime(effect.duration - (long) current % effect.duration);
                        }
                    }

                    beforeList.add(effect);
                }
            }
        }

        // 展示效果
        if (beforeList.size() > 0) {
            // Finished, untriggered and running effects are shown together in one call.
            EffectManager.getInstance().showEffect(view, beforeList);
        }
        return;
    }

    /**
     * Scans the non-negative-trigger effects in order until one has a trigger before position; if
     * none has, the alpha is set from a chosen effect: 0 for type 0, otherwise the snapshot alpha.
     * The chosen effect is the first non-text one, replaced by any later one with the same trigger
     * time and type 0.
     */
    private void updateAlpha(List<TimedEffectInfo> effects, long position) {
    	boolean triggered = false;
    	TimedEffectInfo effectInfo = null;
        for (int i = 0, size = effects.size(); i < size; i++) {
            if (effects.get(i).getTriggerTime() < 0) {
                continue;
            }
            boolean text = null != effects.get(i).getTextInfo() && effects.get(i).getTextInfo().getEndLetter() > 0;
            if (null == effectInfo && !text) {
            	effectInfo = effects.get(i);
            }
            if (null != effectInfo && effectInfo != effects.get(i) 
            		&& (effectInfo.getTriggerTime() == effects.get(i).getTriggerTime())
            		&& (effects.get(i).getType() == 0)) {
            	effectInfo = effects.get(i);
            }
            double trigger = getAbsoluteTimeMs(effects.get(i));
            if (position > trigger) {
            	triggered = true;
            	break;
            }
        }
        if (!triggered && effectInfo != null) {
			view.setAlpha(0 == effectInfo.getType() ? 0f : viewInfo.alpha);
		}
	}

	/**
	 * Hides the view when any negative-trigger, non-text effect has type 0; otherwise it restores
	 * the snapshot alpha.
	 */
	private void initAlpha(List<TimedEffectInfo> effects) {
    	boolean init = false;
    	for (int i = 0, size = effects.size(); i < size; i++) {
    		TimedEffectInfo effectInfo = effects.get(i);
    		if (!(effectInfo.getTriggerTime() >= 0)) {
    			boolean text = (null != effectInfo.getTextEffect() && effectInfo.getTextEffect().getEndLetter() > 0);
	            if (effectInfo.getType() == 0 && !text) {
	            	init = true;
	            	break;
                }
    		}
    	}
    	view.setAlpha(init ? 0f : viewInfo.alpha);
	}

	/**
	 * Starts every negative-trigger effect from start time -1 as an animation and starts its
	 * audio; after the effect's duration, in ms, the view runs playAudio for that effect's URL.
	 * Each started effect is recorded for restartEffects.
	 */
	public void playDelayedEffects(List<TimedEffectInfo> effects) {
        if (effects == null || effects.size() == 0) {
            return;
        }

        long position = PlayerController.getInstance().getPosition();
        List<EffectConfig> beforeList = new ArrayList<EffectConfig>();

        EffectConfig tmpEffect = null;
        for (int i = 0, size = effects.size(); i < size; i++) {
            final TimedEffectInfo effectInfo = effects.get(i);

            // 已经执行过不再执行的动画
            if (effectInfo.getTriggerTime() >= 0) {
                // An effect with a trigger time of 0 or more is skipped here.
                continue;
            }

            tmpEffect = createEffect(effectInfo);
            if (tmpEffect != null) {
                tmpEffect.setStartTime(-1);
                startAudio(effectInfo);
                // 环境音延迟播放
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        playAudio(effectInfo.getAudioUrl());
                    }
                }, tmpEffect.duration);

                // 已经执行过的延时动画不再重复执行
                List<TimedEffectInfo> pendingList = pendingEffects.get(position);
                if (pendingList != null) {
                    if (!pendingList.contains(effectInfo)) {
                        pendingList.add(effectInfo);
                    }
                } else {
                    pendingList = new ArrayList<TimedEffectInfo>();
                    pendingList.add(effectInfo);
                    pendingEffects.put(position, pendingList);
                }

                beforeList.add(tmpEffect);
            }
        }
        
        // Called even when no effect qualified, with an empty list.
        EffectAnimManager.getInstance().playEffects(view, beforeList);
    }

    public void hideEffects(List<TimedEffectInfo> effects) {
        if (effects == null || effects.size() == 0) {
            return;
        }

        List<EffectConfig> beforeList = new ArrayList<EffectConfig>();

        // Entries are not filtered by trigger time, so every effect in the list is built and
        // stopped.
        for (int i = 0, size = effects.size(); i < size; i++) {
            TimedEffectInfo effectInfo = effects.get(i);
            beforeList.add(createEffect(effectInfo));
        }

        EffectAnimManager.getInstance().stopEffects(view, beforeList);
    }

    /**
     * Maps one description to an EffectConfig subclass by action type, and for fade and zoom also
     * by getType (0 to 2 for fade, 0 or 1 for zoom). A combination it does not map gives null and
     * is not cached. The first object built for an id is returned on every later call until the
     * cache is cleared.
     */
    private EffectConfig createEffect(TimedEffectInfo mEffectInfo) {
        EffectConfig effect = null;

        String effectId = mEffectInfo.getEffId();
        if(effectCache.containsKey(effectId)){
        	return effectCache.get(effectId);
        }
                
        int alpha = mEffectInfo.getType();
        EffectActionType actionType = mEffectInfo.getAction();
        EffectDirectionType directionType = mEffectInfo.getDirection();
        // Duration is multiplied by 1000 and truncated, with a floor of 1: 0.0004 becomes 0, which
        // becomes 1.
        long duration = (long) (mEffectInfo.getDuration() * 1000);

        if (duration <= 0) {
            duration = 1;
        }

        // An effect counts as a text effect when it has a text range with a positive end letter;
        // text effects get that letter range.
        boolean isTextAction = (mEffectInfo.getTextEffect() != null && mEffectInfo.getTextEffect().getEndLetter() > 0);

        if (actionType == EffectActionType.FADE) {
            if (isTextAction) {
                if (alpha == 0) {
                    effect = new SkewEffect(LAYER_ONE, duration, mEffectInfo.getTextEffect().getStartLetter(), mEffectInfo.getTextEffect().getEndLetter());
                } else if (alpha == 1) {
                    effect = new SkewEffect(LAYER_TWO, duration, mEffectInfo.getTextEffect().getStartLetter(), mEffectInfo.getTextEffect().getEndLetter());
                } else if(alpha == 2){
                	effect = new SkewEffect(LAYER_ONE, duration, mEffectInfo.getTextEffect().getStartLetter(), mEffectInfo.getTextEffect().getEndLetter());
                }
            } else {
                if (alpha == 0) {
                    effect = new EffectConfig(LAYER_ONE, duration);
                } else if (alpha == 1) {
                    effect = new EffectConfig(LAYER_TWO, duration);
                } else if(alpha == 2){
                	effect = new EffectConfig(LAYER_ONE, duration);
                }
            }
        } else if (actionType == EffectActionType.SPARK) {
            if (isTextAction) {
                effect = new SkewEffect(	 6, duration, mEffectInfo.getTextEffect().getStartLetter(),
                        mEffectInfo.getTextEffect().getEndLetter());
            } else {
                effect = new EffectConfig(6, duration);
            }
        } else if (actionType == EffectActionType.WIPE) {
            // Direction codes are left 0, right 1, up 2, down 3, clockwise 4 and anticlockwise 5;
            // a null or any other direction keeps 0.
            int direction = 0;
            if (directionType != null) {
                if (directionType == EffectDirectionType.ANTICLOCKWISE) {
                    direction = 5;
                } else if (directionType == EffectDirectionType.CLOCKWISE) {
                    direction = 4;
                } else if (directionType == EffectDirectionType.DOWN) {
                    direction = 3;
                } else if (directionType == EffectDirectionType.LEFT) {
                    direction = 0;
                } else if (directionType == EffectDirectionType.RIGHT) {
                    direction = 1;
                } else if (directionType == EffectDirectionType.UP) {
                    direction = 2;
                }
            }
            effect = new StyleEvent(duration, direction);
        } else if (actionType == EffectActionType.ZOOM) {
            if (alpha == 0) {
                effect = new ScaleEffect(duration);
            } else if (alpha == 1) {
                effect = new ProgressEvent(duration);
            }
        } else if (actionType == EffectActionType.ROTATION) {
            // Anticlockwise negates the angle, so a rotation of 90 becomes -90.
            int direction = 1;
            if (EffectDirectionType.ANTICLOCKWISE == directionType) {
                direction = -1;
            }
            effect = new RotateEffect(duration, direction * (float) mEffectInfo.getRotation());
        } else if (actionType == EffectActionType.TEXT_TYPE) {
            effect = new ModeEvent(duration, mEffectInfo.getTextEffect().getMode() == EffectTextTypeMode.BY_WORD ? 1
                    : 0);
        } else if (actionType == EffectActionType.TEXT_UNDERLINE) {
            effect = new RangeEvent(duration, mEffectInfo.getTextEffect().getStartLetter(), mEffectInfo.getTextEffect().getEndLetter());
        } else if (actionType == EffectActionType.TEXT_HIGHLIGHT) {
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse,
            // and this is not caught here.
            effect = new ColorEffect(duration, Color.parseColor(mEffectInfo.getTextEffect().getBackgroundColor()), mEffectInfo.getTextEffect().getStartLetter(),
                    mEffectInfo.getTextEffect().getEndLetter());
        } else if (actionType == EffectActionType.TEXT_COLOR) {
            effect = new SkewParams(duration, Color.parseColor(mEffectInfo.getTextEffect().getChangedColor()), mEffectInfo.getTextEffect().getStartLetter(),
                    mEffectInfo.getTextEffect().getEndLetter());
        } else if (actionType == EffectActionType.MOVE) {
            // Points are converted like the origin in getOriginPoint: x through scaleLengthCeil
            // and y through scaleLength.
            List<PointInfo> pointList = mEffectInfo.getMove().getPoints();
            List<PointF> points = new ArrayList<PointF>(pointList.size());
            for (int i = 0; i < pointList.size(); i++) {
                PointInfo pInfo = pointList.get(i);
                int x = DisplayScaler.getInstance().scaleLengthCeil(pInfo.getX());
                int y = DisplayScaler.getInstance().scaleLength(pInfo.getY());
                points.add(new PointF(x, y));
            }
            PointF origin = getOriginPoint();
            effect = new PathEffect(duration, origin, points);
        } else if (actionType == EffectActionType.TEXT_BOLD) {
            // These text styles take duration 0 regardless of the description, bypassing the 1 ms
            // floor above.
            effect = new PositionEffect(0L, mEffectInfo.getTextEffect().getStartLetter(), mEffectInfo.getTextEffect().getEndLetter());
        } else if (actionType == EffectActionType.TEXT_ITALIC) {
            effect = new ScrollEffect(0L, mEffectInfo.getTextEffect().getStartLetter(), mEffectInfo.getTextEffect().getEndLetter());
        } else if (actionType == EffectActionType.TEXT_STRIKEOUT) {
            effect = new TextStrikeThroughConfig(0L, mEffectInfo.getTextEffect().getStartLetter(), mEffectInfo.getTextEffect().getEndLetter());
        } else if (actionType == EffectActionType.TEXT_FILL) {
            effect = new FlipEffect(0L, mEffectInfo.getTextEffect().getStartLetter(), mEffectInfo.getTextEffect().getEndLetter());
        }
 
        // Shared settings are copied onto every built effect before caching; amount takes the
        // snapshot alpha.
        if (effect != null) {
        	effect.tag = effectId;
        	effect.amount = viewInfo.alpha;
        	effect.repeatCount = mEffectInfo.getRepeatCount();
        	effect.reversed = mEffectInfo.getIsReverse();
        	effect.elapsed = mEffectInfo.getTimestamp();
        	effectCache.put(effectId, effect);
        }

        return effect;
    }

    /**
     * Uses the same x and y scaling as move points, so paths start at the snapshot position.
     */
    public PointF getOriginPoint() {
        float x = DisplayScaler.getInstance().scaleLengthCeil(viewInfo.x);
        float y = DisplayScaler.getInstance().scaleLength(viewInfo.y);
        return new PointF(x, y);
    }

    /**
     * Returns (page start + trigger) * 1000, so page start 12.5 with trigger 3 gives 15500;
     * returns -1 when the current page has no info.
     */
    private double getAbsoluteTimeMs(EffectInfo effectInfo) {
    	int index = PlayerBusiness.getInstance().getPageIndex();
        PageInfo pageInfo = PlayerBusiness.getInstance().getRawPageInfo(index);
        if (null != pageInfo) {
			return (pageInfo.getStartTime() + effectInfo.getTriggerTime()) * 1000;
		}
        return -1;
    }

	/**
	 * Resets the view in this order: stops animations and drops cached effects and audio, applies
	 * text effects, resets both managers, forgets pending replays, then sets alpha. updateAlpha
	 * runs after initAlpha, so an untriggered non-negative effect decides the final alpha.
	 */
	public void refresh() {
		view.clearAnimation();
		effectCache.clear();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        // With no effects, alpha is left as it was.
        if (effectInfos == null || effectInfos.size() <= 0) {
        	return;
        }
        List<TimedEffectInfo> effects = new ArrayList<TimedEffectInfo>();
        for (int i = 0, size = effectInfos.size(); i < size; i++) {
            TimedEffectInfo effectInfo = effectInfos.get(i);
            boolean isTextAction = (effectInfo.getTextEffect() != null && effectInfo.getTextEffect().getEndLetter() > 0);
            if (isTextAction) {
                // Text effects with a non-negative trigger go through showEffects at position 0;
                // negative-trigger ones are shown directly.
                if (effectInfo.getTriggerTime() >= 0) { //延时动画
                	effects.add(effectInfo);
                } else {
                	EffectManager.getInstance().showEffect(view, createEffect(effectInfo));
                }
            }
        }
        if (effects.size() > 0) {
        	showEffects(effects, 0);
        }
        EffectManager.getInstance().reset(view);
        EffectAnimManager.getInstance().release(view);
        // 清除要重放的延迟动画
        pendingEffects.clear();
        initAlpha(effectInfos);
        updateAlpha(effectInfos, 0);
	}
    private void playAudio(String audioUrl) {
        // Only asks an existing player to stop the given source; nothing happens for an empty URL
        // or before startAudio has created a player.
        if (!TextUtils.isEmpty(audioUrl) && audioPlayer != null) {
        	audioPlayer.stopSource(audioUrl);
        }
    }

    /** 触发时间未到或距 triggerTime 不足 50ms 时才开始播放 */
    private void startAudio(TimedEffectInfo effectInfo) {
        String audioUrl = effectInfo.getAudioUrl();
        if (!TextUtils.isEmpty(audioUrl)) {
            long position = PlayerController.getInstance().getPosition();
            double trigger = getAbsoluteTimeMs(effectInfo);

            // A negative-trigger effect always plays; otherwise trigger 4000 plays at position
            // 4030 but not at 4060. A missing page gives a trigger of -1.
            if (effectInfo.getTriggerTime() < 0 || position - trigger < 50) {
                // One player is created lazily and reused for all effects.
                if (audioPlayer == null) {
                    audioPlayer = new AudioPlayer();
                }
                audioPlayer.play(audioUrl);
            }
        }
    }

    /**
     * Scans all effects in order. Each type 0 or 1 effect already triggered sets the target alpha
     * to 1 or 0 respectively, so the last one wins, and an untriggered type 0 effect at index 0
     * sets it to 0. Type 2 effects due within the next second start blink.
     */
    private void applyAlphaAt(final long position) {
        boolean isBlinked = false;
        // The target starts at the current alpha, so with no matching effect nothing changes.
        float future = view.getAlpha();
        if (PlayerBusiness.getInstance().getPageIndex() >= PlayerBusiness.getInstance().getPageCount()) {
        	return;
        }
		for (int i = 0, size = effectInfos.size(); i < size; i++) {
			EffectInfo info = effectInfos.get(i);
			double trigger = getAbsoluteTimeMs(info);
			if (info.getType() == 0 
					|| info.getType() == 1) {
				if (info.getEffectValue() == LAYER_FLASH ||
							 info.getEffectValue() == LAYER_FOUR) {
					isBlinked = true;
				}
				if (position >= trigger) {
					if (info.getType() == 0) {
						future = 1.f;
					} else if (info.getType() == 1) {
						future = 0.f;
					}
				} else if (i == 0 && info.getType() == 0) {
					future = 0.f;
				}
			} else if (info.getType() == 2) {
				// The view blinks when the trigger is 0 to 999 ms ahead: trigger 5000 at position
				// 4200 gives 800.
				int delta = (int) (trigger - position);
				if (delta < 1000 && delta >= 0) {
					blink();
				}
			}
		}
		
		// Alpha only moves between the extremes: going to 1 needs alpha exactly 0, and going to 0
		// needs exactly 1, so a view in the middle of a fade is left alone.
		if (future == 1.f && view.getAlpha() != 0.f) {
			return;
		}
		
		if (future == 0.f && view.getAlpha() != 1.f) {
			return;
		}
		
		// If any type 0 or 1 effect has effect value LAYER_FLASH or LAYER_FOUR, the change is a
		// 300 ms fade instead of a jump.
		if (isBlinked) {
			if (view.getAlpha() > future) {
				fadeOut();
			} else {
				fadeIn();
			}
		} else {
			view.setAlpha(future);
		}
	}

	private void fadeIn() {
		// Always animates from 0 to 1, whatever the current alpha.
		ObjectAnimator object = ObjectAnimator.ofFloat(view, View.ALPHA, 0.f, 1.f);
		object.setDuration(300);
		object.start();
	}

	private void fadeOut() { 
		ObjectAnimator object = ObjectAnimator.ofFloat(view, View.ALPHA, 1.f, 0f);
		object.setDuration(300);
		object.start();
	}

	private void blink() {
		// Eight runs of 150 ms, the first plus seven repeats, each restarting at 0, for about 1.2
		// s in total.
		ObjectAnimator object = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
		object.setRepeatCount(7);
		object.setDuration(150);
		object.start();
	}

}
