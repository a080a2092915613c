/*
 * Same lazy create-and-cache scheme as ServiceManager, keyed by ServiceType and holding
 * LifecycleService instances. dispatch queues creation on the main or work_thread handler chosen
 * by getThreadMode. get creates the service synchronously if none is cached, and ten seconds after
 * creation the handler calls stop(). It runs its own work thread, separate from ServiceManager's,
 * and the method named start only returns the singleton.
 */
package com.ixvonix.lib;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AYNI ŞEKİLDE YENİ İMPLEMANTASYONLAR EKLENECEKSE
 * SERVUCE TYPE ENUM a yeni tipleri eklemek yeterli.
 */
public class ThreadedServiceManager {
    private static final String SERVICE_MANAGER_TAG = "ServiceManager";
    /**
     * Creation uses what = 2000 + ordinal (an ordinal of 3 gives 2003), checked against 2999,
     * while release uses 3000 so the two never overlap.
     */
    private static final int MSG_BASE = 2000;
    private static final int MSG_MAX = 2999;
    private static final int MSG_RELEASE = 3000;
    /**
     * Ten seconds from creation until stop() is called.
     */
    private static final int RELEASE_DELAY_MS = 10 * 1000;
    private static final int DEFAULT_LIMIT = 20;
    /**
     * Built when the class loads; its constructor starts a second work_thread alongside
     * ServiceManager's.
     */
    private static ThreadedServiceManager INSTANCE = new ThreadedServiceManager();
    //HANDLERS
    private ThreadServiceHandler workHandler;
    private ThreadServiceHandler mainHandler;
    //SERVICES DICTIONARY
    private Map<ServiceType, LifecycleService> services = new ConcurrentHashMap<>();

    //CONSTRUCTOR
    private ThreadedServiceManager() {
        HandlerThread serviceWorkThread = new HandlerThread("work_thread");
        serviceWorkThread.start();
        workHandler = new ThreadServiceHandler(serviceWorkThread.getLooper());
        mainHandler = new ThreadServiceHandler(Looper.getMainLooper());
    }

    /**
     * Only returns the singleton built at class load; repeated calls start nothing new.
     */
    public static ThreadedServiceManager start() {
        return INSTANCE;
    }

    /**
     * A service type whose mode is not MAIN_THREAD gets the work handler.
     */
    public Handler getHandler(ServiceType serviceType) {
        if(serviceType.getThreadMode() == LifecycleService.ThreadMode.MAIN_THREAD) {
            return mainHandler;
        } else {

            return workHandler;
        }
    }

    //SERVICE START
    public void dispatch(ServiceType serviceType) {
        // Queues creation on the chosen handler; handling it after get() already created the
        // service just returns the cached one.
        if(serviceType.getThreadMode() == LifecycleService.ThreadMode.MAIN_THREAD) {
            mainHandler.sendMessage(buildMessage(serviceType, MSG_BASE));
        } else {
            workHandler.sendMessage(buildMessage(serviceType, MSG_BASE));
        }
    }

    @NonNull
    public static <T extends LifecycleService> T get(ServiceType serviceType) {
        // Unchecked cast: the caller's target type must match the class the ServiceType creates.
        return start().obtain(serviceType);
    }

    @NonNull
    private <T extends LifecycleService> T obtain(ServiceType serviceType) {
        //SERVICE VAR MI BAK
        LifecycleService service = services.get(serviceType);
        //Servis varsa
        if (service != null) {
            //SERVİS DÖN
            return (T) service;
        }

        //SERVİS YOKSA ÖNCEKİ KAYNAKLARI TEMİZLE
        if(serviceType.getThreadMode() == LifecycleService.ThreadMode.MAIN_THREAD) {
            // Drops a queued creation for this type because the service is being built right here
            // on the caller's thread.
            mainHandler.removeMessages(MSG_BASE + serviceType.ordinal());
        } else {
            workHandler.removeMessages(MSG_BASE + serviceType.ordinal());
        }

        //VE CREATE SERVİS
        return (T) createService(serviceType);
    }

    //CREATE EDER
    synchronized private LifecycleService createService(ServiceType serviceType) {
        //Servis oluşturulmaamışsa kontrol etmek istiyoruz
        if (services.get(serviceType) == null) {
            // Check and create happen under the instance lock, so only one service is made per
            // type; start() runs while the lock is held.
            LifecycleService service;
            //INSTANCE YOK OLUŞTURUYORUZ
            service = instantiate(serviceType);
            //DİCT E EKLEDİK
            services.put(serviceType, service);
            //DESTROY HANDLER OLUŞTURDUK
            Message msgRelease = new Message();
            // Carries the service itself so the handler can stop it without consulting the map.
            msgRelease.what = MSG_RELEASE;
            msgRelease.obj = service;
            //10 SANİYE SONRA TEMİZLE
            if(serviceType.getThreadMode() == LifecycleService.ThreadMode.MAIN_THREAD) {
                mainHandler.sendMessageDelayed(msgRelease, RELEASE_DELAY_MS);
            } else {
                workHandler.sendMessageDelayed(msgRelease, RELEASE_DELAY_MS);
            }
            //SERVİS OBJESİ DÖN
            return service;
        } else {
            return services.get(serviceType);
        }
    }

    /**
     * start() runs before createService stores the service, so obtain's early return only sees
     * started services.
     */
    private LifecycleService instantiate(ServiceType serviceType) {

        long start = SystemClock.elapsedRealtime();
        LifecycleService service = serviceType.createService();
        service.start();
        long end = SystemClock.elapsedRealtime();

        return service;
    }
    //SERVICE END

    private Message buildMessage(ServiceType serviceType, int baseInt) {
        Message msg = new Message();
        // Example: base 2000 plus ordinal 1 gives 2001, the same value obtain removes for that
        // type.
        msg.what = baseInt + serviceType.ordinal();
        msg.obj = serviceType;
        return msg;
    }

    //HANDLER START
    class ThreadServiceHandler extends Handler {

        //CONSTRUCTOR
        ThreadServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            //SERVİS OLUŞTURMA
            if(msg.what >= MSG_BASE && msg.what  <= MSG_MAX) {
                // Runs on this handler's looper, so creation, and with it start(), happens on that
                // thread when this message arrives first.
                createService((ServiceType) msg.obj);
            }
            //SERVİS TEMİZLEME
            else if(msg.what == MSG_RELEASE) {
                LifecycleService service = (LifecycleService) msg.obj;
                // stop() is called on the looper chosen at creation, and the service stays cached
                // in the map.
                service.stop();
            }
        }
    }
    //HANDLER END
}
