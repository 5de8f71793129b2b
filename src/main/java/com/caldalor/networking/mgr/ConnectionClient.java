/*
 * Sends requests for one named client over a single socket connection, picking and swapping that
 * connection by each request's address. Requests get headers shaped by the socket type. They pass
 * through an interceptor chain on a Connection whose protocol handler matches that type. Pulses,
 * getIP requests and the address speed test all run on the one background thread inherited from
 * HeartbeatClient, so they never overlap. When a request targets an address with no connection, a
 * new handler and socket stack are built, and every older connection is shut down and dropped.
 */
package com.caldalor.networking.mgr;

import com.caldalor.networking.mgr.interceptor.ConnectionCheckInterceptor;
import com.caldalor.networking.mgr.interceptor.ExceptionInterceptor;
import com.caldalor.networking.mgr.interceptor.LoggingInterceptor;
import com.caldalor.networking.mgr.protocol.JalvirexQuotationHandler;
import com.caldalor.networking.mgr.protocol.TfProtocol;
import com.caldalor.networking.mgr.protocol.TkCacheProtocol;
import com.caldalor.networking.mgr.protocol.TkProtocol;
import com.caldalor.networking.mgr.router.BestSiteSelector;
import com.caldalor.networking.oksocket.Call;
import com.caldalor.networking.oksocket.Connection;
import com.caldalor.networking.oksocket.ConnectInfo;
import com.caldalor.networking.oksocket.DefaultInterceptor;
import com.caldalor.networking.oksocket.Logger;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.PushCallback;
import com.caldalor.networking.oksocket.Request;
import com.caldalor.networking.oksocket.RequestBody;
import com.caldalor.networking.oksocket.Response;
import com.caldalor.networking.oksocket.ResponseQueue;
import com.caldalor.networking.oksocket.SharedConfig;
import com.caldalor.networking.oksocket.util.SocketStack;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionClient extends HeartbeatClient {

    /**
     * Address of the live connection, set whenever a connection is created; pulse and getIP
     * logging read it.
     */
    private ConnectInfo currentAddress;
    /**
     * Both statics are shared by every connection of every client, so all of them use one config
     * and draw request ids from one counter.
     */
    private static SharedConfig sharedConfig = new SharedConfig();
    private static AtomicInteger idGenerator = new AtomicInteger();
    private PushCallback pushListener;
    /**
     * Guarded by synchronizing on the map itself; right after a connection is created it holds
     * only that one entry.
     */
    private final HashMap<ConnectInfo, Connection> connections = new HashMap<>();
    private ProtocolHandler protocolHandler;
    /**
     * Passed to each new SocketStack, in milliseconds.
     */
    private int connectTimeout = 30000;
    /**
     * Both maps carry th_type ("1" for pulse, "2" for getIP), so prepareParams returns them
     * untouched and these shared maps are never modified; ProtocolHandler routes such requests to
     * handleTypedConnection.
     */
    private final Map<String, String> pulseParams;
    private final Map<String, String> getIpParams;

    /**
     * Time the last speed test finished; the starting 0 lets the first run pass the one-minute
     * throttle.
     */
    private long lastSpeedTestTime = 0;

    public ConnectionClient(String name, RouterStore routerStore) {
        super(name, routerStore);
        pulseParams = new HashMap<>();
        pulseParams.put("th_type", "1");
        getIpParams = new HashMap<>();
        getIpParams.put("th_type", "2");
        // Queued on the background thread, so construction does not wait for routing.
        startSpeedTest();
    }

    @Override
    public Response execute(Request request) throws NetException {
        // The request's own address picks the connection, so a request built while the router
        // pointed elsewhere switches the whole client to that address.
        final ConnectInfo clientAddress = request.getUrl();
        Connection conn = getOrCreateConnection(clientAddress);
        Call call = conn.newCall(request);
        return call.execute();
    }

    private Connection getOrCreateConnection(ConnectInfo clientAddress) {
        Connection conn;
        // The first lookup keeps the common path to a short lock; the second check inside the
        // creation block stops two threads from building connections for the same address.
        synchronized (connections) {
            conn = connections.get(clientAddress);
        }
        if (conn == null) {
            synchronized (connections) {
                conn = connections.get(clientAddress);
                if (conn == null) {
                    // A fresh handler for every connection; bindHandler unhooks the previous one,
                    // so state reports from the socket being closed stop reaching this client.
                    protocolHandler = createHandler();
                    bindHandler(protocolHandler);
                    LoggingInterceptor loggingInterceptor = SocketManager.logger.isDebugEnabled() ? new LoggingInterceptor() : null;
                    SocketStack socketStack = new SocketStack(protocolHandler, clientAddress, connectTimeout);
                    socketStack.start();
                    Connection.Builder connectionBuilder = new Connection.Builder();
                    connectionBuilder.setSocketStack(socketStack);
                    connectionBuilder.setSharedConfig(sharedConfig);
                    // Interceptors are added in this order, with payload decoding before the default
                    // step and frame decoding after it. Reordering changes what each one sees.
                    connectionBuilder.addInterceptor(new ExceptionInterceptor());
                    connectionBuilder.addInterceptor(loggingInterceptor);
                    connectionBuilder.addInterceptor(protocolHandler.getPayloadDecoder());
                    connectionBuilder.addInterceptor(new DefaultInterceptor());
                    connectionBuilder.addInterceptor(protocolHandler.getFrameDecoder());
                    connectionBuilder.addInterceptor(new ConnectionCheckInterceptor());
                    connectionBuilder.setIdGenerator(idGenerator);
                    connectionBuilder.setCache(SocketManager.instance.getCache());
                    conn = connectionBuilder.build();
                    // 地址已变化：关闭并移除其余地址的旧连接
                    Iterator<Map.Entry<ConnectInfo, Connection>> iterator = connections.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<ConnectInfo, Connection> entry = iterator.next();
                        Connection value = entry.getValue();
                        ConnectInfo key = entry.getKey();
                        com.caldalor.networking.oksocket.Logger.getInstance().info(getName() + " changed url" + " from "
                                + key + " to " + clientAddress + " and clean the " + value.getSocketStack().toString());
                        value.getSocketStack().shutDown(false);
                        iterator.remove();
                    }
                    // Put after the cleanup loop so the new connection is not shut down along with
                    // the old ones.
                    connections.put(clientAddress, conn);
                    currentAddress = clientAddress;
                }
            }
        }
        return conn;
    }

    /**
     * Headers come from prepareParams, and the URL is the router's current address at build time.
     */
    private Request.Builder createRequestBuilder(String funcNo, Map<String, String> header) {
        header = prepareParams(header, funcNo);
        Request.Builder builder = new Request.Builder();
        builder.setHeaders(header);
        builder.setUrl(getAddress());
        return builder;
    }

    /**
     * Adds entries to the caller's map and returns it, or builds a new map with the two defaults
     * when params is null.
     */
    private Map<String, String> prepareParams(Map<String, String> params, String funcNo) {
        if (params == null) {
            params = new HashMap<>();
            params.put("companyId", "ACME");
            params.put("systemId", "ACME");
        }

        // An empty th_type counts as absent, matching the check in
        // ProtocolHandler.handleConnection.
        String thType = params.get("th_type");
        if (thType != null && !thType.isEmpty()) {
            return params;
        }

        switch (getSocketType()) {
            case TF_BASE:
            case TF_QUOTATIUON_PUSH:
                params.put("funcNo", funcNo);
                break;
            case TF_QUOTATIUON: {
                // funcNo needs at least 3 chars or substring throws; for example "001123" gives
                // branchId "001" and funcNo "123".
                String branchId = funcNo.substring(0, 3);
                String _funcNo = funcNo.substring(3);
                params.put("funcNo", _funcNo);
                params.put("branchId", branchId);
                break;
            }
            case JALVIREX_QUOTATIUON:
                // branchId is taken from the converted value, not the input; an empty converted
                // value makes substring(0, 1) throw.
                funcNo = SocketManager.instance.getPayloadCodec().convertLegacy(funcNo);
                String branchId = funcNo.substring(0, 1);
                params.put("funcNo", funcNo);
                params.put("branchId", branchId);
                break;
            default:
                break;
        }
        return params;
    }

    /**
     * Covers all four SocketType constants. The push callback reads pushListener at push time and
     * drops the push while it is null.
     */
    private ProtocolHandler createHandler() {
        ProtocolHandler handler = null;
        switch (getSocketType()) {
            case JALVIREX_QUOTATIUON:
                handler = new JalvirexQuotationHandler("jalvirex", "jalvirex");
                break;
            case TF_BASE:
                handler = new TfProtocol();
                break;
            case TF_QUOTATIUON:
                handler = new TkCacheProtocol("jalvirex_app", "jalvirex");
                break;
            case TF_QUOTATIUON_PUSH:
                handler = new TkProtocol("jalvirex_app", "jalvirex");
                break;
        }
        if (handler != null) {

            handler.setPushCallback(new PushCallback() {
                @Override
                public void onPush(Response response) {
                    if (ConnectionClient.this.pushListener != null) {
                        ConnectionClient.this.pushListener.onPush(response);
                    }
                }
            });
        }
        return handler;
    }

    /**
     * Returns null until the first connection has been created.
     */
    private Connection getCurrentConnection() {
        if (currentAddress != null) {
            synchronized (connections) {
                return connections.get(currentAddress);
            }
        } else {
            return null;
        }
    }

    /**
     * Queued behind any pulse or speed test on the single background thread; failures are only
     * logged.
     */
    private void requestIp() {
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                com.caldalor.networking.oksocket.Logger.getInstance().debug("Send getIP packet on "
                        + getName()
                        + " url:" + currentAddress);
                // The empty funcNo is never used, because getIpParams has th_type and
                // prepareParams returns before reading it.
                Request.Builder builder = createRequestBuilder("", getIpParams);
                builder.setTag("getIp");
                builder.setTimeout(10000);
                builder.setFollowRedirects(false);
                Request request = builder.build();
                try {
                    execute(request);
                    Logger.getInstance().debug("Received mock getIP packet on "
                            + getName()
                            + " url:" + currentAddress);
                } catch (Exception e) {
                    Logger.getInstance().info("Received getIP packet on "
                            + getName()
                            + " url:" + currentAddress + " error:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void startSpeedTest() {
        scheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Example: on the first run lastSpeedTestTime is 0, so sub is the whole clock
                // value and the test proceeds; a run 45000 ms after the last finished one returns
                // early.
                long sub = System.currentTimeMillis() - lastSpeedTestTime;
                if (sub < 60000) {
                    Logger.getInstance().info(getName() + " last speed testing only delay " + sub + " ms," + "return on " + Thread.currentThread().getName());
                    return;
                } else if (!SocketManager.instance.isNetworkConnected()) {
                    Logger.getInstance().info(getName() + " Network not connected,return on " + Thread.currentThread().getName());
                    return;
                }
                Logger.getInstance().debug(getName() + " start router."
                        + "Last success speed time is " + sub + "ms ago"
                        + " on " + Thread.currentThread().getName());
                String name = getName();

                // With no addresses or only one, nothing is selected. A null result from
                // BestSiteSelector leaves the stored best address as it was.
                Collection<ConnectInfo> addresses = routerStore.getAddresses(name);
                if (null == addresses || addresses.isEmpty()) {
                    Logger.getInstance().error(getName() + " router address is empty.");
                } else if (addresses.size() == 1) {
                    Logger.getInstance().info(getName() + " router address is only one.");
                } else {
                    ConnectInfo bestSite = BestSiteSelector.select(name, addresses);
                    if (null != bestSite) {
                        Logger.getInstance().debug(getName() + " setBestSite " + bestSite);
                        routerStore.setBestAddress(name, bestSite);
                    }
                }
                Logger.getInstance().debug(getName() + " end router on " + Thread.currentThread().getName());
                // Stamped even when there were too few addresses, so those runs are throttled too;
                // the two early returns above leave it unchanged.
                lastSpeedTestTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    public Request newRequest(String tag, int so_time, ResponseQueue queue, String funcNo, Map<String, String> header, RequestBody body) {
        // Examples: 0 or 999 becomes 30000 ms, while 1500 stays 1500.
        int timeout = so_time < 1000 ? 30 * 1000 : so_time;//小于1000ms，设置成30s
        Request.Builder builder = createRequestBuilder(funcNo, header);
        builder.setTimeout(timeout);
        builder.setResponseQueue(queue);
        builder.setUrl(getAddress());
        builder.setBody(body);
        builder.setTag(tag);
        // Business requests follow redirects; pulse and getIP requests set this to false.
        builder.setFollowRedirects(true);
        return builder.build();
    }

    @Override
    protected void sendPulse() {
        // Skips until a connection exists. The pulse is sent to the router's current address
        // through execute, so if that address has changed, it opens a new connection and closes
        // the old one.
        if (getCurrentConnection() != null) {
            com.caldalor.networking.oksocket.Logger.getInstance().debug("Send pulse packet on "
                    + getName()
                    + " url:" + currentAddress);
            Request.Builder builder = createRequestBuilder("", pulseParams);
            builder.setTag("pulse");
            builder.setTimeout(10000);
            builder.setFollowRedirects(false);
            Request request = builder.build();
            try {
                execute(request);
                com.caldalor.networking.oksocket.Logger.getInstance().debug("Received mock pulse packet on "
                        + getName()
                        + " url:" + currentAddress);
            } catch (Exception e) {
                com.caldalor.networking.oksocket.Logger.getInstance().info("Received pulse packet on "
                        + getName()
                        + " url:" + currentAddress + " error:" + e.getMessage());
            }
        } else {
            Logger.getInstance().info("Unable send pulse packet on "
                    + getName()
                    + " url:" + currentAddress
                    + " while not connected");
        }
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        // Reached from HeartbeatClient's state callback on state 3; the router store decides for
        // each name whether the IP is requested.
        if (routerStore.shouldRequestIp(getName())) {
            requestIp();
        }
    }
}
