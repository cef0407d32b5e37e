/*
 * Routes every oral-evaluation call through one shared, swappable OralEvaluator. A single instance
 * is built when the class loads, and the delegate lives in a static field set by inject, by
 * setOralEvalImpl or by direct assignment. Each OralEvaluator method reads that field and throws
 * UninitializedPropertyAccessException if nothing has been set yet. Otherwise it forwards its
 * arguments unchanged, so a delegate must be injected before any scoring or listener call.
 */
package app.core;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Content: 口语评测对外接口 <br/>
 */

public final class OralEvalHammer implements OralEvaluator
{
    /**
     * Filled by the private constructor when the static block runs, so after class load it holds
     * the one instance.
     */
    public static OralEvalHammer instance = null;
    /**
     * Static, so every caller shares one delegate. It starts null despite the annotation, which is
     * why each forwarding method checks it.
     */
    @NotNull
    public static OralEvaluator oralEvalImpl;

    private OralEvalHammer()
    {
        instance = this;
    }

    @NotNull
    public final OralEvaluator getOralEvalImpl()
    {
        // Read into a local so the null test and the returned value use the same read of the
        // field.
        OralEvaluator oralEvaluator = oralEvalImpl;
        if (oralEvaluator == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mHSOralEvalImpl");
        }
        return oralEvaluator;
    }

    public final void setOralEvalImpl(@NotNull OralEvaluator oralEvalImpl)
    {
        Intrinsics.checkParameterIsNotNull(oralEvalImpl, "<set-?>");
        OralEvalHammer.oralEvalImpl = oralEvalImpl;
    }

    /**
     * Same effect as setOralEvalImpl, and a later call replaces the delegate for all callers.
     */
    public final void inject(@NotNull OralEvaluator impl)
    {
        Intrinsics.checkParameterIsNotNull(impl, "impl");
        oralEvalImpl = impl;
    }

    @Override
    public void startScore(@NotNull Activity activity, @NotNull String audioPath, @NotNull String sample)
    {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(audioPath, "audioPath");
        Intrinsics.checkParameterIsNotNull(sample, "sample");
        // The arguments are checked before the delegate, so a null argument fails even when no
        // delegate is set.
        OralEvaluator oralEvaluator = oralEvalImpl;
        if (oralEvaluator == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mHSOralEvalImpl");
        }
        oralEvaluator.startScore(activity, audioPath, sample);
    }

    @Override
    public void stopScore()
    {
        OralEvaluator oralEvaluator = oralEvalImpl;
        if (oralEvaluator == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mHSOralEvalImpl");
        }
        oralEvaluator.stopScore();
    }

    @Override
    public void clearAllListener()
    {
        OralEvaluator oralEvaluator = oralEvalImpl;
        if (oralEvaluator == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mHSOralEvalImpl");
        }
        oralEvaluator.clearAllListener();
    }

    @Override
    public void cancelScore()
    {
        OralEvaluator oralEvaluator = oralEvalImpl;
        if (oralEvaluator == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mHSOralEvalImpl");
        }
        oralEvaluator.cancelScore();
    }

    @Override
    public void unRegisterListener(@Nullable OralEvalListener listener)
    {
        OralEvaluator oralEvaluator = oralEvalImpl;
        if (oralEvaluator == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mHSOralEvalImpl");
        }
        // A null listener is not checked here and reaches the delegate as is.
        oralEvaluator.unRegisterListener(listener);
    }

    @Override
    public void registerListener(@Nullable OralEvalListener listener)
    {
        OralEvaluator oralEvaluator = oralEvalImpl;
        if (oralEvaluator == null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("mHSOralEvalImpl");
        }
        oralEvaluator.registerListener(listener);
    }

    static
    {
        // Runs once at class load. The constructor stores itself in instance, and that is the only
        // reference kept.
        new OralEvalHammer();
    }
}
