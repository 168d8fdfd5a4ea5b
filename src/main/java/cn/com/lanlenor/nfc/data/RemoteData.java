/*
 * Sends every remote operation of the NFC card client to one HTTPS server as an encrypted JSON
 * POST and returns the parsed reply. A single RemoteData instance is built by init() from system
 * properties and is then fetched with getInstance(). Each public method follows the same pipeline:
 * encodeRequest serializes the request with Gson and encrypts it through SafeUtil,
 * httpApi.createPost wraps it in a POST to the base URL, and httpApi.request sends it and decodes
 * the body with a GsonParser for the expected response class. The shared state is the one
 * DefaultHttpClient, whose HTTPS scheme the constructor sets up once.
 */
package cn.com.lanlenor.nfc.data;

import cn.com.lanlenor.nfc.BmacNfc;
import cn.com.lanlenor.nfc.crypto.SafeUtil;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.http.AbstractHttpApi;
import cn.com.lanlenor.nfc.http.DefaultHttpApi;
import cn.com.lanlenor.nfc.http.HttpApi;
import cn.com.lanlenor.nfc.http.MySSLSocketFactory;
import cn.com.lanlenor.nfc.model.AppInitRequest;
import cn.com.lanlenor.nfc.model.AppInitResponse;
import cn.com.lanlenor.nfc.model.CardRechargeRequest;
import cn.com.lanlenor.nfc.model.CardRechargeResponse;
import cn.com.lanlenor.nfc.model.CardTransRecordRequest;
import cn.com.lanlenor.nfc.model.CardTransRecordResponse;
import cn.com.lanlenor.nfc.model.CardTransferQueryRequest;
import cn.com.lanlenor.nfc.model.CardTransferQueryResponse;
import cn.com.lanlenor.nfc.model.CardTransferRequest1;
import cn.com.lanlenor.nfc.model.CardTransferRequest2;
import cn.com.lanlenor.nfc.model.CardTransferRequest3;
import cn.com.lanlenor.nfc.model.CardTransferResponse1;
import cn.com.lanlenor.nfc.model.CardTransferResponse2;
import cn.com.lanlenor.nfc.model.CardTransferResponse3;
import cn.com.lanlenor.nfc.model.ChargeAuthenticationRequest;
import cn.com.lanlenor.nfc.model.ChargeAuthenticationResponse;
import cn.com.lanlenor.nfc.model.CreatAccountRequest;
import cn.com.lanlenor.nfc.model.CreatAccountResponse;
import cn.com.lanlenor.nfc.model.DelayRechargeQueryRequest;
import cn.com.lanlenor.nfc.model.DelayRechargeQueryResponse;
import cn.com.lanlenor.nfc.model.ExchangeRateRequest;
import cn.com.lanlenor.nfc.model.ExchangeRateResponse;
import cn.com.lanlenor.nfc.model.FeedbackRequest;
import cn.com.lanlenor.nfc.model.FeedbackResponse;
import cn.com.lanlenor.nfc.model.FindPwdRequest;
import cn.com.lanlenor.nfc.model.FindPwdResonse;
import cn.com.lanlenor.nfc.model.GetMessageTestRequest;
import cn.com.lanlenor.nfc.model.GetMessageTestResponse;
import cn.com.lanlenor.nfc.model.GetPayCodeRequest;
import cn.com.lanlenor.nfc.model.GetPayCodeResponse;
import cn.com.lanlenor.nfc.model.HFLimitRequest;
import cn.com.lanlenor.nfc.model.HFLimitRespnse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.IntegralBalanceRequest;
import cn.com.lanlenor.nfc.model.IntegralBalanceResponse;
import cn.com.lanlenor.nfc.model.LoginRequest;
import cn.com.lanlenor.nfc.model.LoginResponse;
import cn.com.lanlenor.nfc.model.OrderQueryRequest;
import cn.com.lanlenor.nfc.model.OrderQueryResponse;
import cn.com.lanlenor.nfc.model.PayConfirmRequest;
import cn.com.lanlenor.nfc.model.PayConfirmResponse;
import cn.com.lanlenor.nfc.model.QueryAccountRequest;
import cn.com.lanlenor.nfc.model.QueryAccountResponse;
import cn.com.lanlenor.nfc.model.QueryBindingCardRequest;
import cn.com.lanlenor.nfc.model.QueryBindingCardResponse;
import cn.com.lanlenor.nfc.model.QueryNetPointRequest;
import cn.com.lanlenor.nfc.model.QueryNetPointResponse;
import cn.com.lanlenor.nfc.model.QuitLoginRequest;
import cn.com.lanlenor.nfc.model.QuitLoginResponse;
import cn.com.lanlenor.nfc.model.RefundRequest;
import cn.com.lanlenor.nfc.model.RefundResponse;
import cn.com.lanlenor.nfc.model.RegisterResponse;
import cn.com.lanlenor.nfc.model.RegisterResquest;
import cn.com.lanlenor.nfc.model.RepairRechargeRequest1;
import cn.com.lanlenor.nfc.model.RepairRechargeRequest2;
import cn.com.lanlenor.nfc.model.RepairRechargeResponse1;
import cn.com.lanlenor.nfc.model.RepairRechargeResponse2;
import cn.com.lanlenor.nfc.model.RepairTransferRequest1;
import cn.com.lanlenor.nfc.model.RepairTransferRequest2;
import cn.com.lanlenor.nfc.model.RepairTransferRequest3;
import cn.com.lanlenor.nfc.model.RepairTransferResponse1;
import cn.com.lanlenor.nfc.model.RepairTransferResponse2;
import cn.com.lanlenor.nfc.model.RepairTransferResponse3;
import cn.com.lanlenor.nfc.model.Request;
import cn.com.lanlenor.nfc.model.UnBindingRequest;
import cn.com.lanlenor.nfc.model.UnBindingResponse;
import cn.com.lanlenor.nfc.parser.json.GsonParser;
import cn.com.lanlenor.nfc.utils.L;

