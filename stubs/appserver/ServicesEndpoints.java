// Part of the app's server stand-in (AppServer): the services part's endpoints: the BI log server of LogUploadApi
// (log configuration, journal records, log files), the push server that devices report their alias and tags
// to, and the hybrid kit's resource server (check-updates of hybrid, plugin and config resources; package
// downloads), whose packages are the "mmpPackages" records: name, type, version and the files of the zip; the
// ad server (the ad of a slot from the "dspAds" records, a slot's splash creatives, the ad images, drawn here as
// plain colour PNGs of the record's size) and its journal server (ad events kept under "dspJournals"); the pay
// server: orders ("payOrders", pre-orders added there), the customers' balance accounts ("payAccounts"), the
// cashier's data and a payment's next step per channel. A balance payment is checked here (password, and the SMS
// code above the account's limit) but answers unpaid unless a test has called payBalanceOrders(true); Alipay and
// WeChat go on in their SDKs, whose stand-ins never pay.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServicesEndpoints implements Endpoints {

    private static final String BI_HOST = "bi.analytics.example";
    private static final String PUSH_HOST = "notify.push.example";
    private static final String PACKAGE_HOST = "mmp.packages.example";
    private static final String AD_HOST = "ads.example";
    private static final String AD_JOURNAL_HOST = "journal.example";
    private static final String[] PAY_HOSTS = {"live.shop-a.example", "live.shop-b.example"};
    private static final String SMS_CODE = "135790";

    /** Whether a checked balance payment is made; off at each start, only a test's own call sets it. */
    private static volatile boolean balancePays;

    public static void payBalanceOrders(boolean pays) {
        balancePays = pays;
    }

    @Override
    public void register(AppServer server) {
        balancePays = false;
        Records records = server.records();

        // The log configuration (BILogConfigResponseData): status 0 and the upload settings.
        server.route("POST", BI_HOST + "/v1/log/config", request -> {
            JsonObject config = new JsonObject();
            config.addProperty("status", 0);
            config.addProperty("message", "");
            config.addProperty("interval", 30);
            config.addProperty("onlywifi", 0);
            config.addProperty("session", 30);
            return Reply.json(config);
        });

        // Journal records: a JSON array; each record is kept under "biJournals". The answer is an UploadResponse.
        server.route("POST", BI_HOST + "/v1/log/journals", request -> {
            JsonElement body = request.json();
            if (body == null || !body.isJsonArray()) {
                return Reply.json(uploadResponse(-1, "records are missing"));
            }
            for (JsonElement record : body.getAsJsonArray()) {
                if (record.isJsonObject()) {
                    records.add("biJournals", record.getAsJsonObject());
                }
            }
            return Reply.json(uploadResponse(0, ""));
        });

        // Log files: the file is the body, its description the Log-Info header; kept under "biFiles".
        for (String path : new String[]{"/v1/log/crash", "/v1/log/file"}) {
            server.route("POST", BI_HOST + path, request -> {
                JsonObject file = new JsonObject();
                file.addProperty("info", request.header("Log-Info"));
                file.addProperty("size", request.bodyBytes().length);
                records.add("biFiles", file);
                return Reply.json(uploadResponse(0, ""));
            });
        }
        registerPush(server, records);
        registerResources(server, records);
        registerAds(server, records);
        for (String host : PAY_HOSTS) {
            registerPay(server, records, host);
        }
    }

    private static void registerPush(AppServer server, Records records) {
        // A device's push registration (AliasSetReport): kept under "pushDevices", one record per device.
        server.route("POST", PUSH_HOST + "/push/v1/device", request -> {
            JsonObject device = request.jsonObject();
            if (device == null || !device.has("deviceId")) {
                return Reply.error(400, "deviceId is missing");
            }
            records.remove("pushDevices", "deviceId", device.get("deviceId").getAsString());
            records.add("pushDevices", device);
            return Reply.json(uploadResponse(0, ""));
        });
    }

    private static void registerResources(AppServer server, Records records) {
        // Check-updates (CheckUpdatesModelResult): each query parameter is a resource's name with the version the
        // app has; a package of that type with another version is an update entry. The resource server's host is
        // the one the app names, whichever it is.
        for (String type : new String[]{"hybrid", "plugin"}) {
            server.route("GET", "{host}/check_updates/" + type, request -> {
                JsonArray updates = new JsonArray();
                for (Map.Entry<String, String> asked : request.params().entrySet()) {
                    JsonObject pack = records.find("mmpPackages", "name", asked.getKey());
                    if (pack == null || !type.equals(pack.get("type").getAsString())
                            || pack.get("version").getAsString().equals(asked.getValue())) {
                        continue;
                    }
                    String version = pack.get("version").getAsString();
                    JsonObject update = new JsonObject();
                    update.addProperty("name", asked.getKey());
                    update.addProperty("version", version);
                    update.addProperty("download_url", "http://" + PACKAGE_HOST + "/" + type + "/" + asked.getKey() + "/" + version + ".zip");
                    update.addProperty("hash", md5(zip(pack.getAsJsonObject("files"))));
                    update.addProperty("is_force", false);
                    updates.add(update);
                }
                JsonObject reply = uploadResponse(0, "");
                reply.add("data", updates);
                return Reply.json(reply);
            });
        }
        server.route("GET", "{host}/check_updates/config", request -> {
            JsonObject reply = uploadResponse(0, "");
            reply.add("data", new JsonObject());
            return Reply.json(reply);
        });
        // A package's zip: its files, each folder with its own entry first.
        server.route("GET", PACKAGE_HOST + "/{type}/{name}/{file}", request -> {
            JsonObject pack = records.find("mmpPackages", "name", request.pathParam("name"));
            if (pack == null || !request.pathParam("file").equals(pack.get("version").getAsString() + ".zip")) {
                return Reply.error(404, "no such package");
            }
            return Reply.bytes("application/zip", zip(pack.getAsJsonObject("files")));
        });
    }

    private static void registerAds(AppServer server, Records records) {
        // An ad request (AdRequest, JSON body): "b2" names the slot; the answer is a DSPEntity, with sid 0 when
        // the slot has no ad.
        server.route("POST", AD_HOST + "/v3/getAd", request -> Reply.json(adOf(records, request.param("b2"))));
        // The queued requests of a batch, answered in their order.
        server.route("POST", AD_HOST + "/v3/getAd.batch", request -> {
            JsonArray answers = new JsonArray();
            JsonElement body = request.json();
            if (body != null && body.isJsonArray()) {
                for (JsonElement asked : body.getAsJsonArray()) {
                    JsonElement slot = asked.isJsonObject() ? asked.getAsJsonObject().get("b2") : null;
                    answers.add(adOf(records, slot == null ? null : slot.getAsString()));
                }
            }
            return Reply.json(answers);
        });
        // The splash creatives of a slot ("b2"), which the app loads ahead (DSPSplashDownloadEntity).
        server.route("POST", AD_HOST + "/v2/fullScreenCreativeList", request -> {
            JsonArray splashes = new JsonArray();
            for (JsonObject ad : records.where("dspAds", "slot", request.param("b2"))) {
                JsonObject splash = new JsonObject();
                splash.addProperty("url", imageUrl(ad));
                splashes.add(splash);
            }
            JsonObject data = new JsonObject();
            data.add("splashList", splashes);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return Reply.json(reply);
        });
        // An ad's image: a PNG of the ad's size in one colour.
        server.route("GET", AD_HOST + "/img/{image}", request -> {
            JsonObject ad = records.find("dspAds", "image", request.pathParam("image"));
            if (ad == null) {
                return Reply.error(404, "no such image");
            }
            return Reply.bytes("image/png", png(ad.get("width").getAsInt(), ad.get("height").getAsInt(), 0x2E7D32));
        });
        // Ad journal events (DSPSingleUploadData's "log", DSPBatchUploadData's "logs"), kept under "dspJournals".
        server.route("POST", AD_JOURNAL_HOST + "/v2/log", request -> {
            JsonObject log = request.jsonObject().getAsJsonObject("log");
            if (log == null) {
                return Reply.json(uploadResponse(-1, "log is missing"));
            }
            records.add("dspJournals", log);
            return Reply.json(uploadResponse(0, ""));
        });
        server.route("POST", AD_JOURNAL_HOST + "/v2/logbatch", request -> {
            JsonArray logs = request.jsonObject().getAsJsonArray("logs");
            if (logs == null) {
                return Reply.json(uploadResponse(-1, "logs are missing"));
            }
            for (JsonElement log : logs) {
                records.add("dspJournals", log.getAsJsonObject());
            }
            return Reply.json(uploadResponse(0, ""));
        });
    }

    /** A PNG of one colour (RGB): its header, the deflated rows and the end chunk. */
    private static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream rows = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(rows)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) {
                    deflater.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height);
            header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(png, "IHDR", header.array());
            chunk(png, "IDAT", rows.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void registerPay(AppServer server, Records records, String host) {
        // A pre-order (its JSON data): an order is made for it; the answer (PrePayData) names it.
        server.route("POST", host + "/api/payment/front/preorder", request -> {
            JsonObject order = newOrder(records, request.jsonObject());
            JsonObject data = new JsonObject();
            data.add("payId", order.get("payId"));
            data.add("token", order.get("token"));
            return Reply.json(payResult(0, "", data));
        });
        // The mini cashier's pre-order (PreMiniPayData: the order as the trade form's order id and merchant code).
        server.route("POST", host + "/cashier/reward/place", request -> {
            JsonObject order = newOrder(records, request.jsonObject());
            JsonObject form = new JsonObject();
            form.add("orderId", order.get("payId"));
            form.add("merCode", order.get("token"));
            JsonObject data = new JsonObject();
            data.addProperty("domainAction", "reward");
            data.add("tradeFormData", form);
            return Reply.json(payResult(0, "", data));
        });
        server.route("GET", host + "/api/cashier.json", request -> cashier(records, request));
        server.route("GET", host + "/api/v4.ashx", request -> {
            String opt = request.param("opt", "");
            switch (opt) {
                case "get_appcash_baseInfo":
                case "get_mincash_baseinfo":
                    return cashier(records, request);
                case "get_cash_noticeboards": {
                    JsonObject data = new JsonObject();
                    data.addProperty("noticeInfo", "Payments are made in CNY.");
                    return Reply.json(payResult(0, "", data));
                }
                case "get_sms_code":
                    return Reply.json(payResult(0, "The code was sent to " + request.param("cellphone"), null));
                case "balancepay_pwd_lessrule":
                case "balancepay_all_morerule":
                    return balancePay(records, request, "balancepay_all_morerule".equals(opt));
                default:
                    return Reply.json(payResult(-1, "unknown operation " + opt, null));
            }
        });
        // A payment with a channel: where it goes on (Alipay's order text, WeChat's signed request, the
        // redirect page of the web channels).
        server.route("POST", host + "/app/pay.json", request -> {
            JsonObject order = records.find("payOrders", "payId", request.param("payId"));
            if (order == null || !order.get("token").getAsString().equals(request.param("token"))) {
                return Reply.json(payResult(1001, "The order is not known or has expired", null));
            }
            String platform = request.param("platformCode", "");
            JsonObject data = new JsonObject();
            if ("Alipay".equals(platform)) {
                data.addProperty("url", "out_trade_no=" + order.get("payNum").getAsString() + "&total_amount="
                        + order.get("billAmount").getAsString() + "&subject=" + order.get("subject").getAsString());
            } else if ("WX".equals(platform)) {
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", request.param("appId", ""));
                wx.addProperty("partnerid", "classroom");
                wx.addProperty("prepayid", "wx" + order.get("payNum").getAsString());
                wx.addProperty("package", "Sign=WXPay");
                wx.addProperty("noncestr", order.get("token").getAsString());
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("sign", md5((order.get("payNum").getAsString() + order.get("token").getAsString()).getBytes(StandardCharsets.UTF_8)));
                data.addProperty("url", wx.toString());
            } else {
                data.addProperty("url", "https://" + host + "/app/redirect.html?payNum=" + order.get("payNum").getAsString());
            }
            return Reply.json(payResult(0, "", data));
        });
        // A channel's icon: a plain square.
        server.route("GET", host + "/img/{image}", request -> Reply.bytes("image/png", png(48, 48, 0x1565C0)));
        server.route("POST", host + "/app/cashier/closed", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("closed", false);
            return Reply.json(payResult(0, "", data));
        });
    }

    private static JsonObject newOrder(Records records, JsonObject preOrder) {
        int number = 20000 + records.all("payOrders").size() + 1;
        JsonObject order = new JsonObject();
        order.addProperty("payId", "P" + number);
        order.addProperty("token", "T" + number);
        order.addProperty("payNum", "P" + number);
        order.addProperty("subject", preOrder.has("subject") ? preOrder.get("subject").getAsString() : "Order " + number);
        order.addProperty("billAmount", preOrder.has("amount") ? preOrder.get("amount").getAsString() : "0.00");
        order.addProperty("userId", preOrder.has("userId") ? preOrder.get("userId").getAsLong() : 10001);
        order.addProperty("paid", false);
        return records.add("payOrders", order);
    }

    /** The cashier's data (PayCashData, MiniPayCashData) of an order: its customer, the balance and the channels. */
    private static Reply cashier(Records records, ServerRequest request) {
        JsonObject order = records.find("payOrders", "payId", request.param("payId"));
        if (order == null || !order.get("token").getAsString().equals(request.param("token"))) {
            return Reply.json(payResult(1001, "The order is not known or has expired", null));
        }
        JsonObject account = records.find("payAccounts", "userId", order.get("userId").getAsLong());
        JsonObject customer = new JsonObject();
        customer.add("cellphone", account.get("cellphone"));
        customer.add("userName", account.get("userName"));
        customer.add("accountFrozen", account.get("accountFrozen"));
        customer.addProperty("setPassword", true);
        JsonObject orderInfo = new JsonObject();
        for (String field : new String[]{"payNum", "subject", "billAmount"}) {
            orderInfo.add(field, order.get(field));
        }
        JsonObject balance = channel(3, "Balance", "Balance");
        balance.add("balance", account.get("balance"));
        balance.add("limit", account.get("limit"));
        JsonArray channels = new JsonArray();
        channels.add(channel(1, "Alipay", "Alipay"));
        channels.add(channel(2, "WeChat Pay", "WX"));
        JsonObject data = new JsonObject();
        data.add("customer", customer);
        data.add("orderInfo", orderInfo);
        data.add("balanceChannel", balance);
        data.add("channels", channels);
        return Reply.json(payResult(0, "", data));
    }

    private static JsonObject channel(int id, String name, String platformCode) {
        JsonObject channel = new JsonObject();
        channel.addProperty("channelId", id);
        channel.addProperty("channelName", name);
        channel.addProperty("platformCode", platformCode);
        channel.addProperty("channelType", "app");
        channel.addProperty("icon", "http://" + PAY_HOSTS[1] + "/img/" + platformCode.toLowerCase() + ".png");
        return channel;
    }

    /**
     * A balance payment: the pay password must match, and above the account's limit the SMS code too; a wrong
     * password answers the tries left (PayBalanceFailedData). It stays unpaid unless payBalanceOrders(true) was
     * called; a paid order takes its amount off the balance.
     */
    private static Reply balancePay(Records records, ServerRequest request, boolean withSms) {
        JsonObject order = records.find("payOrders", "payNum", request.param("payNum"));
        if (order == null) {
            return Reply.json(payResult(1001, "The order is not known or has expired", null));
        }
        if (order.get("paid").getAsBoolean()) {
            return Reply.json(payResult(1003, "The order is paid already", null));
        }
        JsonObject account = records.find("payAccounts", "userId", order.get("userId").getAsLong());
        java.math.BigDecimal amount = new java.math.BigDecimal(order.get("billAmount").getAsString());
        java.math.BigDecimal available = new java.math.BigDecimal(account.get("balance").getAsString());
        boolean overLimit = amount.compareTo(new java.math.BigDecimal(account.get("limit").getAsString())) > 0;
        int failCount = account.has("failCount") ? account.get("failCount").getAsInt() : 0;
        if (!account.get("payPassword").getAsString().equals(request.param("pwd"))) {
            account.addProperty("failCount", ++failCount);
            JsonObject data = new JsonObject();
            data.addProperty("failCount", failCount);
            data.addProperty("leftCount", Math.max(0, 5 - failCount));
            return Reply.json(payResult(1002, "Wrong pay password", data));
        }
        if (overLimit && (!withSms || !SMS_CODE.equals(request.param("sms")))) {
            return Reply.json(payResult(1004, "The SMS code is wrong", null));
        }
        if (available.compareTo(amount) < 0) {
            return Reply.json(payResult(1005, "The balance is not enough", null));
        }
        if (!balancePays) {
            return Reply.json(payResult(1006, "The payment was not made", null));
        }
        account.addProperty("failCount", 0);
        account.addProperty("balance", available.subtract(amount).toPlainString());
        order.addProperty("paid", true);
        return Reply.json(payResult(0, "Paid", null));
    }

    private static JsonObject payResult(int status, String message, JsonElement data) {
        JsonObject reply = uploadResponse(status, message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static String imageUrl(JsonObject ad) {
        return "http://" + AD_HOST + "/img/" + ad.get("image").getAsString();
    }

    private static JsonObject adOf(Records records, String slot) {
        JsonObject found = slot == null ? null : records.find("dspAds", "slot", slot);
        JsonObject ad = new JsonObject();
        if (found == null) {
            ad.addProperty("sid", 0);
        } else {
            for (String field : new String[]{"sid", "aType", "adType", "click", "targetUrl"}) {
                ad.add(field, found.get(field));
            }
            ad.addProperty("isDefault", false);
            JsonObject image = new JsonObject();
            image.addProperty("url", imageUrl(found));
            image.addProperty("resourceID", found.get("sid").getAsInt());
            JsonArray images = new JsonArray();
            images.add(image);
            ad.add("imgList", images);
            JsonObject info = new JsonObject();
            for (String field : new String[]{"activityId", "creativeId", "strategyId", "strategyType", "cost"}) {
                info.add(field, found.get(field));
            }
            info.addProperty("hasAngle", true);
            JsonArray infos = new JsonArray();
            infos.add(info);
            ad.add("adInfoList", infos);
        }
        JsonObject data = new JsonObject();
        data.add("ad", ad);
        JsonObject entity = new JsonObject();
        entity.add("data", data);
        return entity;
    }

    /** The same files always give the same bytes (entries carry no time), so the hash given ahead matches the zip. */
    private static byte[] zip(JsonObject files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            java.util.Set<String> folders = new java.util.HashSet<>();
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                String name = file.getKey();
                int slash = name.lastIndexOf('/');
                if (slash > 0 && folders.add(name.substring(0, slash + 1))) {
                    zip.putNextEntry(entry(name.substring(0, slash + 1)));
                    zip.closeEntry();
                }
                zip.putNextEntry(entry(name));
                zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        return entry;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject uploadResponse(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }
}
