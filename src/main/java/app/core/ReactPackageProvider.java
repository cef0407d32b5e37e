package app.core;

import java.util.List;

/**
 * Supplies AppPackage packages added to every instance built by ReactInstanceCache.
 */
public interface ReactPackageProvider {
	List<AppPackage> getReactPackages();
}
