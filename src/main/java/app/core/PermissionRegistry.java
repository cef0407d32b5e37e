/*
 * Supplies the application context and a fixed table of activity class names, each with the
 * permissions to request. init stores the Application in appContext and then calls registerAll.
 * Each register helper there builds CheckPermissionItems through createItem and adds them to
 * PermissionAspect's static map, keyed by class name. Only class names and permission strings are
 * set here, with no dialog texts or flags.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.aop.permission.CheckPermissionItem;

public class PermissionRegistry {
    /**
     * Null until init runs. PermissionAspect uses it as the context for PermissionRequest texts and
     * requests.
     */
    static Context appContext;

    /**
     * Adds one item outside the fixed table, with the same replace-by-class-name rule as
     * PermissionAspect.registerItem.
     */
    public static void register(CheckPermissionItem item) {
        PermissionAspect.registerItem(item);
    }

	public static void init(Application app) {
		// Null is rejected, so init never resets appContext to null.
		if (app == null) {
			throw new IllegalArgumentException("application must not be null");
		}
		// The Application is held statically and lives as long as the process, so no single
		// activity is kept alive by this reference.
		appContext = app;
		// Calling init again registers every entry again. Each entry replaces the one with the
		// same class name, so the map does not grow.
		registerAll();
	}

	/**
	 * Groups run in this order, so if two groups name the same class, the later group's
	 * permissions win. Calling registerAll without init leaves appContext null.
	 */
	public static void registerAll() {
        registerWordbookActivities();
        registerPushActivities();
        registerInnerPageActivities();
        registerLeagueActivities();
        registerImageSelectorActivities();
        registerPayActivities();
        registerShareActivities();
        registerImActivities();
        registerUpgradeActivities();
        registerAccountActivities();
    }

    /**
     * Rejects an empty class name and passes the permissions array to CheckPermissionItem as is.
     */
    private static CheckPermissionItem createItem(String clsName, String... permissions) {
        Preconditions3.checkArgument(!TextUtils.isEmpty(clsName));
        return new CheckPermissionItem(clsName, permissions);
    }

    /**
     * Three activities share one storage-only array.
     */
    private static void registerWordbookActivities() {
        String[] writePermission = {"android.permission.WRITE_EXTERNAL_STORAGE"};

		PermissionAspect.registerItem(createItem("com.quavivik.hjwordbookuikit.app.activity.RawWordActivity", writePermission));
        PermissionAspect.registerItem(createItem("com.quavivik.hjwordbookuikit.app.activity.ManageRawWordActivity", writePermission));
        PermissionAspect.registerItem(createItem("com.quavivik.hjwordbookuikit.app.activity.MoveToBookActivity", writePermission));
    }

    /**
     * Each activity in this group gets the storage and phone-state permissions.
     */
    private static void registerPushActivities() {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

		PermissionAspect.registerItem(createItem("cn.jpush" + ".android.ui.PushActivity", permissions));
        PermissionAspect.registerItem(createItem("com.igexin.sdk." + "PushActivity", permissions));
        PermissionAspect.registerItem(createItem("com.igexin.ge" + "tuiext.activ" + "ity.GetuiExtActivity", permissions));
    }

    /**
     * A single activity with the storage and phone-state permissions, passed as varargs.
     */
    private static void registerInnerPageActivities() {
        PermissionAspect.registerItem(createItem("com.quavivik.ads.mod" + "ule.inn" + "erpage" + ".InnerPageActivity", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"));
	}

    /**
     * Three nested sets: storage alone, storage plus camera, and storage, camera and audio
     * recording. Each activity below gets one of them.
     */
    private static void registerLeagueActivities() {
        String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        String[] cameraPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        String[] audioPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO"};

        // Keys must equal the joined string exactly. PermissionAspect compares them with the class
        // declaring the advised onCreate, so any change in spelling or package means that activity
        // is no longer asked.
        PermissionAspect.registerItem(createItem("com.quavivik.leag" + "ue.app.sear" + "ch.CircleSearchActivity", storagePermissions));
        PermissionAspect.registerItem(createItem("com.quavivik.l" + "eague.app.topic.C" + "ircleCreate" + "NewPostActivity", audioPermissions));
        PermissionAspect.registerItem(createItem("com.quavivik.le" + "ague.app.topi" + "c.MyAllCircle" + "sActivity", storagePermissions));
        PermissionAspect.registerItem(createItem("com.hu" + "jiang.league.app.to" + "pic.TopicDetailActivity", audioPermissions));
        PermissionAspect.registerItem(createItem("com.hujian" + "g.league.ap" + "p.topic.TopicDetailGradeCommentsA" + "ctivity", audioPermissions));
        PermissionAspect.registerItem(createItem("co" + "m.quavivik.l" + "eague.app.me" + ".MyTopic" + "sActivit" + "y", audioPermissions));
        PermissionAspect.registerItem(createItem("com.quavivik.leagu" + "e.app." + "me.CircleMsg" + "Activity", audioPermissions));
        PermissionAspect.registerItem(createItem("com.quavivik.lea" + "gue.inp" + "ut.Sel" + "ectImagesAc" + "tivity", cameraPermissions));
        PermissionAspect.registerItem(createItem("com" + ".quavivik" + ".league.inp" + "ut.zo" + "om.Z" + "oomIma" + "geActivi" + "ty", cameraPermissions));
        PermissionAspect.registerItem(createItem("co" + "m." + "quavivik.league.app.topic.C" + "ircleHome" + "Activity", storagePermissions));
        PermissionAspect.registerItem(createItem("com.hujia" + "ng.league.ap" + "p.topic" + ".MoreCircl" + "eActivity", storagePermissions));
        PermissionAspect.registerItem(createItem("com.hujia" + "ng.l" + "eague.app.t" + "opic.Ci" + "rcleIntro" + "ductionAc" + "tivity", storagePermissions));
        PermissionAspect.registerItem(createItem("com.hu" + "jiang.lea" + "gue.app.topic.Ap" + "pl" + "yJoiningCircl" + "eActivity", storagePermissions));
    }

    /**
     * A single activity with the storage and camera permissions.
     */
    private static void registerImageSelectorActivities() {
		PermissionAspect.registerItem(createItem("com.quavivik." + "imagese" + "lector.SelectCameraOrAlbumBlankA" + "ctivity", "android.permission" + ".WRITE_EX" + "TERNAL_STORAGE", "android.permissio" + "n.CAMER" + "A"));
	}

    /**
     * Each activity in this group gets the storage and phone-state permissions.
     */
    private static void registerPayActivities() {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

		PermissionAspect.registerItem(createItem("com.quavivik.pay" + "." + "PayMethod" + "ListActivi" + "ty", permissions));
        PermissionAspect.registerItem(createItem("com" + ".alip" + "ay" + ".sdk.a" + "pp.H5PayAc" + "tivity", permissions));
        PermissionAspect.registerItem(createItem("com.alipay" + ".sdk.auth.A" + "uthActivity", permissions));
        PermissionAspect.registerItem(createItem("c" + "om.union" + "pay.upp" + "ay.Pay" + "Activity", permissions));
        PermissionAspect.registerItem(createItem("com.hujia" + "ng.pay.meth" + "od.cmbc.CMBPay" + "Activity", permissions));
        PermissionAspect.registerItem(createItem("co" + "m.quavivik.pay.method.icbc.ICBC" + "PayActivity", permissions));
    }

    /**
     * Only this group also asks for READ_EXTERNAL_STORAGE, alongside write storage and phone
     * state.
     */
    private static void registerShareActivities() {
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"};

        PermissionAspect.registerItem(createItem("com.quavivik.share.FullSc" + "reenShareActivit" + "y", permissions));
        PermissionAspect.registerItem(createItem("com.tencent.conn" + "ect.common.Assis" + "tActivity", permissions));
        PermissionAspect.registerItem(createItem("com.tencent.tauth." + "AuthActivi" + "ty", permissions));
    }

	/**
	 * The conversation screen gets four permissions; the image and picture screens get storage and
	 * camera.
	 */
	private static void registerImActivities() {
        String[] conversationPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        String[] cameraPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

		PermissionAspect.registerItem(createItem("com.quavivik.im." + "Conve" + "rsationActivit" + "y", conversationPermissions));
        PermissionAspect.registerItem(createItem("com.quavivik.im.zo" + "om.ZoomIma" + "geActi" + "vity", cameraPermissions));
        PermissionAspect.registerItem(createItem("io.rong" + ".im" + "kit.to" + "ols.SelectPictu" + "reActi" + "vity", cameraPermissions));
        PermissionAspect.registerItem(createItem("io.rong.imkit.tools.Preview" + "Pictur" + "eActivity", cameraPermissions));
        PermissionAspect.registerItem(createItem("io.rong.imkit.tools.RongW" + "e" + "bview" + "Activity", cameraPermissions));
        PermissionAspect.registerItem(createItem("io.rong.imkit.wid" + "get.provi" + "der.Taki" + "ngPicturesAct" + "ivity", cameraPermissions));
        PermissionAspect.registerItem(createItem("com.huj" + "iang.im.zo" + "om.Z" + "oomIm" + "ageAc" + "tivity", cameraPermissions));
    }

	/**
	 * A single activity with the storage and phone-state permissions.
	 */
	private static void registerUpgradeActivities() {
        PermissionAspect.registerItem(createItem("com.quavivik.framewor" + "k.auto" + "matic" + "update" + ".UpgradeActivity", "android.permission" + ".WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"));
    }

	/**
	 * A single activity with the storage and camera permissions.
	 */
	private static void registerAccountActivities() {
        PermissionAspect.registerItem(createItem("com.quavivik.acc" + "ount.Sel" + "ectAvatar" + "Acti" + "vity", "android.permission" + ".WRITE_EX" + "TERNAL_STO" + "RAGE", "android.permission.CAM" + "ERA"));
    }

}
