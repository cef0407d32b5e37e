/*
 * Keeps one shared session holding the keys, salt, IV and settings a store client sends with its
 * requests, all backed by a single preferences store. Each key getter loads its value from the
 * store once, creates a new one when it is missing or shorter than 32 characters, writes it back
 * and caches it in a field. keyLock guards the key fields, aesIv and lastResetTime, while
 * instanceLock guards the singleton and the seed salt. Two keys can also be returned RSA-encrypted
 * under a fixed public key and then encoded. setStoreUrl saves the backup address that
 * StoreApiConfig.getActiveUrl may use in place of the base URL.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;

public final class DeviceSession {

  /**
   * This zero-length array serves only as a monitor, shared by the key getters, getAesIv and
   * resetKeysIfExpired.
   */
  private static final byte[] keyLock = new byte[0];
  /**
   * Shared by getInstance and getSeedSalt, so creating the singleton and loading the salt wait on
   * the same monitor.
   */
  private static final Object instanceLock = new Object();

  /**
   * Plain value cached in memory; the store holds only its encrypted form and the IV used for it.
   */
  private String workSecretKey;
  private String secretKey;
  private String signSecretKey;
  private String aesIv;
  /**
   * Kept only in memory and never written to the store, so it is null after each process start
   * until setDeviceSign runs.
   */
  private String deviceSign;
  private String seedSalt;
  /**
   * Milliseconds of the last key regeneration. It stays 0 until a key is created, so the first
   * resetKeysIfExpired call always regenerates.
   */
  private long lastResetTime;
  private SharedPreferencesWrapper store;
  private static DeviceSession instance;

  static {
    // The join-point fields are declared without initializers, so the values set here are not
    // overwritten later in class initialization.
    initJoinPoints();
  }

  /**
   * StoreUrlProbe.run ends here. A malformed spec throws MalformedURLException, which setStoreUrl
   * catches and logs.
   */
  static final URL openStoreUrl(DeviceSession owner, String storeUrl, JoinPoint joinPoint) throws MalformedURLException {
    return new URL(storeUrl);
  }

  /**
   * BackupUrlProbe.run ends here, with the same MalformedURLException behaviour as openStoreUrl.
   */
  static final URL openBackupUrl(DeviceSession owner, String backupUrl, JoinPoint joinPoint) throws MalformedURLException {
    return new URL(backupUrl);
  }

  /**
   * Only getInstance calls this. The cached keys start null, so each getter loads or creates its
   * key on first use.
   */
  private DeviceSession(Context context) {
    secretKey = null;
    signSecretKey = null;
    workSecretKey = null;
    lastResetTime = 0;
    store = PrefsProvider.openPrefs("DeviceSessionUpdateSDK_V1", context);
  }

  /**
   * Creates the instance on the first call while holding instanceLock, so concurrent first callers
   * still share one object.
   */
  public static DeviceSession getInstance() {
    synchronized (instanceLock) {
      if (null == instance) {
        instance = new DeviceSession(com.huawei.updatesdk.sdk.service.a.a.ˊ().ˏ());
      }
      return instance;
    }
  }

  @SuppressLint("TrulyRandom")
  private String generateAndStoreKey(final String storeKey) {
    String key;
    key = StringGenerator.randomString();
    store.putSecretString(storeKey, key);
    return key;
  }

  /**
   * Encrypts the UTF-8 sign key with the embedded RSA public key and encodes the bytes, returning
   * null if any step throws. Calling it may create and store new sign and secret keys first.
   */
  public String getSignEncryptKey2() {

    try {
      byte[] bytes = RsaCipher.encrypt(getSignSecretKey().getBytes("UTF-8"),
          "30820122300D06092A864886F70D01010105000382010F003082010A0282010100BC7FE63C76D3854E930178CE25023738A0F8DFB41B795F8281B69B0E37EF253908A229ECAEAD7F53374F024EFEB8F7A77ABC94BA57F27F6C6886952AF8BEACF6B73A0B1BDB565A505C1BDD9070B4E73A2541174862429AE07071D5D96D37C212F13C323CC263E05E71F8BB1DE112A69CBDE37B042D9C64FC04FD9B69ED3C5D60CF79AA35AE0A544F52CD7762856B930DE7B945ED9DA17559F1E2E0D3172695794FECEFB1FD267F4F89B6A279BB77919312195C91A85974AD9DF74C35B0F068186189806C4FF2A9E238E63BCC7C76B943A0FF6C20C79889006C55B6D2F740DE1811E28E77C93E57E01D28F627876DB0C42C8834B172A3EB354C779F10E6312CA50203010001");
      return Codec.encode(bytes);
    } catch (Exception e) {
      AppLog.e("DeviceSession", "getSignEncryptKey() ");
    }
    return null;
  }

  @SuppressLint("TrulyRandom")
  public String getSecretKey() {
    // A stored value under 32 characters, including the empty default, is replaced. The
    // replacement also restarts the two-minute window checked by resetKeysIfExpired.
    synchronized (keyLock) {
      if (secretKey == null) {
        secretKey = store.getSecretString("appstore.secret.key.param", "");
        if (secretKey == null || secretKey.length() < 32) {
          secretKey = generateAndStoreKey("appstore.secret.key.param");
          lastResetTime = System.currentTimeMillis();
        }
      }
      return secretKey;
    }
  }

  /**
   * Returns null until setDeviceSign has been called in this process.
   */
  public String getDeviceSign() {
    return deviceSign;
  }

  /**
   * The salt is created once, stored in plain form and reused after restarts. Unlike the keys it
   * has no length check, so any stored non-null value is kept.
   */
  public String getSeedSalt() {
    synchronized (instanceLock) {
      if (null == seedSalt) {
        seedSalt = store.getPlainString("appstore.seed.salt.param", null);
        if (seedSalt == null) {
          seedSalt = Codec.encode(SecurityEncrypt.generateSalt());
          store.putPlainString("appstore.seed.salt.param", seedSalt);
        }
      }

      return seedSalt;
    }
  }

  /**
   * Written under the same key that loadClientSign reads with the plain accessor.
   */
  public void saveClientSign(String sign) {
    store.edit().putString("appstore.client.sign.param", sign)
        .commit();
  }

  public String getAesIv() {
    // This uses keyLock rather than instanceLock. The value comes from
    // SecurityEncrypt.getDefaultKeyBytes, is encoded and is stored once.
    synchronized (keyLock) {
      if (null == aesIv) {
        aesIv = store.getPlainString("appstore.aes.iv.param", null);
        if (aesIv == null) {
          aesIv = Codec.encode(SecurityEncrypt.getDefaultKeyBytes());
          store.putPlainString("appstore.aes.iv.param", aesIv);
        }
      }

      return aesIv;
    }
  }

  /**
   * Returns an empty string when setHcrId has never run.
   */
  public String getHcrId() {
    return store.getPlainString("appstore.client.hcrId.param", "");
  }


  public void setStoreUrl(String storeUrl) {
    // Null or empty input returns early and leaves the saved backup URL as it was.
    if (TextUtils.isEmpty(storeUrl)) {
      return;
    }
    try {
      // The backup URL takes protocol, host and port from the given URL and the path from the base URL
      String baseUrl = StoreApiConfig.StoreAddress.getBaseUrl();
      // Each URL goes through the aspect's around advice with a probe that holds this session, the
      // raw string and its join point.
      JoinPoint baseUrlJoinPoint = Factory.makeJP(baseUrlInitPart, this, null, baseUrl);
      UrlInitAspect baseUrlAspect = UrlInitAspect.aspectOf();
      Object[] baseUrlState = {this, baseUrl, baseUrlJoinPoint};
      // java.net.URL.getPath returns "" when the base URL has no path, and the result is then just
      // scheme, host and optional port.
      baseUrl = baseUrlAspect.aroundUrlInit(new BackupUrlProbe(baseUrlState).linkClosureAndJoinPoint(4096), baseUrl).getPath();
      
      JoinPoint storeUrlJoinPoint = Factory.makeJP(storeUrlInitPart, this, null, storeUrl);
      UrlInitAspect storeUrlAspect = UrlInitAspect.aspectOf();
      Object[] storeUrlState = {this, storeUrl, storeUrlJoinPoint};
      URL storeUrlRef = storeUrlAspect.aroundUrlInit(new StoreUrlProbe(storeUrlState).linkClosureAndJoinPoint(4096), storeUrl);
      
      StringBuilder newUrl = new StringBuilder();
      newUrl.append(storeUrlRef.getProtocol())
             .append("://")
             .append(storeUrlRef.getHost());
      int port = storeUrlRef.getPort();
      if (port > -1) {
        newUrl.append(':')
              .append(port);
      }
      storeUrl = newUrl.append(baseUrl)
                       .toString();
      
      // Stored under the key read by getStoreBackupUrl. On any exception this write is skipped and
      // the old value stays.
      store.edit()
           .putString("appstore.client.storeBackupUrl.param", storeUrl)
           .commit();
    } catch (Exception e) {
      AppLog.e("DeviceSession", "setStoreUrl error:" + e.toString());
    }
    return;
  }
  
  /**
   * Returns an empty string until setStoreUrl has succeeded once.
   */
  public String getStoreBackupUrl() {
    return store.getPlainString("appstore.client.storeBackupUrl.param", "");
  }

  public String loadClientSign() {
    return store.getPlainString("appstore.client.sign.param", "");
  }

  public void setLanguage(String language) {
    store.edit().putString("updatesdk.language.key.param", language)
        .commit();
  }

  public String getLanguage() {
    return store.getPlainString("updatesdk.language.key.param", "");
  }

  /**
   * Only result code 3 treats hcrGuide as a new store URL; every other code is ignored.
   */
  public void handleCode(int resultCode, String hcrGuide) {
    if (resultCode == 3) {
      setStoreUrl(hcrGuide);
    }
  }

  public void setHcrId(final String hcrId) {
    store.edit().putString("appstore.client.hcrId.param", hcrId)
        .commit();
  }

  /**
   * Uses the same RSA and encoding steps as getSignEncryptKey2, applied to the secret key, and
   * returns null on failure.
   */
  public String getEncryptKey2() {
    try {
      byte[] bytes = RsaCipher.encrypt(getSecretKey().getBytes("UTF-8"),
          "30820122300D06092A864886F70D01010105000382010F003082010A0282010100BC7FE63C76D3854E930178CE25023738A0F8DFB41B795F8281B69B0E37EF253908A229ECAEAD7F53374F024EFEB8F7A77ABC94BA57F27F6C6886952AF8BEACF6B73A0B1BDB565A505C1BDD9070B4E73A2541174862429AE07071D5D96D37C212F13C323CC263E05E71F8BB1DE112A69CBDE37B042D9C64FC04FD9B69ED3C5D60CF79AA35AE0A544F52CD7762856B930DE7B945ED9DA17559F1E2E0D3172695794FECEFB1FD267F4F89B6A279BB77919312195C91A85974AD9DF74C35B0F068186189806C4FF2A9E238E63BCC7C76B943A0FF6C20C79889006C55B6D2F740DE1811E28E77C93E57E01D28F627876DB0C42C8834B172A3EB354C779F10E6312CA50203010001");
      return Codec.encode(bytes);
    } catch (Exception e) {
      AppLog.e("DeviceSession", "getEncryptKey() " + e.toString());
    }
    return null;
  }

  public void setDeviceSign(final String sign) {
    deviceSign = sign;
  }

  public String getWorkSecretKey() {
    synchronized (keyLock) {
      // The key is decrypted from the stored ciphertext with the seed key bytes and the decoded
      // stored IV. If either entry is missing, or the result is shorter than 32 characters, a new
      // key is made below.
      if (null == workSecretKey) {
        final String workSecretKeyEncrypted = store.getPlainString("appstore.work.secret.key.param", null);
        final String workSecretKeyIv = store.getPlainString("appstore.work.iv.key.param", null);
        
        if (null != workSecretKeyEncrypted && null != workSecretKeyIv) {
          workSecretKey = CryptoUtils.decrypt(workSecretKeyEncrypted, 
              SecurityEncrypt.getKeySeedBytes(), 
              Codec.decode(workSecretKeyIv));
        }
        
        if (workSecretKey == null || workSecretKey.length() < 32) {
          workSecretKey = StringGenerator.randomString();
          final byte[] iv = SecurityEncrypt.getDefaultKeyBytes();
          
          // If encryption throws, the previously stored ciphertext, which may be null, is written
          // back.
          String encrypted = workSecretKeyEncrypted;
          try {
            encrypted = CryptoUtils.encrypt(workSecretKey, 
                                            SecurityEncrypt.getKeySeedBytes(), 
                                            iv);
          } catch (GeneralSecurityException e) {
            AppLog.e("DeviceSession", "getWorkSecretKey AESBaseEncrypt GeneralSecurityException error.");
          } catch (UnsupportedEncodingException u) {
            AppLog.e("DeviceSession", "getWorkSecretKey AESBaseEncrypt UnsupportedEncodingException error.");
          }
          store.putPlainString("appstore.work.secret.key.param", encrypted);
          store.putPlainString("appstore.work.iv.key.param", Codec.encode(iv));
        }
      }
      return workSecretKey;
    }
  }

  @SuppressLint("TrulyRandom")
  public String getSignSecretKey() {
    synchronized (keyLock) {
      // When the sign key must be recreated, the secret key is replaced at the same time even if
      // it was valid.
      if (signSecretKey == null) {
        signSecretKey = store.getSecretString("appstore.sign.secret.key.param", "");
        if (signSecretKey == null || signSecretKey.length() < 32) {
          signSecretKey = generateAndStoreKey("appstore.sign.secret.key.param");
          secretKey = generateAndStoreKey("appstore.secret.key.param");
          lastResetTime = System.currentTimeMillis();
        }
      }
      return signSecretKey;
    }
  }

  /**
   * For example, after a reset at time t, a call at t+90000 returns early and a call at t+120000
   * replaces both keys. Exceptions are logged, not thrown.
   */
  public void resetKeysIfExpired() {
    try {
      synchronized (keyLock) {
        long currentTime = System.currentTimeMillis();
        // Keys are regenerated at most once every two minutes
        if (currentTime - lastResetTime < 120000L) {
          return;
        }
        lastResetTime = currentTime;
        secretKey = generateAndStoreKey("appstore.secret.key.param");
        signSecretKey = generateAndStoreKey("appstore.sign.secret.key.param");
      }
    } catch (Exception e) {
      AppLog.e("DeviceSession", "resetEncryptKey error: ");
    }
  }
  
  /**
   * Static descriptors for the two URL constructor calls in setStoreUrl, filled by initJoinPoints
   * during class initialization.
   */
  private static JoinPoint.StaticPart baseUrlInitPart;
  private static JoinPoint.StaticPart storeUrlInitPart;

  /**
   * Both parts describe the same one-argument URL constructor, which can throw
   * MalformedURLException; they differ only in the field that holds them.
   */
  private static void initJoinPoints() {
    Factory jpf = new Factory("<Unknown>", DeviceSession.class);
    baseUrlInitPart = jpf.makeSJP("constructor-call", jpf.makeConstructorSig("1", "java.net.URL", "java.lang.String", "spec", "java.net.MalformedURLException"), 0);
    storeUrlInitPart = jpf.makeSJP("constructor-call", jpf.makeConstructorSig("1", "java.net.URL", "java.lang.String", "spec", "java.net.MalformedURLException"), 0);
  }
}
