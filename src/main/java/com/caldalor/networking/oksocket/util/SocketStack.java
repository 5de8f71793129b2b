/*
 * Keeps one TCP connection to a configured host, reconnecting after it drops. A background
 * receiver thread connects, runs the handler's handshake, publishes the socket under a shared lock
 * and condition, then blocks reading framed messages until the stream fails; it then clears the
 * socket and pauses before retrying. Callers of send wait on that condition for a connected
 * socket, let the handler write on it, then wait in the response queue for the reply stored under
 * its flow number. Push messages go to the handler's onResponse instead of the queue. No
 * connection is made until start runs the receiver thread, and shutDown ends the loop.
 */
package com.caldalor.networking.oksocket.util;

import com.caldalor.networking.oksocket.Call;
import com.caldalor.networking.oksocket.ConnectInfo;
import com.caldalor.networking.oksocket.ConnectionState;
import com.caldalor.networking.oksocket.Engine;
import com.caldalor.networking.oksocket.HandshakeException;
import com.caldalor.networking.oksocket.Logger;
import com.caldalor.networking.oksocket.MessageHeader;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.Request;
import com.caldalor.networking.oksocket.Response;
import com.caldalor.networking.oksocket.ResponseBody;
import com.caldalor.networking.oksocket.SocketHandler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import okio.BufferedSource;
import okio.Okio;

/**
 * 一条TCP连接，在连接、发送、关闭等环节保障连接同步互斥执行，且在连接中断后可重连。支持握手的定制。
 * 读写分为两个线程分别进行
 */
public class SocketStack implements Engine {
    private static final ThreadFactory receiverThreadFactory = HashUtil.createThreadFactory("SocketStack$Receiver", false);
    private final Thread receiverThread;
    private final Receiver receiver;
    private Socket socket;
    /**
     * Counts consecutive response-wait timeouts and is reset to 0 by any successful wait. The
     * first timeout brings it to 1 and only rethrows; the second brings it to 2, which is above 1,
     * so the socket is closed to force a reconnect.
     */
    private AtomicInteger timeoutCount = new AtomicInteger(0);
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Signalled on every socket change, including a change to null, so waiters must re-check
     * isConnected after waking.
     */
    private final Condition socketCondition = lock.newCondition();//socket变化时唤醒等待连接的线程
    /**
     * Holds replies the receiver thread stores by flow number until the sending thread collects
     * them.
     */
    private final ResponseQueue<Response.ResponseBuilder> responses = new ResponseQueue<>();
    private final AtomicBoolean shutDown = new AtomicBoolean(false);
    private final SocketHandler handler;

    /**
     * Only builds the receiver thread; nothing connects until start is called.
     */
    public SocketStack(SocketHandler handler, ConnectInfo connectInfo, int connectTimeout) {
        this.handler = handler;
        this.receiver = new Receiver(connectInfo, connectTimeout);
        this.receiverThread = receiverThreadFactory.newThread(receiver);

        Logger.getInstance().info(toString() + " created");
    }

    /**
     * Handler exceptions are caught and logged so one failing push callback cannot end the read
     * loop; with a null handler the push is dropped.
     */
    private void dispatchPush(Response response) {
        try {
            if (null != handler) {
                handler.onResponse(response);
            }
        }catch(Exception ex) {
            Logger.getInstance().error("onPush callback exception ", ex);
        }
    }

    /**
     * Closes any previous socket before replacing it, so a sender still holding the old reference
     * will fail on it. lockInterruptibly may throw before anything changes, which is why execute
     * retries the call once.
     */
    private void setSocket(Socket socket) throws InterruptedException {
        ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            if (this.socket != null) {
                HashUtil.closeSocket(this.socket);
            }
            this.socket = socket;

            socketCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }


    private void interruptReceiver() {
        if (receiverThread != null && receiverThread.isAlive()) {
            receiverThread.interrupt();
        }
    }

