/*
 * Runs the live-room quiz card for one group. Server updates arrive through four repository
 * subscriptions keyed by groupId, and a card request can also restore the quiz state on demand.
 * Each update fills the shared QuizState singleton, then swaps a child fragment into the question
 * frame: question, result or right answer. Subscriptions start only after both onCreateView and
 * onReady have run, tracked as bits in loadState. A 200 ms delayed message then lets the current
 * child fragment redraw through onFinish.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACInfo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACOptionInfo;
import com.quavivik.ralnotor.business.tgroup.quiz.object.ACOptionItem;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuesResultFragment;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuesRightAnswerFragment;
import com.quavivik.ralnotor.lib.quiz.fragments.ClasswareQuestionFragment;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.quiz.ui.AnonymousQuizFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.CancelCallback;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.GroupServiceImpl;
import app.core.ListenerManager;
import app.core.Logger;
import app.core.ObserverWrappers;
import app.core.PosterDataCallback;
import app.core.PosterMediaHolder;
import app.core.PrioritizedCleanupListener;
import app.core.QuizAnswerListener;
import app.core.QuizFinishListener;
import app.core.QuizQuestion;
import app.core.QuizResult;
import app.core.QuizState;
import app.core.SuccessCallback;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.SimpleListener;
import app.core.ToastUtils;
import app.core.UserAnswer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参与答题页Fragment
 */
public class AnswerFragment extends BaseLiveFragment implements PosterDataCallback
{
    /**
     * 答案JSON中的字段名.
     */
    private static final String ANSWER_KEY = "answer";

    /**
     * Delay before the current child fragment's onFinish runs; option-count updates that arrive
     * within this window share one message.
     */
    private static final int DELAY_MILLIS = 200;

    /**
     * 消息:重置答案状态.
     */
    private static final int MSG_RESET_ANSWER = 1;

    /**
     * Posts MSG_RESET_ANSWER; it is created in onCreateView, and onDestroyView removes its queued
     * messages.
     */
    private AnswerHandler handler;

    /**
     * Stays 0 when there are no arguments and becomes -1 when the argument is missing; it keys
     * every subscription and permission check, and it is cast to int for the upload repository.
     */
    private long groupId;

    /**
     * Maps keys 1 and 2 to the sample IDs returned by SoundPool.load; onDestroyView clears the
     * map.
     */
    private HashMap<Integer, Integer> soundIds;
    /**
     * Non-null only while registered, so registerQuizReceiver and onDestroyView each act on it
     * once.
     */
    private QuizBroadcastReceiver receiver;

    /**
     * 当前答题fragment.
     */
    private QuizFinishListener currentFragment = null;

    /**
     * Outside listener: it is told onReset when a question is shown or restored, and onSelected
     * with the group when the user picks the right option.
     */
    private SimpleListener quizListener;

    /**
     * 是否有待处理的延迟消息.
     */
    private boolean isPending = false;

    /**
     * Right option cached from a card request, with -1 meaning none; submitRightAnswer uses it
     * only when the server result gives none, then clears it.
     */
    private int rightOption = -1;

    /**
     * 布局.
     */
    View rootView;
    LayoutInflater layoutInflater;
    /**
     * Holds the question, result and right-answer child fragments; its visibility decides whether
     * option updates are processed.
     */
    private View questionFrame;
    private View anonymousQuizFrame;

