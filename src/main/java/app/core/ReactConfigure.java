/*
 * Settings for one React instance, built through Builder: bundle and module names, launch params,
 * a default-bundle flag, hooks and a loader. Builder performs no checks, so any field left unset
 * stays null or false.
 */
package app.core;

import android.os.Bundle;

public class ReactConfigure {
	public String bundleName;
	public String moduleName;
	public Bundle params;
	public boolean useDefaultBundle;
	LamarReactPackage.ModuleProvider hooks;
	BundleRegistrar loader;

	public ReactConfigure(Builder builder) {
		// The builder's debug flag becomes useDefaultBundle. This makes ReactInstanceCache build a
		// fresh developer-support instance from the asset bundle instead of taking a cached one.
		useDefaultBundle = builder.debug;
		bundleName = builder.bundleName;
		moduleName = builder.moduleName;
		params = builder.params;
		hooks = builder.hooks;
		loader = builder.loader;
	}

	@Override
	public String toString() {
		// Example: bundle home, module Main, no params and false print as home_Main_null_false.
		return new StringBuilder().append(bundleName).append("_").append(moduleName).append("_").append(params).append("_").append(useDefaultBundle).toString();
	}

	public static class Builder {
		String bundleName;
		String moduleName;
		Bundle params;
        boolean debug;
		LamarReactPackage.ModuleProvider hooks;
		BundleRegistrar loader;

		public Builder() {
		}

		public Builder setBundleName(String bundleName) {
			this.bundleName = bundleName;
			return this;
		}

		public Builder setModuleName(String moduleName) {
			this.moduleName = moduleName;
			return this;
		}

		public Builder setParams(Bundle params) {
			this.params = params;
			return this;
		}
        
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

		public Builder setHooks(LamarReactPackage.ModuleProvider hooks) {
			this.hooks = hooks;
			return this;
		}

		public Builder setLoader(BundleRegistrar loader) {
			this.loader = loader;
			return this;
		}

		public ReactConfigure build() {
			return new ReactConfigure(this);
		}
	}
}