    /**
     * 获取一个socket
     * 若当前不可用,会等待底层connect线程结束.
     * 若在指定时间内获取不到则抛出异常.
     **/
    private void acquireSocket(final Call call) throws NetException, InterruptedException {
        // The time spent acquiring the lock is not deducted from the wait budget computed below.
        if (!lock.tryLock(call.getTimeout(), TimeUnit.MILLISECONDS)) {
            throw new NetException(-999103, "tryLock socket timeout", null);
        }

        try {//保障线程安全释放锁
            // awaitNanos returns the remaining budget. With a 5000 ms timeout the budget starts at
            // 5,000,000,000 ns; a wake-up after 2 s leaves about 3,000,000,000 ns, and the loop
            // re-checks timeout, cancel and shutdown before waiting again.
            long nanos = TimeUnit.MILLISECONDS.toNanos(call.getTimeout());
            while (!isConnected()) {
                if (nanos <= 0) {
                    call.trace("timeout");
                    throw new NetException(-999103, "timeout", null);
                }
                if (call.isCanceled()) {
                    call.trace("is canceled");
                    throw new NetException(-999101, null);
                }
                if (shutDown.get()) {
                    call.trace("engine shut down");
                    throw new NetException(-999108, null);
                }
                call.trace("wait connection");
                nanos = socketCondition.awaitNanos(nanos);
            }

            // handleConnection runs while the lock is held, so writes from concurrent senders
            // never overlap. Any IOException it raises is reported as -999106.
            Socket current = socket;
            if (current != null) {
                this.handler.handleConnection(current, call);
            } else {
               Logger.getInstance().warn("socket == null.");
               throw new NetException(-999102, null);
            }
        }catch(IOException iox) {
           throw new NetException(-999106, iox);
        }finally {
            lock.unlock();
        }
    }

    @Override
    public final Response send(Call call) throws NetException {
        // Rejects a cancelled call before any lock or connection wait.
        if (call.isCanceled()) {
            throw new NetException(-999101, null);
        }
        call.trace("NCSocket begin send");
        Logger.getInstance().info("NCSocket begin send");

        try {
            acquireSocket(call);
        } catch (InterruptedException ix) {
           Logger.getInstance().warn("InterruptedException occur while get socket lock.");
           throw new NetException(-999107, ix);
        }

        Response.ResponseBuilder responseBuilder;
        // Non-real calls still wait for a connection and pass through handleConnection, but get a
        // synthetic reply with an empty body and a mock header instead of waiting in the queue.
        if (!call.isRealRequest()) {
            Logger.getInstance().info(String.format("Mock one response for [%d] ", call.getFlowNo()));
            call.trace(String.format("Mock one response for [%d] ", call.getFlowNo()));
            
            responseBuilder = new Response.ResponseBuilder();
            responseBuilder.setRequest(call.getRequest());
            responseBuilder.setTime(System.currentTimeMillis());
            responseBuilder.setBody(ResponseBody.EMPTY);
            responseBuilder.setHeader(MessageHeader.create("mock", 0, 0, 0));
        } else {
            Logger.getInstance().info(String.format("Begin wait response for [%d] ", call.getFlowNo()));
            call.trace(String.format("Begin wait response for [%d] ", call.getFlowNo()));
            try {
                // Blocks for up to the call's timeout; the receiver thread supplies the builder
                // through putResponse.
                responseBuilder = responses.awaitResponse(call, this, call.getTimeout(), TimeUnit.MILLISECONDS);
                this.timeoutCount.set(0);
            }catch(NetException x) {
                // Only timeouts are counted; other errors are rethrown without changing the
                // counter.
                if (x.getCode() == -999103) {
                    int times = this.timeoutCount.incrementAndGet();
                    Logger.getInstance().error(this.toString() + " getResult timeout times:" + times, x);
                    if (times > 1) {
                        // Closing the socket makes the receiver's blocked read fail, so it goes
                        // through its disconnect and reconnect path.
                        lock.lock();
                        try {
                            HashUtil.closeSocket(socket);
                            socket = null;
                        } finally {
                            lock.unlock();
                        }
                    }
                }
                throw x;
            }
            call.trace(String.format("End wait response for [%d] ", call.getFlowNo()));
            Logger.getInstance().info(String.format("End wait response for [%d] ", call.getFlowNo()));
            // The receiver cannot know which request a reply belongs to, so the request and
            // receive time are stamped here.
            responseBuilder.setRequest(call.getRequest());
            responseBuilder.setTime(System.currentTimeMillis());
        }

        return responseBuilder.build();
    }

    @Override
    public boolean isConnected() {
        // The field is read once into a local, so all three checks apply to the same socket even
        // if it is replaced concurrently without the lock.
        Socket current = socket;
        return current != null && current.isConnected() && !current.isClosed();
    }

    @Override
    public void shutDown(boolean now) {
        // The flag is set first so that waiting senders fail with -999108, the receiver loop
        // stops, and state callbacks are suppressed. Exceptions from handler.reset are ignored so
        // the shutdown continues.
        shutDown.set(true);

        try {
            handler.reset();
        } catch (Exception e) {

        }

        // Immediate shutdown closes the socket, which ends a blocked read, then clears it to wake
        // senders and interrupts the receiver to cut short its pause between attempts. Otherwise
        // the current connection stays up until it fails, and the loop then exits.
        if (now) {
            HashUtil.closeSocket(socket);
            try {
                setSocket(null);
            } catch(InterruptedException ix) {
                //ignore
            }
            interruptReceiver();
        }
        Logger.getInstance().debug("Shut down " + this.toString() + (now ? " now" : " future") + " "  + receiver.snapshotState().toString());
    }