    /**
     * Runs at the lowest cleanup priority; once a user is logged in, it closes the anonymous
     * prompt left from before login.
     */
    private PrioritizedCleanupListener loginListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST)
    {
        @Override
        public void onCleanup()
        {
            if (AccountLoginManager.getInstance().isLoggedIn())
            {
                hideAnonymousQuiz();
            }
        }
    };

    /**
     * Bit 1 means the view exists (onCreateView) and bit 2 means the room is ready (onReady);
     * observers register only when both are set, i.e. value 3.
     */
    private Integer loadState = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The bundle may be null, in which case groupId keeps its previous value.
        layoutInflater = inflater;
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            groupId = bundle.getLong("extra_group_id", -1);
        }
        // The inflated view is kept across view recreation, so it is inflated only once.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.live_frag_quiz, container, false);
        }
        questionFrame = rootView.findViewById(R.id.framelayout_question);
        anonymousQuizFrame = rootView.findViewById(R.id.framelayout_anonymous_quiz);
        // A reused rootView may still be attached to the old container; detaching it first
        // prevents the add-child error when the framework attaches it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        // Setting bit 1 and checking both bits in one synchronized block keeps a concurrent
        // onReady from missing the moment both bits become set.
        synchronized (this)
        {
            loadState = loadState | 1;
            tryRegisterObservers();
        }
        initSounds();
        registerQuizReceiver();
        initCardInfo();
        // The handler is created after the observers are requested, so it exists before any later
        // pushQuestion or option update posts to it.
        handler = new AnswerHandler(this);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Teardown undoes each onCreateView registration: receiver, repository observers, queued
        // message and pending flag.
        super.onDestroyView();
        releaseListener();
        if (receiver != null)
        {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        unregisterObservers();
        soundIds.clear();
        handler.removeMessages(MSG_RESET_ANSWER);
        // Cleared together with the queued message, so the next option update can schedule a new
        // one.
        isPending = false;
    }

    /**
     * 设置课件监听器.
     */
    public void setQuizListener(SimpleListener listener)
    {
        quizListener = listener;
    }

    public void releaseListener()
    {
        quizListener = null;
    }

    @Override
    public void onSelected(PosterMediaHolder holder)
    {
        // A card is requested only when the holder is becoming selected and its activity reports a
        // non-zero answer-card value.
        if (!holder.isSelected() && holder.getActivity() != null && holder.getActivity().getUserIds() != null && holder.getActivity().getUserIds().getAnswerCard() != 0)
        {
            Logger.debug("Optimize", "request question card info...");
            requestQuestionCard();
        }
    }

    /*****************************Internal methods******************************/

    /**
     * 初始化所有音效
     */
    private void initSounds()
    {
        // The pool plays up to 5 streams on the music stream; only the IDs of the two loaded
        // samples are kept.
        SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<>();
        soundIds.put(1, soundPool.load(getContext(), R.raw.live_getaflower, 1));
        soundIds.put(2, soundPool.load(getContext(), R.raw.live_keep, 1));
    }

    private void registerQuizReceiver()
    {
        // The null check keeps a second onCreateView from registering the receiver twice.
        if (receiver == null)
        {
            receiver = new QuizBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("show_bar");
            filter.addAction("action_skip_quiz");
            filter.addAction("action_close_quiz");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * 显示匿名用户答题提示界面.
     */
    private void showAnonymousQuiz()
    {
        // The prompt's cancel action starts login and hides the question frame, so no question
        // remains under the login flow.
        anonymousQuizFrame.setVisibility(View.VISIBLE);
        AnonymousQuizFragment fragment = new AnonymousQuizFragment();
        fragment.setCallback(new CancelCallback()
        {
            @Override
            public void onCancel()
            {
                AccountLoginManager.getInstance().login(getActivity(), false, null);
                setQuestionVisible(false);
            }
        });
        // commitAllowingStateLoss lets the swap run from server callbacks even after the activity
        // has saved its state.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.framelayout_anonymous_quiz, fragment)
                .commitAllowingStateLoss();
    }

    private void hideAnonymousQuiz()
    {
        anonymousQuizFrame.setVisibility(View.GONE);
    }

    private void pushQuestion(ACInfo acInfo)
    {
        // Resetting the shared state first drops the previous question's answer and result before
        // the new question loads.
        QuizState.getInstance().reset();
        QuizQuestion quiz = new QuizQuestion();
        quiz.setDescription(acInfo.getQuestionItem().getTitle());
        int choiceCount = acInfo.getQuestionItem().getList().size();
        String[] choices = new String[choiceCount];
        // Choices keep the server's list order; their indices are the option numbers used by
        // answers and counts.
        for (int i = 0; i < choiceCount; i++)
        {
            choices[i] = acInfo.getQuestionItem().getList().get(i).getContent();
        }
        quiz.setChoices(choices);
        QuizState.getInstance().loadQuestion(quiz);
        pushOptionCounts(acInfo.getQuestionItem().getList());
        // The delayed message reaches currentFragment only after the caller assigns it in the same
        // pass, so the new child fragment is the one that gets onFinish.
        isPending = true;
        handler.sendEmptyMessageDelayed(MSG_RESET_ANSWER, DELAY_MILLIS);
    }

    /**
     * Reads the integer under "answer", e.g. {"answer":2} gives 2; a missing key or text that is
     * not JSON both give 0.
     */
    private int parseAnswer(String extra)
    {
        try
        {
            JSONObject object = new JSONObject(extra);
            if (object.has(ANSWER_KEY))
            {
                return object.getInt(ANSWER_KEY);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 响应用户答题事件
     */
    private void submitAnswer(String extras)
    {
        int answerResult = parseAnswer(extras);
        // Both callbacks are empty, so the reply and any failure have no effect on this fragment.
        ServiceLocator.getInstance().getUploadRepository().queryQuizCount((int) groupId, answerResult, ObserverWrappers.adaptResultListener(new ResultCallback<Integer>()
        {
            @Override
            public void onSuccess(Integer result)
            {

            }

            @Override
            public void onFailure(Integer code, String msg)
            {

            }
        }));
    }

    /**
     * 显示答题结果
     */
    private void showQuestionResult()
    {
        ClasswareQuesResultFragment fragment = new ClasswareQuesResultFragment();
        // It becomes the target of the next MSG_RESET_ANSWER.
        currentFragment = fragment;
        getChildFragmentManager().beginTransaction().replace(R.id.framelayout_question, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 显示作答界面.
     */
    private void showQuestion(ACInfo event)
    {
        // The frame is shown before pushQuestion, because option updates are dropped while it is
        // hidden.
        setQuestionVisible(true);
        pushQuestion(event);
        ClasswareQuestionFragment fragment = new ClasswareQuestionFragment();
        currentFragment = fragment;
        // Each tap is checked against the group permission; without it a toast is shown and the
        // selection is refused.
        fragment.setChecker(new ClasswareQuestionFragment.AnswerChecker()
        {
            @Override
            public boolean canSelect()
            {
                boolean authority = hasAnswerCardAuthority();
                if (!authority)
                {
                    ToastUtils.makeText(getContext(), getContext().getString(R.string.live_no_answer_card_authority), Toast.LENGTH_SHORT).show();
                }
                return authority;
            }
        });
        fragment.setListener(new QuizAnswerListener()
        {
            @Override
            public void onAnswer(String extras)
            {
                // A negative group (the -1 default from a missing argument) never submits.
                if (groupId < 0)
                {
                    return;
                }
                submitAnswer(extras);
            }

            @Override
            public void onReset()
            {
                showQuestionResult();
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.framelayout_question, fragment)
                .commitAllowingStateLoss();
    }

    private boolean isQuestionHidden()
    {
        return questionFrame.getVisibility() == View.GONE;
    }

    /**
     * 将选项数量通知进Quiz模块.
     */
    private void pushOptionCounts(List<ACOptionItem> counts)
    {
        // Counts are placed by option id, not list position: ids 0,1,2 with counts 5,3,1 give
        // [5,3,1]. Each id must be within 0..size-1 or an ArrayIndexOutOfBoundsException is
        // thrown, and a repeated id overwrites the earlier count and leaves another slot 0.
        int size = counts.size();
        int[] optionCounts = new int[size];
        for (int i = 0; i < size; i++)
        {
            optionCounts[counts.get(i).getId()] = counts.get(i).getCount();
        }
        QuizState.getInstance().copyCounts(optionCounts);
    }

    /**
     * 重置正确选项.
     */
    private void resetRightOption()
    {
        rightOption = -1;
    }

    private void submitRightAnswer(int rightAnswer, int totalOptions)
    {
        QuizResult result = new QuizResult();
        // The right answer is picked in order: the server value, then the cached rightOption, then
        // totalOptions. For example, rightAnswer -1 with rightOption 1 gives 1; with both -1 and 4
        // options it gives 4, one past the last index, so no choice matches.
        int answer = rightAnswer >= 0 ? rightAnswer : rightOption;
        answer = answer >= 0 ? answer : totalOptions;
        // The cached option is cleared as soon as it is read, so it cannot leak into the next
        // question.
        resetRightOption();
        result.setRightAnswer(answer);
        QuizState.getInstance().attachListener(result);
    }

    /**
     * 显示正确答案界面.
     */
    private void showRightAnswer(boolean reentry)
    {
        ClasswareQuesRightAnswerFragment fragment = new ClasswareQuesRightAnswerFragment();
        // Only the restore path passes "reentry", which tells the right-answer screen that this is
        // a rebuild, not a live reveal.
        if (reentry)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("reentry", true);
            fragment.setArguments(bundle);
        }
        currentFragment = fragment;
        getChildFragmentManager().beginTransaction().replace(R.id.framelayout_question, fragment)
                .commitAllowingStateLoss();
    }

    private void showOptionResult(ACOptionInfo responseLiveEvent)
    {
        // With no options list, the fallback count used is 4.
        int totalOptions = responseLiveEvent.getOptions() == null ? 4 : responseLiveEvent.getOptions().size();
        submitRightAnswer(responseLiveEvent.getRightOption(), totalOptions);
        showRightAnswer(false);
    }

    private void notifyAnswerResult()
    {
        // -1 stands for no recorded answer, so a user who did not answer is never reported as
        // right.
        int answer = -1;
        if (QuizState.getInstance().getUserAnswer() != null)
        {
            answer = QuizState.getInstance().getUserAnswer().getAnswer();
        }
        if (QuizState.getInstance().getListener() == null)
        {
            return;
        }
        // The outside listener hears only when the recorded answer equals the right answer
        // attached by submitRightAnswer.
        if (quizListener != null && answer == QuizState.getInstance().getListener().getRightAnswer())
        {
            quizListener.onSelected((int) groupId);
        }
    }

    private void hideQuestionWithAnimation()
    {
        // A frame that is already hidden skips the slide and the QuizState reset.
        if (questionFrame.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Slides the frame to the right by its own width over one second; only at the end is it
        // hidden and the shared state reset.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(1000);
        translateAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                setQuestionVisible(false);
                QuizState.getInstance().reset();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        questionFrame.startAnimation(translateAnimation);
    }

    private void handleQuestionPublished(ACInfo acInfo)
    {
        // Observers of the quiz state are notified before any view changes for the new question.
        ServiceLocator.getInstance().getTaskRepository().getQuizState().notifyObservers();
        if (quizListener != null)
        {
            quizListener.onReset();
        }
        // Anonymous users get the login prompt instead of the question.
        if (!AccountLoginManager.getInstance().isLoggedIn())
        {
            showAnonymousQuiz();
        }
        else
        {
            showQuestion(acInfo);
        }
    }

    private void submitResponse(int userAnswer)
    {
        UserAnswer answer = new UserAnswer();
        answer.setAnswer(userAnswer);
        // The recorded answer carries the account's user id as text and its user name, alongside
        // the option number.
        answer.setUserId(String.valueOf(AccountLoginManager.getInstance().getUserId()));
        answer.setUserName(CcAccountStore.getInstance().getUserName());
        QuizState.getInstance().recordAnswer(answer);
    }

    /**
     * 本次课件已发布答案，用户点击进入/退出直播间后处理逻辑.
     */
    private void handleQuestionWithOption(ACInfo acInfo)
    {
        if (quizListener != null)
        {
            quizListener.onReset();
        }
        if (!AccountLoginManager.getInstance().isLoggedIn())
        {
            showAnonymousQuiz();
        }
        else
        {
            // Rebuilds the state in order: question, the user's own option, then the right option,
            // so the right-answer screen has all three.
            setQuestionVisible(true);
            pushQuestion(acInfo);
            submitResponse(acInfo.getOption());
            // The right option comes from the question item, and submitRightAnswer falls back to
            // the option count if it is negative.
            submitRightAnswer(acInfo.getQuestionItem().getOption(), acInfo.getQuestionItem().getList().size());
            showRightAnswer(true);
        }
    }

    /**
     * 本次课件未发布答案，用户点击进入/退出直播间后处理逻辑.
     */
    private void handleQuestionWithAnswer(ACInfo acInfo)
    {
        if (quizListener != null)
        {
            quizListener.onReset();
        }
        if (!AccountLoginManager.getInstance().isLoggedIn())
        {
            showAnonymousQuiz();
        }
        else
        {
            // Shows the user's recorded option on the result screen; no right answer is attached.
            setQuestionVisible(true);
            pushQuestion(acInfo);
            submitResponse(acInfo.getOption());
            showQuestionResult();
        }
    }

    private void registerObservers()
    {
        // Each of the four callbacks first checks isAdded and drops events that arrive while the
        // fragment is detached.
        ServiceLocator.getInstance().getTaskRepository().fetchQuizInfo(groupId, new SuccessCallback<ACInfo>()
        {
            @Override
            public void onSuccess(ACInfo result)
            {
                onQuestionLoaded(result);
            }

            void onQuestionLoaded(ACInfo acInfo)
            {
                if (!isAdded())
                {
                    return;
                }
                // Incomplete question data, or a question id of 0, is ignored.
                if (acInfo == null || acInfo.getQuestionItem() == null || acInfo.getQuestionItem().getList() == null || acInfo.getQuestionItem().getId() == 0)
                {
                    return;
                }
                handleQuestionPublished(acInfo);
            }
        });

        ServiceLocator.getInstance().getTaskRepository().fetchQuizOptions(groupId, new SuccessCallback<ACOptionInfo>()
        {
            @Override
            public void onSuccess(ACOptionInfo result)
            {
                onOptionsReceived(result);
            }

            void onOptionsReceived(ACOptionInfo responseLiveEvent)
            {
                if (!isAdded())
                {
                    return;
                }
                if (responseLiveEvent == null || responseLiveEvent.getOptions() == null || responseLiveEvent.getOptions().size() < 1)
                {
                    return;
                }
                // 答题界面未隐藏，且用户已登录才继续处理.
                if (isQuestionHidden() || !AccountLoginManager.getInstance().isLoggedIn())
                {
                    return;
                }
                // Counts are always refreshed, but while a reset message is pending no second one
                // is queued: several updates within 200 ms lead to one onFinish.
                pushOptionCounts(responseLiveEvent.getOptions());
                if (isPending)
                {
                    return;
                }
                isPending = true;
                handler.sendEmptyMessageDelayed(MSG_RESET_ANSWER, DELAY_MILLIS);
            }
        });

        ServiceLocator.getInstance().getTaskRepository().fetchQuizOptionResults(groupId, new SuccessCallback<ACOptionInfo>()
        {
            @Override
            public void onSuccess(ACOptionInfo result)
            {
                if (!isAdded())
                {
                    return;
                }
                if (result == null)
                {
                    return;
                }
                // 答题界面未隐藏，且用户已登录才继续处理.
                if (isQuestionHidden() || !AccountLoginManager.getInstance().isLoggedIn())
                {
                    return;
                }
                // The right answer is attached before notifyAnswerResult runs, because the
                // comparison reads it from the shared state.
                showOptionResult(result);
                notifyAnswerResult();
            }
        });

        ServiceLocator.getInstance().getTaskRepository().observeReset(groupId, new SuccessCallback<Integer>()
        {
            @Override
            public void onSuccess(Integer result)
            {
                onResetReceived(result);
            }

            void onResetReceived(Integer event)
            {
                if (!isAdded())
                {
                    return;
                }
                // For an anonymous user only the login prompt needs closing, since no question is
                // shown.
                if (!AccountLoginManager.getInstance().isLoggedIn())
                {
                    hideAnonymousQuiz();
                    return;
                }
                if (!isQuestionHidden())
                {
                    hideQuestionWithAnimation();
                }
            }
        });

        ListenerManager.getInstance().addCleanupListener(loginListener);
    }

    private void unregisterObservers()
    {
        // Removal is keyed by groupId only; both onDestroyView and resetState run it.
        ServiceLocator.getInstance().getTaskRepository().unsubscribeSale(groupId);
        ServiceLocator.getInstance().getTaskRepository().unsubscribeQuiz(groupId);
        ServiceLocator.getInstance().getTaskRepository().unsubscribeFlower(groupId);
        ServiceLocator.getInstance().getTaskRepository().removeResetObserver(groupId);
        ListenerManager.getInstance().removeCleanupListener(loginListener);
    }

    private void initCardInfo()
    {
        // Card info is read from the login manager and account store once per view creation.
        QuizState.getInstance().setScore(AccountLoginManager.getInstance().getUserId());
        QuizState.getInstance().setTitle(CcAccountStore.getInstance().getUserName());
    }

    private void requestQuestionCard()
    {
        // Failures are ignored, so the card simply stays as it was.
        ServiceLocator.getInstance().getUploadRepository().queryQuizInfo((int) groupId, ObserverWrappers.adaptResultListener(new ResultCallback<ACInfo>()
        {
            @Override
            public void onSuccess(ACInfo result)
            {
                onQuestionLoaded(result);
            }

            @Override
            public void onFailure(Integer code, String msg)
            {

            }

            void onQuestionLoaded(ACInfo acInfo)
            {
                if (!isAdded())
                {
                    return;
                }
                if (acInfo == null || acInfo.getQuestionItem() == null || acInfo.getQuestionItem().getList() == null || acInfo.getQuestionItem().getId() == 0)
                {
                    return;
                }
                // Cached for submitRightAnswer in case a later result event has no right option of
                // its own.
                rightOption = acInfo.getQuestionItem().getOption();
                int maxIndex = acInfo.getQuestionItem().getList().size() - 1;
                // An answer counts as given only within 0..maxIndex: with 4 choices, option 2 is
                // answered and -1 is not.
                boolean isAnswered = acInfo.getOption() >= 0 && acInfo.getOption() <= maxIndex;
                if (isAnswered)
                {
                    // Once answers are published, the right-answer screen is restored whether or
                    // not the user answered; unpublished answered questions show the result, and
                    // unpublished unanswered ones show the live question.
                    if (acInfo.getQuestionItem().isPublish())
                    {
                        handleQuestionWithOption(acInfo);
                    }
                    else
                    {
                        handleQuestionWithAnswer(acInfo);
                    }
                }
                else
                {
                    if (acInfo.getQuestionItem().isPublish())
                    {
                        handleQuestionWithOption(acInfo);
                    }
                    else
                    {
                        handleQuestionPublished(acInfo);
                    }
                }
            }
        }));
    }

    private void tryRegisterObservers()
    {
        synchronized (this)
        {
            // Runs only once both bits are set; synchronized is reentrant, so calls from inside
            // the other synchronized blocks are fine.
            if (loadState == 3)
            {
                registerObservers();
            }
        }
    }

    /**
     * Takes down whatever quiz card shows, the way the server's reset notice does, without the
     * slide: the anonymous login prompt, the question and its cached right option.
     */
    public void reset()
    {
        if (!isAdded())
        {
            return;
        }
        hideAnonymousQuiz();
        resetRightOption();
        setQuestionVisible(false);
        QuizState.getInstance().reset();
    }

    public void resetState()
    {
        synchronized (this)
        {
            // Keeps bit 1 and clears bit 2: 3 & 1 = 1, so a later onReady (1 | 2 = 3) subscribes
            // again without recreating the view.
            loadState = loadState & 1;
            unregisterObservers();
        }
    }

    public void onReady()
    {
        synchronized (this)
        {
            loadState = loadState | 2;
            tryRegisterObservers();
        }
    }

    private void setQuestionVisible(boolean visible)
    {
        if (visible)
        {
            // Dropping the listener of a running slide keeps its end callback from hiding the
            // question that is being shown now and resetting QuizState.
            if (questionFrame.getAnimation() != null)
            {
                questionFrame.getAnimation().setAnimationListener(null);
                questionFrame.clearAnimation();
            }
            questionFrame.setVisibility(View.VISIBLE);
        }
        else
        {
            questionFrame.setVisibility(View.GONE);
        }
    }

    private void confirmSkipQuiz()
    {
        DialogHelper.showConfirmDialog(getActivity(), getContext().getString(R.string.live_skip_quiz_confirm), getContext().getString(R.string.live_skip_quiz_ok), getContext().getString(R.string.live_action_cancel), new ConfirmListener()
        {
            @Override
            public void onConfirm()
            {
                // After confirmation the cached right option is cleared and the card slides out;
                // Cancel leaves everything as it is.
                resetRightOption();
                hideQuestionWithAnimation();
            }

            @Override
            public void onCancel()
            {

            }
        });
    }

    private boolean hasAnswerCardAuthority()
    {
        // The check runs on each tap rather than being cached, so a permission change applies
        // right away.
        return GroupServiceImpl.instance.hasPowerFlag(groupId, 68);
    }

    /**
     * 延迟消息处理
     */
    protected static class AnswerHandler extends Handler
    {
        /**
         * A weak reference keeps a queued message from holding the fragment in memory after it is
         * gone.
         */
        private WeakReference<AnswerFragment> fragmentRef;

        public AnswerHandler(AnswerFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            AnswerFragment fragment = fragmentRef.get();
            switch (msg.what)
            {
            case MSG_RESET_ANSWER:
                // Lets the current child fragment redraw from the updated QuizState, then clears
                // the flag so later updates can schedule again.
                fragment.currentFragment.onFinish();
                fragment.isPending = false;
                break;
            }
        }
    }

    /**
     * An inner class, so it can call the fragment's methods; only close and skip are acted on.
     */
    class QuizBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Close hides the card at once with the slide, while skip first asks the user to
            // confirm.
            if (action.equals("action_close_quiz"))
            {
                // 直接隐藏
                resetRightOption();
                hideQuestionWithAnimation();
            }
            else if (action.equals("action_skip_quiz"))
            {
                confirmSkipQuiz();
            }
        }
    }
}
