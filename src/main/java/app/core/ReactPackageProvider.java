package app.core;

import java.util.List;

import app.core.hax;

/**
 * Supplies hax packages added to every instance built by ReactInstanceCache.
 */
public interface ReactPackageProvider {
	List<hax> getReactPackages();
}