    /**
     * start background thread
     */
    public final void start() {
        receiverThread.start();
    }

    @Override
    public String toString() {
        return "SocketStack@" + Integer.toHexString(hashCode())
                + " isShutDown?" + shutDown.get()
                + "[" + receiver.describe() + "]";
    }

    /**
     * 该原生线程负责socket连接，断线重连。错误或状态变化时通过回调函数通知外部进行处理。
     */
    private class Receiver extends NamedRunnable {

        /**
         * Per the inline comments, state 1 means connecting, 2 handshaking, 3 connected and 4 the
         * exception state. Only the receiver thread writes it; other threads read copies through
         * snapshotState.
         */
        private final ConnectionState.StateRecord state = new ConnectionState.StateRecord();
        private final ConnectInfo connectInfo;
        private final int connectTimeout;

        public Receiver(ConnectInfo connectInfo, int connectTimeout) {
            super("SocketStack[" + connectInfo.getHost() + "]Receiver");
            this.connectInfo = connectInfo;
            this.connectTimeout = connectTimeout;
        }

        /**
         * Reads exactly the header's length in bytes and blocks until they arrive, so a stream
         * that ends early raises an IOException. A zero or negative length consumes nothing and
         * yields ResponseBody.EMPTY.
         */
        private ResponseBody readBody(final Socket socket, final BufferedSource source, final MessageHeader messageHeader) throws IOException {
                long length = messageHeader.getLength();
                return length > 0 ? ResponseBody.create(length, source.readByteArray(length))
                        : ResponseBody.EMPTY;
        }

        /**
         * Normal transitions always record the code -998998 with no cause. After shutdown the
         * state is still recorded but the handler is no longer told.
         */
        private void setState(int state) {
            this.state.set(state, -998998, null);
            if (!shutDown.get()) {
                handler.onStateChanged(connectInfo, this.state);
            }
        }

        private void setExceptionState(int code, Throwable cause) {
            this.state.set(4, code, cause);//异常状态
            if (!shutDown.get()) {
                handler.onStateChanged(connectInfo, this.state);
            }
            Logger.getInstance().error(this.toString() + " changeToExceptionState " + this.state.toString(), cause);
        }

        /**
         * Connect failures are mapped by kind: a refused connection or a timeout gives -999002,
         * other I/O errors -999003 and anything else -999004. Handshake NetExceptions pass through
         * unchanged, while other handshake errors become HandshakeException. Any failure closes
         * the partly opened socket and records the exception state before rethrowing.
         */
        private Socket connect() throws NetException {
            Socket connectedSocket = null;
            try {
                try {
                    setState(1);//连接中
                    connectedSocket = new Socket();
                    connectedSocket.connect(new InetSocketAddress(connectInfo.getAddress(),
                            connectInfo.getPort()), connectTimeout);
                    connectedSocket.setKeepAlive(true);

                    Logger.getInstance().info(String.format("Connected to '%s' socket",connectInfo.getHost()));
                }catch(ConnectException x) {
                    throw new NetException(-999002, x);
                }catch(SocketTimeoutException x) {
                    throw new NetException(-999002, x);
                }catch(IOException iox) {
                    throw new NetException(-999003, iox);
                }catch(Exception ex) {
                    throw new NetException(-999004, ex);
                }

                try {
                    setState(2);//握手中
                    handler.handshake(connectedSocket);
                    Logger.getInstance().info(String.format("Handshake to '%s' socket",connectInfo.getHost()));

                    setState(3);//已连接

                    Logger.getInstance().info("Handshake finished with the " + this.toString());
                    return connectedSocket;
                }catch(NetException nx) {
                    throw nx;
                }catch(IOException iox) {
                    throw new HandshakeException("handshake io", iox);
                }catch(Exception ex) {
                    throw new HandshakeException(ex.getMessage(), ex);
                }
            }catch(NetException nx) {
                HashUtil.closeSocket(connectedSocket);
                setExceptionState(nx.getCode(), nx);
                throw nx;
            }
        }

        /**
         * 获取状态快照
         */
        private ConnectionState.StateRecord snapshotState() {
            // Returns a copy, so the caller's record is not changed by later transitions.
            return state.clone();
        }

