/*
 * Maps each service kind to its implementation class and handler thread; createService uses the
 * no-argument constructor and returns null if that throws.
 */
package com.ixvonix.lib;

public enum ServiceType2 {
    SERVICE_LOG(AnalyticsService.class, Service2.ThreadType.WORK_THREAD);

    private ServiceType2(Class implClass, Service2.ThreadType threadType) {
        this.implClass = implClass;
        this.threadType = threadType;
    }

    private Service2.ThreadType threadType;
    private Class implClass;

    public <T extends Service2> T createService() {
        try {
            return (T) implClass.newInstance();
        } catch (Exception e) {
        }
        return null;
    }

    public Service2.ThreadType getThreadType() {
        return threadType;
    }
}
