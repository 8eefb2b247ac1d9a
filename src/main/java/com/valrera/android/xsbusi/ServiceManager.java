/*
 * Keeps one instance of each of five services, keyed by class name, and hands them out by class.
 * The singleton's constructor fills the static map, so getService returns null until getInstance
 * has run once. It also returns null for any service whose construction failed. checkService walks
 * the services in registration order on a background thread, and for each one checks for a config
 * update and waits for it before moving to the next.
 */
package com.valrera.android.xsbusi;

import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.service.WithdrawServiceV3;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceManager {

    public static ServiceManager serviceManager;

    public static synchronized ServiceManager getInstance() {
        if (serviceManager == null) {
            serviceManager = new ServiceManager();
        }
        return serviceManager;
    }

    /**
     * Set on the first check run, so later checkService calls start a thread that returns at once.
     */
    private static volatile boolean hasCheck;

    private ServiceManager() {
        init();
    }

    /**
     * A LinkedHashMap keeps insertion order, so checks run for RedPacket, GameData, Time, Withdraw
     * and then InitConfig.
     */
    private static Map<String, BaseService> serviceMap = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends BaseService> T getService(Class<T> tClass) {
        // The cast matches because each entry is stored under its own class name.
        return (T) serviceMap.get(tClass.getName());
    }

    /**
     * 初始化
     */
    private void init() {
        registerService(RedPacketService.class);
        registerService(GameDataService.class);
        registerService(TimeService.class);
        registerService(WithdrawServiceV3.class);
        registerService(InitConfigService.class);
    }

    private <T extends BaseService> void registerService(Class<T> clz) {
        try {
            // newInstance needs an accessible no-argument constructor. If construction throws, the
            // class simply has no entry.
            serviceMap.put(clz.getName(), clz.newInstance());
        } catch (Exception e) {
        }
    }


    /**
     * 检查配置
     */
    public void checkService() {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (hasCheck) {
                        return;
                    }
                    hasCheck = true;
                    for (Map.Entry<String, BaseService> entry : serviceMap.entrySet()) {
                        BaseService baseService = entry.getValue();
                        baseService.checkConfigUpdate();
                        // Waiting inside the loop makes the updates run one after another rather
                        // than in parallel.
                        baseService.waitForUpdate();
                    }
                } catch (Exception e) {
                    XSSDKDebug.onError("ERROR_ServiceManager_checkService", e);
                }
            }
        }.start();
    }

}