        @Override
        protected void execute() {
            // Each pass connects, publishes the socket, reads until failure, then clears it. A
            // socket that finishes connecting after shutdown began is closed and never published.
            for (;!shutDown.get();) {
                Socket socket;

                try { socket = connect(); }catch(NetException x){
                   Logger.getInstance().error("Get socket exception " + SocketStack.this.toString(), x);
                   socket = null;
                }

                if (socket != null && shutDown.get()) {
                    HashUtil.closeSocket(socket);
                }

                if (socket != null && !shutDown.get()) {
                    try {
                        // The thrown InterruptedException clears the thread's interrupt status, so
                        // the single retry usually succeeds. If the retry also fails, the socket
                        // is not published but is still read.
                        setSocket(socket);
                    } catch(InterruptedException ix) {
                        try {
                            setSocket(socket);
                        }catch(InterruptedException ix2) {
                            //ignore
                        }
                    }
                    readMessages(socket);
                    try {
                        setSocket(null);
                    } catch(InterruptedException ix) {
                        //ignore
                    }
                }

                if (!shutDown.get()) {
                    try {
                        synchronized (this) {
                            Logger.getInstance().debug(SocketStack.this.toString() + " Receiver wait next run.");
                            // Nothing shown calls notify on this object, so the pause lasts 3
                            // seconds unless the thread is interrupted, as immediate shutdown
                            // does.
                            this.wait(3000);
                        }
                    }catch(InterruptedException x) {
                        Logger.getInstance().error(SocketStack.this.toString() + " wait interrupted", x);
                    }
                }
            }
            Logger.getInstance().debug(SocketStack.this.toString() + " Receiver finished.");
        }

        /**
         * Runs on the receiver thread until the stream fails. An IOException is recorded as
         * -999202 and any other Throwable as -999999; then the socket is closed and queue waiters
         * are woken, so senders do not sit out their full timeout for replies that cannot arrive.
         */
        protected void readMessages(Socket socket) {//读线程阻塞读取报文，底层断开会被异常打断

            Logger.getInstance().info(SocketStack.this.toString() + ".Receiver begin run state:" + this.state.toString());
            try {
                try {
                    Logger.getInstance().info("Start to read message from Socket. I may enter dead cycle till Socket is close or error.");

                    // Created once per connection and reused across messages, because bytes
                    // buffered past one message belong to the next.
                    BufferedSource source = Okio.buffer(Okio.source(socket));//socket input stream

                    for (;;) {
                        Logger.getInstance().info(SocketStack.this.toString() + "  Begin blocking read message from Socket");
                        // The order matters: the header must be read before the body, because the
                        // body length comes from it; onPacket sees every message before it is
                        // routed.
                        MessageHeader messageHeader = handler.readHeader(socket, source);
                        ResponseBody responseBody = readBody(socket, source, messageHeader);
                        handler.onPacket(messageHeader, responseBody);
                        Response.ResponseBuilder responseBuilder = new Response.ResponseBuilder();
                        responseBuilder.setHeader(messageHeader);
                        if (responseBody != null) {
                            responseBuilder.setBody(responseBody);
                        }
                        if (messageHeader.isPush()) {
                            // A push has no originating call, so it gets a synthetic request whose
                            // URL is the connection target.
                            Request.Builder requestBuilder = new Request.Builder();
                            requestBuilder.setUrl(connectInfo);
                            responseBuilder.setRequest(requestBuilder.build());
                            dispatchPush(responseBuilder.build());
                        }else{
                            try {
                                responses.putResponse(messageHeader.getFlowNo(), responseBuilder);
                            }catch(InterruptedException ix) {
                                Logger.getInstance().error(SocketStack.this.toString() + ".InterruptedException occur.", ix);
                            }
                        }
                        Logger.getInstance().info(SocketStack.this.toString() + "  End read one message flowNo="+messageHeader.getFlowNo() + " funcNo=" + messageHeader.getFuncNo());
                    }
                }catch(IOException iox) {
                    Logger.getInstance().warn(SocketStack.this.toString() + " socket colsed");
                    setExceptionState(-999202, iox);
                }catch(Throwable tx) {
                    Logger.getInstance().warn(SocketStack.this.toString() + ".Uncaught exception on reader thread");
                    setExceptionState(-999999, tx);
                }

                Logger.getInstance().info("Disconnected " + SocketStack.this.toString());
                HashUtil.closeSocket(socket);

                Logger.getInstance().info("responseWaitingRequestUseException");
                SocketStack.this.responses.wakeWaiters();
            } catch(Throwable tx) {
                Logger.getInstance().warn("Uncaught exception");
                setExceptionState(-999999, tx);
            }
            Logger.getInstance().info(SocketStack.this.toString() + ".Receiver end run ");
        }

        /**
         * Used by toString; isExecuting comes from NamedRunnable and tells whether the receiver is
         * currently running.
         */
        public String describe() {
            return connectInfo.toString() + ","
                    +  (isExecuting() ? "isRunning" : "isIdle");
        }
    }
}
