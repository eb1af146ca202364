/*
 * Implements the CHIP ServiceResolver resolve() path by combining a one-shot commissioning IP
 * hint, a 30-second result cache and a queue served by the bound NsdResolveService. resolve()
 * tries the hint, then the cache; otherwise it makes sure the service is started and bound,
 * records a ResolveTask by service name and queues the name. A single-thread executor runs
 * resolveLoop, which takes names from the blocking deque, calls the remote resolve and arms a
 * 4-second timeout on the main looper. A failure or timeout triggers restartResolve: the first
 * time it destroys the service process, the disconnect rebinds, and the reconnect re-queues failed
 * names at the front. A second failure drops the task and reports through ResolveFailureCallback.
 * STOP_RESOLVE_COMMAND is pushed to wake a blocked take so the loop can re-check its flags and
 * exit.
 */
package com.calverex.sdk.matter.discover.nsd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import chip.platform.ChipMdnsCallback;
import chip.platform.ServiceResolver;

import com.calverex.sdk.matter.discover.NsdUDPResolver;
import com.calverex.sdk.matter.nsd.INsdResolveService;
import com.calverex.sdk.matter.nsd.IResolveListener;
import com.calverex.sdk.matterlib.BackgroundServiceStarter;
import com.calverex.sdk.matterlib.CommissionDevice;
import com.calverex.sdk.matterlib.DeviceHint;
import com.calverex.sdk.matterlib.ResolveFailureCallback;
import com.calverex.sdk.matterlib.ResolveTask;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.ThingUtil;
import com.calverex.smart.android.network.ThingSmartNetWork;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * <p>描述： 对 NsdResolveService binder 服务 API 的包装类。<p/>
 */
@RequiresApi

public class NsdResolver implements ServiceResolver {

    private static final String TAG = "onlineManager NsdResolver";

    /**
     * Action and category are put on the intent used both to start and to bind NsdResolveService.
     */
    public static final String INTENT_ACTION = "thing.intent.action.nsd";

    public static final String INTENT_CATEGORY = "thing";

    /**
     * Sentinel placed at the head of pendingQueue; resolveLoop treats any entry equal to this
     * string as a wake-up and resolves nothing for it.
     */
    public static final String STOP_RESOLVE_COMMAND = "StopResolve";

    /**
     * Per-attempt timeout of 4000 ms, measured from when the loop hands the name to the service.
     */
    private static final long RESOLVE_TIMEOUT_MS = 4 * 1000;

    /**
     * Timeout messages carry the service name as obj, so removeMessages(what, obj) cancels only
     * that name's timeout.
     */
    private static final int MSG_RESOLVE_TIMEOUT = 233;

    public static class SingletonHolder {
        /**
         * Created eagerly when the holder class is first loaded, which happens on the first
         * getInstance() call.
         */
        public static NsdResolver INSTANCE = new NsdResolver();

        private SingletonHolder() {
        }
    }

    /**
     * 获取实例
     */
    public static NsdResolver getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 服务代理
     */
    private volatile INsdResolveService resolverService;

    /**
     * A single thread means a loop submitted on reconnect only starts after the previous loop has
     * returned, which needs the STOP sentinel or a flag change.
     */
    private final ExecutorService executor;

    /**
     * Set true on connect and false on disconnect or shutdown; together with serviceStopped it is
     * the loop's run condition.
     */
    private volatile boolean serviceConnected = false;
    /**
     * Set by shutdown() and cleared by startResolveService(); while true, a disconnect does not
     * rebind.
     */
    private volatile boolean serviceStopped = false;

    /**
     * Context used for the current binding, so shutdown() can unbind it.
     */
    private volatile Context boundContext;

    /**
     * 保存待解析的服务
     */
    private final LinkedBlockingDeque<String> pendingQueue;

    /**
     * 解析失败的任务池
     */
    private final Map<String, ResolveTask> resolveFailures;

    /**
     * Latest task per service name; a second resolve() for the same name replaces the earlier
     * task, whose callback is then never invoked by the loop.
     */
    private final Map<String, ResolveTask> resolveTasks;


    /**
     * Successful results keyed by service name, stamped with SystemClock.elapsedRealtime() for the
     * 30-second check in tryCachedResolve.
     */
    private Map<String/*serviceName*/, ResolvedService> resolvedServices;

    private NsdResolver() {
        executor = Executors.newSingleThreadExecutor();
        pendingQueue = new LinkedBlockingDeque<>();
        resolveFailures = new ConcurrentHashMap<>();
        resolveTasks = new ConcurrentHashMap<>();
        resolvedServices = new ConcurrentHashMap<>();
    }

