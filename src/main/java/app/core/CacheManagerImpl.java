package app.core;

/**
 * Loads the logged-in user's groups from the store into the group cache that the screens read
 * (ProgramStoreImpl), then tells the screen that waits for them (NotifyHub's reload callback).
 */
public class CacheManagerImpl implements CacheManager {

    private static volatile CacheManagerImpl instance = null;

    private CacheManagerImpl() {
    }

    public static CacheManagerImpl getInstance() {
        if (instance == null) {
            synchronized (CacheManagerImpl.class) {
                if (instance == null) {
                    instance = new CacheManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void load() {
        ProgramStoreImpl.getInstance().loadGroups();
        ServiceLocator.getInstance().getWalletRepository().notifyReload();
    }
}