import com.google.gson.Gson;

import in.srain.cube.util.CLog;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Holds no per-call state: each method builds a fresh post and parser, so calls do not depend on
 * one another through this object.
 */
public class RemoteData {

    /**
     * Shared by every request through httpApi; its connection manager's scheme registry is where
     * the constructor installs the HTTPS socket factory.
     */
    private final DefaultHttpClient httpClient;

    private final String baseUrl;

    /**
     * Built in the constructor with the shared client and the app version, and used by every
     * request method to create and execute posts.
     */
    private HttpApi httpApi;

    /**
     * Stays null until init() runs; init() replaces it outright, so references taken earlier keep
     * the old client.
     */
    private static RemoteData sRemoteData;

    private RemoteData(String hostAndPort, String version) {
        httpClient = AbstractHttpApi.createHttpClient();
        baseUrl = "https://" + hostAndPort;
        // The version string is handed to DefaultHttpApi here and is not kept by this class.
        httpApi = new DefaultHttpApi(httpClient, version);

        // 注册HTTPS
        try {
            // load(null, null) starts an empty key store, so with no certificate configured the
            // store handed to MySSLSocketFactory has no entries.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            // Optional path to a certificate file; when the property is absent, this branch is
            // skipped and no entry is added.
            String cert = System.getProperty("nfc.server.cert");
            if (cert != null) {
                // try-with-resources closes the file even when certificate parsing throws.
                try (FileInputStream in = new FileInputStream(cert)) {
                    // The file is read as a single X.509 certificate and stored under the alias
                    // "server", replacing any earlier entry with that alias.
                    trustStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
                }
            }

            SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
            // The browser-compatible verifier from the Apache client accepts a wildcard in the
            // certificate's host name when the name is checked.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            final SchemeRegistry registry = httpClient.getConnectionManager().getSchemeRegistry();
            // Binds the factory to the "https" scheme on default port 443; an explicit port in
            // baseUrl is still used for the connection itself.
            final Scheme https = new Scheme("https", sf, 443);
            registry.register(https);

        } catch (Exception e) {
            // Any failure in key store setup, certificate reading or registration is only printed;
            // the constructor still returns, and when the failure comes before register() this
            // code leaves the HTTPS scheme unregistered.
            e.printStackTrace();
        }
    }

