package app.core;

import android.content.Context;

import com.bumptech.glide.Registry;

import app.core.u14fe;
import app.core.ufead;

/**
 * The ˏ override registers nothing, so the registry keeps its existing components.
 */
public class OcsGlideModule extends u14fe {

	@Override
	public void ˏ(Context context, ufead Glide,
			Registry registry) {

	}
}
