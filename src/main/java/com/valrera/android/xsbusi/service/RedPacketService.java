/*
 * A service that never fetches a config, since it keeps the default null action. Its game-creation
 * hook calls XSBusi.checkService.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.XSBusi;

public class RedPacketService extends BaseService<Object> {

    /**
     * The game's main activity is created: the services' config check starts.
     */
    public void onGameCreate() {
        XSBusi.checkService();
    }
}