    /**
     * Static helper shared by all the typed methods: it turns the request into JSON, logs only its
     * function code and not the body, and returns SafeUtil's encrypted string as the POST body. A
     * new Gson is made on every call, and encryption errors come out as MyHttpException.
     */
    private static String encodeRequest(Request request) throws MyHttpException {
        String requestJson = new Gson().toJson(request);

        L.info("http", "doPost:  " + request.getFunCode());
        return SafeUtil.encrypt(requestJson);
    }

    /**
     * Plain string concatenation, so the part should start with "/" to keep the URL well formed.
     */
    private String buildUrl(String part) {
        return baseUrl + part;
    }

    /**
     * Must run before getInstance() is used. The server comes from the "nfc.server" property, with
     * a built-in default, and the version comes from BmacNfc, so BmacNfc must already be set up.
     */
    public static void init() {
        sRemoteData = new RemoteData(System.getProperty("nfc.server", "203.0.113.10:29090"),BmacNfc.getInstance().getVersionName());
    }

    /**
     * Returns null if init() has not been called, and callers then fail on their first request.
     */
    public static RemoteData getInstance() {
        return sRemoteData;
    }

    /**
     * 应用初始化请求报文
     */
    public final AppInitResponse appInit(final AppInitRequest request) throws MyHttpException {
        // Every operation posts to the same root path, so the operation is told apart only by the
        // fields inside the encrypted body.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        // The parser is a raw GsonParser, so the compiler does not tie the parsed type to the cast
        // below; the class literal passed here is what fixes the result type.
        GsonParser parser = new GsonParser<AppInitResponse>(AppInitResponse.class);
        // Blocks for the HTTP round trip, so callers should not invoke these methods on a thread
        // that must stay responsive.
        AppInitResponse serverMessage = (AppInitResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 卡充值请求协议报文
     */
    public final CardRechargeResponse cardRecharge(final CardRechargeRequest request) throws MyHttpException {
        // Same encrypt, post and parse sequence as appInit; only the request type and the response
        // class change.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<CardRechargeResponse>(CardRechargeResponse.class);
        CardRechargeResponse serverMessage = (CardRechargeResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 卡交易记录请求协议
     */
    public final CardTransRecordResponse cardTransRecord(final CardTransRecordRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<CardTransRecordResponse>(CardTransRecordResponse.class);
        CardTransRecordResponse serverMessage = (CardTransRecordResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 卡转账查询报文
     */
    public final CardTransferQueryResponse cardTransferQuery(final CardTransferQueryRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<CardTransferQueryResponse>(CardTransferQueryResponse.class);
        CardTransferQueryResponse serverMessage = (CardTransferQueryResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 卡转账第1阶段请求报文
     */
    public final CardTransferResponse1 cardTransfer1(final CardTransferRequest1 request) throws MyHttpException {
        // The three transfer stages are independent calls here; nothing from a stage-one response
        // is stored, so the caller must copy whatever stage two needs into CardTransferRequest2
        // itself.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<CardTransferResponse1>(CardTransferResponse1.class);
        CardTransferResponse1 serverMessage = (CardTransferResponse1) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 卡转账第2阶段请求报文
     */
    public final CardTransferResponse2 cardTransfer2(final CardTransferRequest2 request) throws MyHttpException {
        // Stage two, like stage one, keeps no link to earlier calls; ordering between stages is
        // left entirely to the caller.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<CardTransferResponse2>(CardTransferResponse2.class);
        CardTransferResponse2 serverMessage = (CardTransferResponse2) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 卡转账第3阶段请求报文
     */
    public final CardTransferResponse3 cardTransfer3(final CardTransferRequest3 request) throws MyHttpException {
        // The final transfer stage follows the same pattern, and a failure here surfaces as
        // MyHttpException with no rollback done by this class.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<CardTransferResponse3>(CardTransferResponse3.class);
        CardTransferResponse3 serverMessage = (CardTransferResponse3) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 消费鉴权报文
     */
    public final ChargeAuthenticationResponse chargeAuthentication(final ChargeAuthenticationRequest request) throws MyHttpException {
        // The response class passed to the parser must match the cast; a mismatch would only show
        // up as a ClassCastException at run time.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<ChargeAuthenticationResponse>(ChargeAuthenticationResponse.class);
        ChargeAuthenticationResponse serverMessage = (ChargeAuthenticationResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 创建账户协议报文
     */
    public final CreatAccountResponse createAccount(final CreatAccountRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<CreatAccountResponse>(CreatAccountResponse.class);
        CreatAccountResponse serverMessage = (CreatAccountResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 延时圈存查询请求报文
     */
    public final DelayRechargeQueryResponse delayRechargeQuery(final DelayRechargeQueryRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<DelayRechargeQueryResponse>(DelayRechargeQueryResponse.class);
        DelayRechargeQueryResponse serverMessage = (DelayRechargeQueryResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 汇率查询协议报文
     */
    public final ExchangeRateResponse exchangeRate(final ExchangeRateRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<ExchangeRateResponse>(ExchangeRateResponse.class);
        ExchangeRateResponse serverMessage = (ExchangeRateResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 用户反馈协议报文
     */
    public final FeedbackResponse feedback(final FeedbackRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<FeedbackResponse>(FeedbackResponse.class);
        FeedbackResponse serverMessage = (FeedbackResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 找回密码协议报文
     */
    public final FindPwdResonse findPassword(final FindPwdRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<FindPwdResonse>(FindPwdResonse.class);
        FindPwdResonse serverMessage = (FindPwdResonse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 消息获取测试协议报文
     */
    public final GetMessageTestResponse getMessageTest(final GetMessageTestRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<GetMessageTestResponse>(GetMessageTestResponse.class);
        GetMessageTestResponse serverMessage = (GetMessageTestResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 获取支付码请求报文
     */
    public final GetPayCodeResponse getPayCode(final GetPayCodeRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<GetPayCodeResponse>(GetPayCodeResponse.class);
        GetPayCodeResponse serverMessage = (GetPayCodeResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 获取限额请求报文
     */
    public final HFLimitRespnse hfLimit(final HFLimitRequest request) throws MyHttpException {
        // The response class name is used exactly as declared, and the cast relies on the parser
        // producing that class.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<HFLimitRespnse>(HFLimitRespnse.class);
        HFLimitRespnse serverMessage = (HFLimitRespnse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 积分余额查询请求报文
     */
    public final IntegralBalanceResponse integralBalance(final IntegralBalanceRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<IntegralBalanceResponse>(IntegralBalanceResponse.class);
        IntegralBalanceResponse serverMessage = (IntegralBalanceResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 登录协议报文
     */
    public final LoginResponse login(final LoginRequest request) throws MyHttpException {
        // The login reply is returned as is, and no session or token from it is kept in
        // RemoteData.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<LoginResponse>(LoginResponse.class);
        LoginResponse serverMessage = (LoginResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 订单查询报文
     */
    public final OrderQueryResponse orderQuery(final OrderQueryRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<OrderQueryResponse>(OrderQueryResponse.class);
        OrderQueryResponse serverMessage = (OrderQueryResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 支付确认报文
     */
    public final PayConfirmResponse payConfirm(final PayConfirmRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<PayConfirmResponse>(PayConfirmResponse.class);
        PayConfirmResponse serverMessage = (PayConfirmResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 查询账户协议报文
     */
    public final QueryAccountResponse queryAccount(final QueryAccountRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<QueryAccountResponse>(QueryAccountResponse.class);
        QueryAccountResponse serverMessage = (QueryAccountResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 查询绑定卡请求报文
     */
    public final QueryBindingCardResponse queryBindingCard(final QueryBindingCardRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<QueryBindingCardResponse>(QueryBindingCardResponse.class);
        QueryBindingCardResponse serverMessage = (QueryBindingCardResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 查询网点信息
     */
    public final QueryNetPointResponse queryNetPoint(final QueryNetPointRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<QueryNetPointResponse>(QueryNetPointResponse.class);
        QueryNetPointResponse serverMessage = (QueryNetPointResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 退出登录协议报文
     */
    public final QuitLoginResponse quitLogin(final QuitLoginRequest request) throws MyHttpException {
        // Logging out does not reset the singleton or the HTTP client; only the server's reply is
        // returned.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<QuitLoginResponse>(QuitLoginResponse.class);
        QuitLoginResponse serverMessage = (QuitLoginResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 退款申请请求报文
     */
    public final RefundResponse refund(final RefundRequest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<RefundResponse>(RefundResponse.class);
        RefundResponse serverMessage = (RefundResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 用户注册报文
     */
    public final RegisterResponse register(final RegisterResquest request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<RegisterResponse>(RegisterResponse.class);
        RegisterResponse serverMessage = (RegisterResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 充值修复第1阶段请求报文
     */
    public final RepairRechargeResponse1 repairRecharge1(final RepairRechargeRequest1 request) throws MyHttpException {
        // The repair-recharge stages, like the transfer stages, share no state in this class, so
        // the caller passes results from stage one into stage two.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<RepairRechargeResponse1>(RepairRechargeResponse1.class);
        RepairRechargeResponse1 serverMessage = (RepairRechargeResponse1) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 充值修复第2阶段请求报文
     */
    public final RepairRechargeResponse2 repairRecharge2(final RepairRechargeRequest2 request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<RepairRechargeResponse2>(RepairRechargeResponse2.class);
        RepairRechargeResponse2 serverMessage = (RepairRechargeResponse2) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 转账修复第1阶段请求报文
     */
    public final RepairTransferResponse1 repairTransfer1(final RepairTransferRequest1 request) throws MyHttpException {
        // The three repair-transfer stages each send one independent encrypted post.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<RepairTransferResponse1>(RepairTransferResponse1.class);
        RepairTransferResponse1 serverMessage = (RepairTransferResponse1) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 转账修复第2阶段请求报文
     */
    public final RepairTransferResponse2 repairTransfer2(final RepairTransferRequest2 request) throws MyHttpException {
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<RepairTransferResponse2>(RepairTransferResponse2.class);
        RepairTransferResponse2 serverMessage = (RepairTransferResponse2) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 转账修复第3阶段请求报文
     */
    public final RepairTransferResponse3 repairTransfer3(final RepairTransferRequest3 request) throws MyHttpException {
        // The last repair stage ends the sequence only from the caller's point of view; this
        // method does the same single round trip as the others.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<RepairTransferResponse3>(RepairTransferResponse3.class);
        RepairTransferResponse3 serverMessage = (RepairTransferResponse3) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * 解绑卡请求报文
     */
    public final UnBindingResponse unBinding(final UnBindingRequest request) throws MyHttpException {
        // Unbinding follows the shared pattern, and any transport or decoding error is thrown as
        // MyHttpException.
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), encodeRequest(request));
        GsonParser parser = new GsonParser<UnBindingResponse>(UnBindingResponse.class);
        UnBindingResponse serverMessage = (UnBindingResponse) httpApi.request(httpPost, parser);
        return serverMessage;
    }

    /**
     * Generic form of the typed methods: it accepts any request object and any IModel class. T is
     * inferred from the assignment at the call site and is not checked against clazz, so assigning
     * the result to a type other than clazz compiles but throws ClassCastException there.
     */
    public final <T> T executeRequest(Object request, Class<? extends IModel> clazz) throws MyHttpException {

        String requestStr = new Gson().toJson(request);
        // Unlike encodeRequest, this logs the request's simple class name through CLog rather than
        // a function code, so the request need not be a Request.
        CLog.i("HttpApi", "请求参数：" + request.getClass().getSimpleName());
        // Uses the same SafeUtil encryption as encodeRequest, so the server sees the same wire
        // format from both paths.
        requestStr = SafeUtil.encrypt(requestStr);
        HttpPost httpPost = httpApi.createPost(buildUrl("/"), requestStr);
        // The diamond infers GsonParser's type argument from clazz, so the object returned already
        // has the runtime class clazz.
        Object serverMessage = httpApi.request(httpPost, new GsonParser<>(clazz));
        // Unchecked cast: it is erased here and only takes effect where the caller stores the
        // value.
        return (T) serverMessage;
    }

}