    /**
     * Fires on the main thread 4 s after a name is dispatched unless a remote callback cancels it
     * first; it then follows the same retry path as a reported failure.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            String serviceName = (String) msg.obj;
            ResolveTask resolveTaskBean = resolveTasks.get(serviceName);
            L.i(TAG, "handle resolve timeout: serviceName = " + serviceName + " resolveTaskBean=" + resolveTaskBean);
            // No task means the name was already resolved, given up on, or cleared, so a late
            // timeout does nothing.
            if (resolveTaskBean != null) {
                // 执行解析任务超时，重启解析重试
                restartResolve(serviceName, resolveTaskBean);
            }else {
                L.i(TAG, "handle resolve timeout, resolveTaskBean is empty.");
            }
        }
    };

    /**
     * 解析服务连接
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                L.i(TAG, "NsdResolver Service started.");
                resolverService = INsdResolveService.Stub.asInterface(service);
                
                //把所有解析失败的服务重新扔到解析队列
                Map<String, ResolveTask> failedServiceNames = resolveFailures;
                // Names that failed once keep their task in resolveTasks, so pushing them to the
                // front makes them the first retry on the new connection.
                if (!failedServiceNames.isEmpty()) {
                    for (Map.Entry<String, ResolveTask> entry : resolveFailures.entrySet()) {
                        ResolveTask value = entry.getValue();
                        String serviceName = value.serviceName;
                        pendingQueue.addFirst(serviceName);
                    }
                }
            } catch (Throwable e) {
                L.w(TAG, "onServiceConnected", e);
            }
            // Must be set before startResolving, otherwise the loop's while condition is false and
            // it returns at once.
            serviceConnected = true;
            startResolving(resolverService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.i(TAG, "NsdResolver Service disconnected.");
            // Clearing the flag and pushing the sentinel to the head wakes the blocked take so the
            // old loop exits instead of calling a dead proxy.
            serviceConnected = false;
            try {
                pendingQueue.addFirst(STOP_RESOLVE_COMMAND);
            } catch (Throwable e) {
                L.e(TAG, "onServiceDisconnected", e);
            }
            resolverService = null;
            // This rebind is what turns restartResolve's deliberate destroy into a retry; after
            // shutdown() it is skipped.
            if (!serviceStopped) {
                startResolveService(ThingSmartNetWork.getAppContext());
            } else {
                L.i(TAG, "service be stop, should not restart.");
            }
        }
    };


    /**
     * 清空所有的解析任务表
     */
    public void clear() {
        // Leaves resolvedServices untouched; shutdown() clears that cache separately.
        L.i(TAG, "clear() called.");
        pendingQueue.clear();
        resolveTasks.clear();
        resolveFailures.clear();
    }

    public void startResolveService(Context context) {
        L.d(TAG, "try to startService");
        // Resetting the flag re-enables automatic rebinding after an earlier shutdown().
        serviceStopped = false;
        if (serviceConnected) {
            L.d(TAG, "service started");
            return;
        }
        try {
            L.d(TAG, "serviceConnected: " + serviceConnected + " NsdResolveService");
            Intent intent = new Intent(context, NsdResolveService.class);
            intent.setAction(INTENT_ACTION);
            intent.addCategory(INTENT_CATEGORY);
            // From the background the start goes through BackgroundServiceStarter with the
            // foreground extra set to false; if that start reports failure, the service is not
            // bound either.
            if (!ThingUtil.isAppForeground(context)) {
                L.d(TAG, "startService in background");
                intent.putExtra("intent_service_foreground", false);
                boolean result = BackgroundServiceStarter.startService(context, intent);
                if (!result) {
                    return;
                }
            } else {
                L.d(TAG, "startService in foreground");
                intent.putExtra("intent_service_foreground", true);
                context.startService(intent);
            }
            // BIND_AUTO_CREATE creates the service if needed; the context is kept so shutdown()
            // can unbind with the same one.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            boundContext = context;
        } catch (SecurityException e) {
            L.e(TAG, "SecurityException ", e);
        } catch (IllegalStateException e) {
            // Background-start restrictions surface as IllegalStateException; they are logged, and
            // no bind is made on this call.
            L.e(TAG, "IllegalStateException or ForegroundServiceStartNotAllowedException", e);
        }
    }

