/*
 * Drives the pay SDK end to end under Robolectric, with StubServer answering for the SDK's servers
 * and the SwiftPass gateway. Each pay test works in four steps. It sets StubServer.channel and
 * calls plugin.pay. It then waits for the PayActivity intent the SDK starts and builds that
 * activity itself. Finally it acts as the payment app by feeding back a result or a new intent.
 * Every PayBack call lands in the Outcome recorder as a string, and the asserts compare these
 * strings. Background work runs on real threads, so waitUntil alternates idling the main looper
 * with short sleeps until a condition holds.
 */
package dxtx.dj.pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import dxtx.dj.pay.enums.NetWorkType;
import dxtx.dj.pay.enums.PayType;
import dxtx.dj.pay.iter.PayBack;
import dxtx.dj.pay.model.BareModel;
import dxtx.dj.pay.model.OrderModel;
import dxtx.dj.pay.model.PayDetailModel;
import dxtx.dj.pay.model.ResultModel;
import dxtx.dj.pay.ui.PayActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import pay.sdk.core.helper.SystemUtils;
import pay.util.DeviceInfo;
import pay.util.HttpHelper;
import stub.server.StubServer;

/** The SDK as an app calls it from its Activity, against the stand-in servers in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PayuPluginTest {

    private final PayuPlugin plugin = PayuPlugin.getPayPlugin();
    /**
     * Outcome lists every PayBack call in order, and its toString reads like "[success, -1 支付失败]".
     */
    private final Outcome outcome = new Outcome();
    private Activity app;

    @Before
    public void setUp() throws Exception {
        // The tests assume that each request list of StubServer starts out empty.
        StubServer.start();
        // A plain Activity acts as the host app. The SDK's PayActivity launch is read from the
        // intents this activity started.
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // ---- init

    @Test
    public void initWithoutAppkeyShowsToastAndStoresNothing() {
        plugin.init(app, "");
        // Idling the main looper lets any posted work run before the toast is read.
        shadowOf(getMainLooper()).idle();

        assertEquals("appkey 不能为空", ShadowToast.getTextOfLatestToast());
        // The file name matches PrefsStore's, so an empty file proves that init stored nothing.
        assertTrue(app.getSharedPreferences("pay_sdk_prefs", 0).getAll().isEmpty());
        assertTrue(StubServer.infoRequests.isEmpty());
    }

    @Test
    public void initSendsDeviceInfoOnceADay() throws Exception {
        plugin.init(app, "app-key");
        // Init reports in the background. The wait ends once DeviceInfo no longer treats the
        // device as new, that is, once isNewUser gives 0.
        waitUntil(() -> DeviceInfo.isNewUser(app) == 0);

        assertEquals(1, StubServer.infoRequests.size());
        JsonObject sent = StubServer.infoRequests.get(0);
        assertEquals("app-key", sent.get("t_appkey").getAsString());
        // The first report from a fresh install carries t_isnew 1.
        assertEquals(1, sent.get("t_isnew").getAsInt());
        assertEquals(Build.BRAND, sent.get("t_brand").getAsString());
        assertEquals(Build.VERSION.RELEASE, sent.get("t_system").getAsString());
        // 32 characters is the length of a lowercase hex MD5.
        assertEquals(32, sent.get("t_key").getAsString().length());
        assertEquals("2g", sent.get("t_network").getAsString());

        // A second init on the same day must send nothing. With no state to wait on, the test
        // idles, sleeps 200 ms to give any background request a chance to run, and idles again
        // before counting.
        plugin.init(app, "app-key");
        shadowOf(getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, StubServer.infoRequests.size());
    }

    // ---- pay: the checks before anything is sent

    @Test
    public void payChecksShowTheirToastInOrderAndSendNothing() {
        // Each call trips exactly one check, and the checks run in the order appkey, order id, pay
        // type, then price. Each call fixes the earlier fields and breaks the next one; the first
        // call's price of 0.0 is never reached because appkey comes first.
        plugin.pay(app, "", order("o-1", PayType.PAY_WX, 0.0), outcome);
        assertEquals("appkey 不能为空", ShadowToast.getTextOfLatestToast());
        plugin.pay(app, "app-key", order("", PayType.PAY_ERROR, 0.0), outcome);
        assertEquals("订单号 不能为空", ShadowToast.getTextOfLatestToast());
        plugin.pay(app, "app-key", order("o-1", PayType.PAY_ERROR, 0.0), outcome);
        assertEquals("支付类型 不能为空", ShadowToast.getTextOfLatestToast());
        plugin.pay(app, "app-key", order("o-1", PayType.PAY_WX, 0.009), outcome);
        assertEquals("商品价格 不能低于0.01元", ShadowToast.getTextOfLatestToast());

        shadowOf(getMainLooper()).idle();
        // The checks only toast: no dialog opens, no request is sent and PayBack is never called.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(StubServer.payRequests.isEmpty());
        assertTrue(outcome.calls.isEmpty());
    }

    // ---- pay: one test a channel

    @Test
    public void swiftPassWapPaysWithTheOrdersToken() throws Exception {
        // Without WeChat installed, PayActivity toasts and finishes instead of paying.
        installWeChat();
        // Channel 1 is the SwiftPass WAP flow, which hands the server's token_id to the SwiftPass
        // H5 screen.
        ActivityController<PayActivity> pay = payOn(1, PayType.PAY_WX, "wap-1");

        paidInSwiftPass(pay.get(), "com.switfpass.pay.H5_PAY", detail(pay).token_id);

        assertEquals("[success]", outcome.calls.toString());
        // After a paid answer, the PayActivity finishes itself.
        assertTrue(pay.get().isFinishing());
    }

    @Test
    public void weChatH5AsksTheServerWhetherTheOrderWasPaid() throws Exception {
        installWeChat();
        // Order h5-1 is left unpaid, so the server's query says no and PayBack gets 0 支付失败.
        assertEquals("[0 支付失败]", h5Pay("h5-1", false));
        outcome.calls.clear();
        assertEquals("[success]", h5Pay("h5-2", true));
    }

    private String h5Pay(String orderId, boolean paid) throws Exception {
        ActivityController<PayActivity> pay = payOn(2, PayType.PAY_WX, orderId);
        // The first child of the content layout is the WebView, which loads the server's token_id
        // as its URL.
        ViewGroup layout = (ViewGroup) ((ViewGroup) pay.get().findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) layout.getChildAt(0);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertEquals(detail(pay).token_id, page);

        // Robolectric's WebView loads nothing: the test fetches the page and follows its redirect
        String redirect;
        try (InputStream in = new URL(page).openStream()) {
            // The regex keeps only the quoted weixin: link that the page redirects to.
            redirect = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s).*'(weixin:[^']*)'.*", "$1");
        }
        // A true return means PayActivity handles the weixin: link itself, starting WeChat for a
        // result instead of letting the WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        IntentForResult weChat = shadowOf(pay.get()).getNextStartedActivityForResult();
        assertEquals(0x100, weChat.requestCode);
        assertTrue(weChat.intent.getDataString().startsWith("weixin://wap/pay?prepayid="));
        // Marking the order paid before WeChat returns makes the server's check report success.
        if (paid) {
            StubServer.markPaid(orderId);
        }
        // WeChat's result starts a background query whose answer arrives through PayBack, so the
        // test waits for a call.
        shadowOf(pay.get()).receiveResult(weChat.intent, Activity.RESULT_OK, null);
        waitUntil(() -> !outcome.calls.isEmpty());
        return outcome.calls.toString();
    }

    @Test
    public void swiftPassAppPaysWithTokenAndAppId() throws Exception {
        installWeChat();
        // Channel 3 is SwiftPass's app flow, which also passes an app id.
        ActivityController<PayActivity> pay = payOn(3, PayType.PAY_WX, "app-1");

        Intent started = paidInSwiftPass(pay.get(), "com.switfpass.pay.APP_PAY", detail(pay).token_id);
        assertEquals(StubServer.APP_ID, started.getStringExtra("appid"));

        assertEquals("[success]", outcome.calls.toString());
    }

    @Test
    public void weChatAppPayHandsTheOrderToWeChatAndReadsItsAnswer() throws Exception {
        installWeChat();
        // An errCode of 0 reports success, while -2 reports -1 支付失败.
        assertEquals("[success]", weChatAppPay("wx-1", 0));
        outcome.calls.clear();
        assertEquals("[-1 支付失败]", weChatAppPay("wx-2", -2));
    }

    private String weChatAppPay(String orderId, int errCode) throws Exception {
        // Channel 4 with PAY_WX_APP starts WeChat directly, using the prepay fields from the
        // server's detail.
        ActivityController<PayActivity> pay = payOn(4, PayType.PAY_WX_APP, orderId);
        PayDetailModel detail = detail(pay);

        Intent sent = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(detail.appid, sent.getStringExtra("appId"));
        assertEquals(detail.partnerid, sent.getStringExtra("partnerId"));
        assertEquals(detail.prepayid, sent.getStringExtra("prepayId"));
        assertEquals(detail.pkg, sent.getStringExtra("packageValue"));
        assertEquals(detail.sign, sent.getStringExtra("sign"));

        // WeChat's answer arrives as a new intent to the running PayActivity. The test reads the
        // outcome right after, so the activity must report it while handling that intent.
        pay.newIntent(new Intent().putExtra("wx_type", 5).putExtra("wx_err_code", errCode));
        return outcome.calls.toString();
    }

    @Test
    public void heepayReportsItsRespCode() throws Exception {
        installWeChat();
        // Order hy-01 gets respCode 01 and pays, and hy-00 gets 00 and fails, so the outcomes come
        // in that order.
        for (String respCode : new String[] {"01", "00"}) {
            ActivityController<PayActivity> pay = payOn(6, PayType.PAY_WX, "hy-" + respCode);
            IntentForResult started = shadowOf(pay.get()).getNextStartedActivityForResult();
            assertEquals(detail(pay).token_id, started.intent.getStringExtra("token_id"));
            // Heepay's screen answers with result code 0x1020 rather than RESULT_OK.
            shadowOf(pay.get()).receiveResult(started.intent, 0x1020, new Intent().putExtra("respCode", respCode));
        }
        assertEquals("[success, -1 支付失败]", outcome.calls.toString());
    }

    // ---- pay: error paths

    @Test
    public void serverRefusalReachesPayBackWithItsCodeAndMessage() throws Exception {
        // An order id of a single space passes the SDK's empty check, but the server refuses it
        // with code 102.
        plugin.pay(app, "app-key", order(" ", PayType.PAY_WX, 6.0), outcome);
        waitUntil(() -> !outcome.calls.isEmpty());

        assertEquals("[102 订单号无效]", outcome.calls.toString());
        // A refused order starts no PayActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failingServerRepliesFailThePayAndLeaveTheConnectionsFree() throws Exception {
        // While failing is set, StubServer answers badly, and pay reports 1 支付结果为Null.
        StubServer.failing = true;
        // the client keeps two connections to a host: ones left taken would block the pay that follows
        for (int i = 1; i <= 2; i++) {
            // On the failing reply, HttpHelper.get gives an empty string.
            assertEquals("", HttpHelper.get("https://sdk-pay.example/Query.ashx?orderid=busy", null));
            plugin.pay(app, "app-key", order("busy", PayType.PAY_WX, 6.0), outcome);
            int calls = i;
            // The loop counter is copied into a local because the lambda can only read effectively
            // final values.
            waitUntil(() -> outcome.calls.size() == calls);
        }
        assertEquals("[1 支付结果为Null, 1 支付结果为Null]", outcome.calls.toString());

        StubServer.failing = false;
        // A normal pay after the failures must still reach its PayActivity, otherwise waitUntil
        // fails with a timeout.
        payOn(1, PayType.PAY_WX, "after-busy");
    }

    @Test
    public void withoutWeChatPayActivityToastsAndFinishes() throws Exception {
        // WeChat is not installed here, so channel 3 stops before starting SwiftPass.
        ActivityController<PayActivity> pay = payOn(3, PayType.PAY_WX, "no-wx");

        assertEquals("手机没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.get().isFinishing());
    }

    @Test
    public void backKeyIsSwallowedUnlessWeChatAppPay() throws Exception {
        installWeChat();
        PayActivity wap = payOn(1, PayType.PAY_WX, "back-1").get();
        pressBack(wap);
        // In the WAP flow, PayActivity ignores the back key.
        assertFalse(wap.isFinishing());

        PayActivity wxApp = payOn(4, PayType.PAY_WX_APP, "back-2").get();
        pressBack(wxApp);
        // In the WeChat app flow, back finishes the activity.
        assertTrue(wxApp.isFinishing());
    }

    @Test
    public void networkTypeFollowsTheActiveConnectionAndOfflinePayFails() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        assertEquals(NetWorkType.NET_WIFI, networkTypeOf(ConnectivityManager.TYPE_WIFI, 0, null));
        // LTE on a cmwap APN counts as WAP because the APN check comes before the subtype switch.
        assertEquals(NetWorkType.NET_WAP, networkTypeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "cmwap"));
        assertEquals(NetWorkType.NET_3G, networkTypeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, "cmnet"));
        assertEquals(NetWorkType.NET_4G, networkTypeOf(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, null));

        // With no active network, pay fails with code 3 before any request reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(NetWorkType.NET_INVALID, SystemUtils.getNetWorkType(app));
        plugin.pay(app, "app-key", order("offline-1", PayType.PAY_WX, 6.0), outcome);
        waitUntil(() -> !outcome.calls.isEmpty());
        assertEquals("[3 网络不通]", outcome.calls.toString());
        assertTrue(StubServer.payRequests.isEmpty());
    }

    private NetWorkType networkTypeOf(int type, int subType, String apn) {
        // Builds a connected NetworkInfo of the given type and subtype. The APN goes into its
        // extra info, which getNetWorkType reads.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(apn);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        return SystemUtils.getNetWorkType(app);
    }

    // ---- barePay, through the SwiftPass gateway

    @Test
    public void barePayOrdersAtTheGatewayAndPaysInTheSwiftPassApp() throws Exception {
        installWeChat();
        // barePay orders at the gateway itself with the merchant's fields, then starts a
        // PayActivity just as pay does.
        plugin.barePay(app, bareModel(StubServer.merchantKey), outcome);
        Intent intent = waitForPayActivity();

        Map<String, String> received = StubServer.gatewayRequests.get(0);
        assertEquals("bare-1", received.get("out_trade_no"));
        // The amount of 600 reaches the gateway as the text "600" in total_fee.
        assertEquals("600", received.get("total_fee"));
        assertEquals("mch-1", received.get("mch_id"));
        PayDetailModel detail = (PayDetailModel) intent.getSerializableExtra("KEY_PAYREQ");
        // A paytype of "3" sends PayActivity down the SwiftPass app flow, the same as channel 3.
        assertEquals("3", detail.paytype);

        // The activity is built straight from the intent here, since payOn only serves plugin.pay.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        Intent started = paidInSwiftPass(pay, "com.switfpass.pay.APP_PAY", detail.token_id);
        // The app id here is the one from BareModel, not the server's APP_ID.
        assertEquals("wx-bare", started.getStringExtra("appid"));

        assertEquals("[success]", outcome.calls.toString());
    }

    @Test
    public void barePayFailsOnAnAnswerWithoutStatusAndOnAWrongMerchantKey() throws Exception {
        StubServer.failing = true;
        // Failing makes the gateway answer without a status, and the second order uses a wrong
        // merchant key. Both give -1 下单失败.
        plugin.barePay(app, bareModel(StubServer.merchantKey), outcome);
        waitUntil(() -> !outcome.calls.isEmpty());
        StubServer.failing = false;
        plugin.barePay(app, bareModel("wrong-key"), outcome);
        waitUntil(() -> outcome.calls.size() == 2);

        // Both orders reached the gateway, so the failures come from the answers and not from a
        // check before sending.
        assertEquals(2, StubServer.gatewayRequests.size());
        assertEquals("[-1 下单失败, -1 下单失败]", outcome.calls.toString());
    }

    // ---- helpers

    private static OrderModel order(String orderId, PayType type, double price) {
        // Goods id, name, address and private info stay fixed; only the order id, type and price
        // vary.
        return new OrderModel(orderId, type, 7, "金币", price, "广州", "private");
    }

    private static BareModel bareModel(String merchantKey) {
        return new BareModel("wx-bare", "金币", "mch-1", merchantKey, "https://notify.example/pay", "nonce-1",
                "bare-1", 600);
    }

    /** Pays an order on the given channel and plays Android's part: starts the PayActivity the SDK asked for. */
    private ActivityController<PayActivity> payOn(int channel, PayType type, String orderId) throws Exception {
        // The channel picks the flow named in the server's pay answer: 1 WAP, 2 WeChat H5, 3
        // SwiftPass app, 4 WeChat app, 6 Heepay.
        StubServer.channel = channel;
        plugin.pay(app, "app-key", order(orderId, type, 6.0), outcome);
        // The SDK only asks for the PayActivity; setup() then takes the activity through create,
        // start and resume.
        return Robolectric.buildActivity(PayActivity.class, waitForPayActivity()).setup();
    }

    private Intent waitForPayActivity() throws Exception {
        Intent[] started = new Intent[1];
        // passes over what an earlier PayActivity started
        waitUntil(() -> {
            // Intents without a component are drained. The loop ends on the first explicit intent
            // or when none are left.
            while (null != (started[0] = shadowOf(app).getNextStartedActivity()) && null == started[0].getComponent()) {
            }
            return null != started[0];
        });
        // The first explicit intent must be the PayActivity.
        assertEquals(PayActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static PayDetailModel detail(ActivityController<PayActivity> pay) {
        // The server's answer travels as a ResultModel under KEY_RESULT_MODEL, and its data holds
        // the token, prepay fields and app id.
        return ((ResultModel) pay.getIntent().getSerializableExtra("KEY_RESULT_MODEL")).getData();
    }

    /** Checks the SwiftPass payment screen that PayActivity started, then plays its answer: paid. */
    private static Intent paidInSwiftPass(PayActivity pay, String action, String token) {
        IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(token, started.intent.getStringExtra("token_id"));
        // A resultCode of "success" is what marks the SwiftPass payment as paid.
        shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));
        return started.intent;
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering com.tencent.mm is what lets the WeChat-installed check pass.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    private static void pressBack(Activity activity) {
        // Sends both the down and up events, as a real key press would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the main looper while the tasks' background work goes on, for at most ten seconds. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 400 rounds with a 25 ms sleep make the ten-second limit. Each round idles before
        // checking, so a condition that already holds returns without sleeping.
        for (int i = 0; i < 400; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    private static final class Outcome implements PayBack {
        /**
         * Each entry is either "success" or the code, a space and the message.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void success() {
            calls.add("success");
        }

        @Override
        public void failure(int code, String msg) {
            calls.add(code + " " + msg);
        }
    }
}
