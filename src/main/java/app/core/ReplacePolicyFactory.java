/*
 * Turns a policy enum value into a ReplacePolicy; every value, SIMPLE or otherwise, yields a new
 * SimpleReplacePolicy.
 */
package app.core;

import com.quavivik.hostintercepter.policy.ReplacePolicy;

public class ReplacePolicyFactory {
    public final static ReplacePolicy create(ReplacePolicy.POLICY policy) {
        switch (policy) {
            case SIMPLE:
                return new SimpleReplacePolicy();
        }
        return new SimpleReplacePolicy();
    }
}
