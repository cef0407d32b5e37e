/*
 * Empty package-private interface, annotated @Keep so code shrinking retains it.
 */
package app.core;

import android.support.annotation.Keep;

@Keep
interface MarkerInterface {
}
