package app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The registerComponents override registers nothing, so the registry keeps its existing components.
 */
public class OcsGlideModule extends AppGlideModule {

	@Override
	public void registerComponents(Context context, Glide Glide,
			Registry registry) {

	}
}
