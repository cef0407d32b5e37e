/*
 * Wires the discover module into the app when the module is installed. install runs the base class
 * setup first. It then registers the module's services and image loader, then its scheme routing
 * and navigation. Finally it registers DiscoverBrowserDelegate so that the browser can dispatch
 * the module's JS events. Both init steps log how long they took, in milliseconds.
 */
package app.core;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.support.http.apicache.ApiCacheImpl;

public class DiscoverModuleInitializer extends DefaultModuleBridge {

    @Override
    public void install(Application context) {
        super.install(context);

        initDiscoverBridge(context);
        initSchemeDelegate();
        CCBrowserSDK.getInstance().registerBrowserDelegate(new DiscoverBrowserDelegate());
    }

    private void initDiscoverBridge(Application context) {
        // Start time for the elapsed milliseconds that are logged at the end of this method.
        long start = System.currentTimeMillis();

        // Services are split across two registries: these go into DiscoverServiceRegistry, while
        // DiscoverModuleService goes into ServiceRegistry. A lookup must use the matching
        // registry.
        DiscoverServiceRegistry.INSTANCE.register(INetworkService.class,
                new DiscoverNetworkServiceImpl());
        // ApiCacheImpl needs the Application, which is why install passes its context down to this
        // method.
        DiscoverServiceRegistry.INSTANCE.register(HttpCache.class,
                new ApiCacheImpl(context));

        DiscoverServiceRegistry.INSTANCE.register(JSController.class,
                new JSControllerImpl());

        DiscoverServiceRegistry.INSTANCE.register(ToastController.class,
                new ToastControllerImpl()
        );
        DiscoverServiceRegistry.INSTANCE.register(DiscoverRouter.class, new DiscoverRouterImpl());


        ServiceRegistry.getInstance().register(DiscoverModuleService.class,
                new DiscoverModuleServiceImpl());

        ImageEngine.init(context, new ImageLoadAdapter() {
            @Override
            public <IMAGE extends ImageView> void loadImage(@NonNull IMAGE image, @Nullable String uri) {
                // Returns without loading anything when the view has no context or no URI was
                // given.
                if (image.getContext() == null || uri == null) {
                    return;
                }
                if (uri.startsWith("drawable://")) {
                    Glide.with(image)
                            .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                            .load(Integer.parseInt(uri.replace("drawable://", "")))
                            .into(image);
                } else {
                    Glide.with(image)
                            .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                            .load(uri)
                            .into(image);
                }
            }
        }, ImageView.class);

        Logger.log("CCModuleBridge",
                String.format("DiscoverModuleBridge init  use time:[%d]", System.currentTimeMillis() - start));
    }

    private void initSchemeDelegate() {
        long start = System.currentTimeMillis();

        // Registers the delegate that handles this module's scheme links with SchemeRouter2.
        SchemeRouter2.getInstance().registerModule(new DiscoverSchemeDelegate());
        // the pages that the delegate's links open
        DiscoverNavigationImpl navigation = new DiscoverNavigationImpl();
        // A single DiscoverNavigationImpl instance is registered under two interfaces in two
        // different registries, so both lookups reach the same object.
        ServiceRegistry.getInstance().register(DiscoverNavigation.class, navigation);
        // and the pages that the discover home's cells open (TrendContainerClickSupport)
        DiscoverServiceRegistry.INSTANCE.register(DiscoverNavigator.class, navigation);

        Logger.log("CCModuleBridge",
                String.format("DiscoverSchemeDelegate init  use time:[%d]", System.currentTimeMillis() - start));
    }

}
