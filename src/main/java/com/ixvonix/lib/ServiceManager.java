/*
 * Lazily creates and caches one service per ServiceType2, either in the background through a
 * handler message or synchronously when get() comes first. Each type's thread setting chooses
 * between a dedicated work_thread looper and the main looper. start() runs on whichever thread
 * creates the service. A release message then calls stop() on the handler thread ten seconds
 * later, and the instance stays in the map afterwards.
 */
package com.ixvonix.lib;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AYNI ŞEKİLDE YENİ İMPLEMANTASYONLAR EKLENECEKSE
 * SERVUCE TYPE ENUM a yeni tipleri eklemek yeterli.
 */

public class ServiceManager {
    private static final String SERVICE_MANAGER_TAG = "ServiceManager";
    /**
     * Creation messages use what = 2000 + ordinal, so SERVICE_LOG (ordinal 0) gives 2000; up to
     * 1000 types fit before MSG_MAX, and release uses 3000, outside that range.
     */
    private static final int MSG_BASE = 2000;
    private static final int MSG_MAX = 2999;
    private static final int MSG_RELEASE = 3000;
    /**
     * Time from creating a service to calling its stop().
     */
    private static final int RELEASE_DELAY_MS = 10 * 1000;
    private static final int DEFAULT_LIMIT = 20;
    /**
     * Built when the class loads, which also starts the work thread.
     */
    private static ServiceManager INSTANCE = new ServiceManager();
    //HANDLERS
    private ServiceHandler workHandler;
    private ServiceHandler mainHandler;
    //SERVICES DICTIONARY
    private Map<ServiceType2, Service2> services = new ConcurrentHashMap<>();

    //CONSTRUCTOR
    private ServiceManager() {
        // The work thread is never quit here, so its looper stays alive with the process.
        HandlerThread serviceWorkThread = new HandlerThread("work_thread");
        serviceWorkThread.start();
        workHandler = new ServiceHandler(serviceWorkThread.getLooper());
        mainHandler = new ServiceHandler(Looper.getMainLooper());
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public Handler getHandler(ServiceType2 service2) {
        if(service2.getThreadType() == Service2.ThreadType.MAIN_THREAD) {
            return mainHandler;
        } else {

            return workHandler;
        }
    }

    //SERVICE START
    public void dispatch(ServiceType2 service2) {
        // Queues a creation request; if the service already exists by the time it is handled,
        // createService just returns the mapped instance.
        if(service2.getThreadType() == Service2.ThreadType.MAIN_THREAD) {
            mainHandler.sendMessage(buildMessage(service2, MSG_BASE));
        } else {
            workHandler.sendMessage(buildMessage(service2, MSG_BASE));
        }
    }

    /**
     * Unchecked cast: the caller's target type must match the class registered for this type in
     * ServiceType2.
     */
    public static <T extends Service2> T get(ServiceType2 service2) {
        return getInstance().obtain(service2);
    }

    private <T extends Service2> T obtain(ServiceType2 serviceType2) {
        //SERVICE VAR MI BAK
        Service2 service = services.get(serviceType2);
        //Servis varsa
        if (service != null) {
            //SERVİS DÖN
            return (T) service;
        }

        //SERVİS YOKSA ÖNCEKİ KAYNAKLARI TEMİZLE
        if(serviceType2.getThreadType() == Service2.ThreadType.MAIN_THREAD) {
            // Cancels a still-queued creation for this type because the service is built here
            // instead. A request already being handled competes for the synchronized
            // createService, and the loser returns the mapped instance.
            mainHandler.removeMessages(MSG_BASE + serviceType2.ordinal());
        } else {
            workHandler.removeMessages(MSG_BASE + serviceType2.ordinal());
        }

        //VE CREATE SERVİS
        return (T) createService(serviceType2);
    }

    //CREATE EDER
    synchronized private Service2 createService(ServiceType2 serviceType2) {
        //Servis oluşturulmaamışsa kontrol etmek istiyoruz
        if (services.get(serviceType2) == null) {
            // The synchronized check-then-create keeps one instance per type when a handler
            // message and a get() arrive together. start() runs while the lock is held, so other
            // creations wait for it.
            Service2 service;
            //INSTANCE YOK OLUŞTURUYORUZ
            service = instantiate(serviceType2);
            //DİCT E EKLEDİK
            services.put(serviceType2, service);
            //DESTROY HANDLER OLUŞTURDUK
            Message msgRelease = new Message();
            // The release message carries the service object itself, so the handler can call
            // stop() without a map lookup.
            msgRelease.what = MSG_RELEASE;
            msgRelease.obj = service;
            //10 SANİYE SONRA TEMİZLE
            if(serviceType2.getThreadType() == Service2.ThreadType.MAIN_THREAD) {
                mainHandler.sendMessageDelayed(msgRelease, RELEASE_DELAY_MS);
            } else {
                workHandler.sendMessageDelayed(msgRelease, RELEASE_DELAY_MS);
            }
            //SERVİS OBJESİ DÖN
            return service;
        } else {
            return services.get(serviceType2);
        }
    }

    /**
     * Builds the object through the enum and starts it before createService puts it in the map, so
     * the fast path in obtain only finds started services.
     */
    private Service2 instantiate(ServiceType2 serviceType2) {

        long start = SystemClock.elapsedRealtime();
        Service2 service = serviceType2.createService();
        service.start();
        long end = SystemClock.elapsedRealtime();

        return service;
    }
    //SERVICE END

    private Message buildMessage(ServiceType2 service2, int baseInt) {
        Message msg = new Message();
        // Same arithmetic that obtain uses to cancel the message, e.g. 2000 + 0 for SERVICE_LOG.
        msg.what = baseInt + service2.ordinal();
        msg.obj = service2;
        return msg;
    }

    //HANDLER START
    class ServiceHandler extends Handler {

        //CONSTRUCTOR
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            //SERVİS OLUŞTURMA
            if(msg.what >= MSG_BASE && msg.what  <= MSG_MAX) {
                // Runs createService on this handler's thread, so a work-thread type's start()
                // runs on work_thread when this message wins.
                createService((ServiceType2) msg.obj);
            }
            //SERVİS TEMİZLEME
            else if(msg.what == MSG_RELEASE) {
                Service2 service = (Service2) msg.obj;
                // Only stop() is called; the service is not removed from the map.
                service.stop();
            }
        }
    }
    //HANDLER END
}