    /**
     * 停止解析并销毁解析服务进程
     */
    public void shutdown() {
        if (serviceStopped) {
            L.i(TAG, "onDestroy() already stop.");
            return;
        }
        L.i(TAG, "onDestroy() called.");
        // Set first so the disconnect that follows the destroy below does not rebind.
        serviceStopped = true;
        resolvedServices.clear();
        clear();
        Context context = boundContext;
        boundContext = null;
        if (context != null) {
            try {
                // An explicit unbind does not deliver onServiceDisconnected, so the flag and the
                // sentinel below are set here instead.
                context.unbindService(serviceConnection);
            } catch (Throwable e) {
                L.w(TAG, "unbindService", e);
            }
        }
        serviceConnected = false;
        pendingQueue.addFirst(STOP_RESOLVE_COMMAND);
        // If no proxy was ever connected, the call on a null proxy throws and stopResolveService
        // swallows it.
        stopResolveService();
    }

    /**
     * 启动服务的调度循环
     *
     * @param service
     */
    public void startResolving(INsdResolveService service) {
        L.i(TAG, "startResolver() called.");
        // Submits a new loop bound to this proxy; it runs only after any earlier loop on the
        // executor has ended.
        executor.execute(() -> resolveLoop(service));
    }

    // 循环解析的主要方法。
    private void resolveLoop(INsdResolveService service) {
        // 直到服务被停止或断开才停止循环。
        while (!serviceStopped && serviceConnected) {
            try {

                // 从队列中 take 数据，如果没有数据就会阻塞。
                L.d(TAG, "waiting data...");
                // Blocks until a name or the sentinel arrives; duplicates are possible when
                // resolve() is called twice for one name.
                String resolvingServiceName = pendingQueue.take();
                L.d(TAG, "take data, serviceName = " + resolvingServiceName);
                // 收到停止命令时跳过。
                if (TextUtils.equals(STOP_RESOLVE_COMMAND, resolvingServiceName)) {
                    L.i(TAG, "receive stop command.");
                } else {

                    //取出需要解析的任务
                    final ResolveTask resolveTask = resolveTasks.get(resolvingServiceName);
                    // A duplicate name whose task was already completed or cleared lands here and
                    // is skipped.
                    if (resolveTask == null) {
                        L.w(TAG, "The task is empty, seems to be cleared by destroy.");
                        continue;
                    }

                    // Only name and type are sent; the remote side fills in host, port and
                    // attributes.
                    NsdServiceInfo nsdServiceInfo = new NsdServiceInfo();
                    nsdServiceInfo.setServiceName(resolveTask.serviceName);
                    nsdServiceInfo.setServiceType(resolveTask.serviceType);

                    ChipMdnsCallback chipMdnsCallback = resolveTask.callback;
                    // Armed before the remote call, so if service.resolve throws, the timeout
                    // still fires and drives a retry.
                    Message message = timeoutHandler.obtainMessage(MSG_RESOLVE_TIMEOUT, resolvingServiceName);
                    timeoutHandler.sendMessageDelayed(message, RESOLVE_TIMEOUT_MS);

                    // 调用服务进程解析。
                    service.resolve(nsdServiceInfo, new IResolveListener.Stub() {
                        @Override
                        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) throws RemoteException {
                            timeoutHandler.removeMessages(MSG_RESOLVE_TIMEOUT, resolvingServiceName);
                            L.w(TAG, "resolve failed: " + serviceInfo);
                            String serviceName = serviceInfo.getServiceName();
                            // The task captured for this attempt is passed, so retry bookkeeping
                            // follows this request even if a newer task has replaced it.
                            restartResolve(serviceName, resolveTask);
                        }

                        @Override
                        public void onServiceResolved(NsdServiceInfo serviceInfo) throws RemoteException {
                            timeoutHandler.removeMessages(MSG_RESOLVE_TIMEOUT, resolvingServiceName);
                            String serviceName = serviceInfo.getServiceName();
                            // Caching before the callback lets a repeat resolve() for this name
                            // within 30 s be answered without the service.
                            resolvedServices.put(serviceName, new ResolvedService(serviceInfo, SystemClock.elapsedRealtime()));
                            //返回解析得到的服务信息
                            L.i(TAG, "thing_matter Resolved service success \uD83D\uDE04'" + serviceName + "' to " + serviceInfo.getHost().getHostAddress());
                            // Both entries are removed so a late timeout or retry finds no task; the task
                            // entry only while it is still this one, so a newer request is still served.
                            resolveFailures.remove(serviceName);
                            if (resolveTasks.get(serviceName) == resolveTask) {
                                resolveTasks.remove(serviceName);
                            }
                            // The CHIP handles from the original request are passed back unchanged
                            // so the native side can match the reply.
                            chipMdnsCallback.handleServiceResolve(resolveTask.serviceName, resolveTask.serviceType,
                                    serviceInfo.getHost().getHostName(), serviceInfo.getHost().getHostAddress(),
                                    serviceInfo.getPort(), serviceInfo.getAttributes(), resolveTask.rspHandle, resolveTask.errorHandle);
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
                L.w(TAG, "startResolver", e);
            }
        }
        L.i(TAG, "Stop resolver success. serviceStopFlag: " + serviceStopped + "serviceRunning: " + serviceConnected);
    }

    /**
     * 解析失败的处理逻辑，如果第一次解析失败，则停止服务进程以便重启重试；第二次失败则回调失败。
     *
     * @param serviceName
     * @param resolveTask
     */
    private void restartResolve(String serviceName, ResolveTask resolveTask) {
        // Example for name "abc": first failure finds no entry, records it and destroys the
        // service; the rebind re-queues "abc" at the front; a second failure finds the entry,
        // removes it from both maps and notifies a ResolveFailureCallback.
        L.i(TAG, "restartResolve");
        ResolveTask failedResolveTask = resolveFailures.get(serviceName);
        if (failedResolveTask == null) {
            resolveFailures.put(serviceName, resolveTask);
            L.i(TAG, "The serviceName resolve failed first, stop the service and retry.");
            // Killing the service process triggers onServiceDisconnected, which rebinds;
            // onServiceConnected then re-queues this name.
            stopResolveService();
        } else {
            L.i(TAG, "The serviceName resolve failed second, ignore it.");
            resolveFailures.remove(serviceName);
            failedResolveTask = resolveTasks.remove(serviceName);
            if (failedResolveTask != null) {
                ChipMdnsCallback failureCallback = failedResolveTask.callback;
                // Callbacks that are not ResolveFailureCallback receive no notice of the final
                // failure.
                if (failureCallback instanceof ResolveFailureCallback) {
                    ((ResolveFailureCallback) failureCallback).onResolveFailed(failedResolveTask.serviceName, failedResolveTask.serviceType);
                }
            }
        }
    }


    /**
     * 停止解析服务
     */
    public void stopResolveService() {
        L.i(TAG, "stopResolveService() called.");
        try {
            // Kills the service process; a null proxy or a dead binder throws, and the exception
            // is ignored.
            resolverService.destroy();
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void publish(String serviceName, String regType, String hostName, int port, String[] serviceTxtKeys,
                        byte[][] serviceTxtValues, String[] subTypes) {
        // Publishing is a no-op that only logs.
        L.w(TAG, "Not support yet.");
    }

    @Override
    public void removeServices() {
        // Removing services is a no-op that only logs.
        L.w(TAG, "Not support yet.");
    }

    @Override
    public void resolve(String serviceName, String serviceType, long rspHandle, long errorHandle,
                        ChipMdnsCallback callback) {
        L.i(TAG, "Starting dns-sd resolve for '" + serviceName + "'");

        // 名称匹配的设备直接使用设备 IP。
        if (tryDeviceIpResolve(serviceName, serviceType, rspHandle, errorHandle, callback)) {
            L.i(TAG, "match thing wifi device.");
            return;
        }

        // 查找解析缓存。
        if (tryCachedResolve(serviceName, serviceType, rspHandle, errorHandle, callback)) {
            L.i(TAG, "The service has been resolved in 30 seconds, ignore it.");
            return;
        }

        // 没有缓存，确保解析服务已启动。
        startResolveService(ThingSmartNetWork.getAppContext());

        L.d(TAG, "thing_matter Starting resolve '" + serviceName + "'");

        //构建一个解析任务
        ResolveTask task = new ResolveTask(serviceName, serviceType, rspHandle, errorHandle, callback);
        // Overwrites any task already stored for this name.
        resolveTasks.put(serviceName, task);

        // rspHandle 不为 0 的任务插到队首。
        if (rspHandle != 0) {
            pendingQueue.addFirst(serviceName);
        } else {
            pendingQueue.addLast(serviceName);
        }
    }

    /**
     * 根据指定的服务名称，解析缓存的 30 秒钟内的服务信息。
     *
     * @param serviceName
     * @param serviceType
     * @param rspHandle
     * @param errorHandle
     * @param callback
     * @return
     */
    private boolean tryCachedResolve(String serviceName, String serviceType, long rspHandle, long errorHandle, ChipMdnsCallback callback) {
        // _matterc._udp. 服务每次都需要重新 resolve
        if (TextUtils.equals(serviceType, NsdUDPResolver.SERVICE_TYPE_MATTER_UDP)) {
            L.i(TAG, "The service is matter udp, should resolve every time.");
            return false;
        }

        // 在缓存 30 秒内的服务，直接回调
        ResolvedService cachedService = resolvedServices.get(serviceName);
        if (cachedService != null) {
            long now = SystemClock.elapsedRealtime();
            // Example: resolved at 100000 ms, a request at 125000 ms (25000 < 30000) is answered
            // from the cache; at 131000 ms the entry is removed and resolution proceeds.
            if (now - cachedService.resolvedAtMillis < 30 * 1000) {
                // The cached reply is handed to ThingExecutor rather than invoked on the calling
                // thread.
                ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                    @Override
                    public void run() {
                        NsdServiceInfo cached = cachedService.serviceInfo;
                        callback.handleServiceResolve(serviceName, serviceType,
                                cached.getHost().getHostName(), cached.getHost().getHostAddress(),
                                cached.getPort(),
                                cached.getAttributes(), rspHandle, errorHandle);
                    }
                });
                return true;
            } else {
                L.i(TAG, "The service has been resolved more than 30 seconds, remove it.");
                resolvedServices.remove(serviceName);
            }
        }
        return false;
    }

    /**
     * 查找指定的设备 IP 信息，如果名字一致就直接返回。
     *
     * @param serviceName
     * @param serviceType
     * @param rspHandle
     * @param errorHandle
     * @param callback
     * @return
     */
    private boolean tryDeviceIpResolve(String serviceName, String serviceType, long rspHandle, long errorHandle, ChipMdnsCallback callback) {
        // The hint is consumed on the first matching name: it is cleared even when no usable IP
        // follows.
        DeviceHint fixDeviceIp = CommissionDevice.getInstance().connectionInfo;
        if (fixDeviceIp != null && TextUtils.equals(serviceName, fixDeviceIp.serviceName)) {
            String ip = fixDeviceIp.ip;
            // An empty primary IP falls back to fallbackIp; if both are empty, normal resolution
            // continues.
            if (TextUtils.isEmpty(ip)) {
                ip = fixDeviceIp.fallbackIp;
            }
            CommissionDevice.getInstance().connectionInfo = null;
            if (!TextUtils.isEmpty(ip)) {
                L.i(TAG, "use device ip '" + ip + "' directly.");
                NsdServiceInfo nsdServiceInfo = new NsdServiceInfo();
                nsdServiceInfo.setServiceName(serviceName);
                nsdServiceInfo.setServiceType(serviceType);
                nsdServiceInfo.setPort(fixDeviceIp.port);
                // Fixed TXT attributes are attached so the callback receives attributes as it
                // would from a real NSD record.
                nsdServiceInfo.setAttribute("SII", "200");
                nsdServiceInfo.setAttribute("SAI", "300");
                nsdServiceInfo.setAttribute("T", "1");
                try {
                    // An address string that cannot be parsed makes this return false, so normal
                    // resolution continues (the hint is already cleared).
                    nsdServiceInfo.setHost(InetAddress.getByName(ip));
                } catch (UnknownHostException e) {
                    L.w(TAG, "setHost error, continue resolve");
                    return false;
                }
                // Cached like a real result, so a repeat request within 30 s is answered from the
                // cache.
                resolvedServices.put(serviceName, new ResolvedService(nsdServiceInfo, SystemClock.elapsedRealtime()));
                ThingExecutor.getInstance().excutorCallerRunsPolicy(new Runnable() {
                    @Override
                    public void run() {
                        callback.handleServiceResolve(serviceName, serviceType,
                                nsdServiceInfo.getHost().getHostName(), nsdServiceInfo.getHost().getHostAddress(),
                                nsdServiceInfo.getPort(),
                                nsdServiceInfo.getAttributes(), rspHandle, errorHandle);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * 已经解析过的服务及其解析时间。
     */
    public static class ResolvedService {
        /**
         * Result as delivered by NSD or synthesized from the commissioning hint.
         */
        public NsdServiceInfo serviceInfo;
        /**
         * Milliseconds from SystemClock.elapsedRealtime(), compared against the same clock, so
         * wall-clock changes do not affect expiry.
         */
        public long resolvedAtMillis;

        public ResolvedService(NsdServiceInfo serviceInfo, long resolvedAtMillis) {
            this.serviceInfo = serviceInfo;
            this.resolvedAtMillis = resolvedAtMillis;
        }
    }
}
