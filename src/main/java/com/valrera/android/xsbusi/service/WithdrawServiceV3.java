/*
 * Fetches withdraw items through the withdraw/items action and reports whether the player's
 * fjAmount from GameDataService covers any item's need.
 */
package com.valrera.android.xsbusi.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valrera.android.xsbusi.ServiceManager;

/**
 * Its config is the server's withdraw items: {"items": [{"id": 1, "need": 3000}]}.
 */
public class WithdrawServiceV3 extends BaseService<JSONObject> {

    /**
     * True when the player's fjAmount reaches an item's need.
     */
    public boolean hasWithdrawItem() {
        if (config == null || config.getJSONArray("items") == null) {
            return false;
        }
        int fjAmount = ServiceManager.getService(GameDataService.class).getFjAmount();
        JSONArray items = config.getJSONArray("items");
        for (int i = 0; i < items.size(); i++) {
            // getIntValue yields 0 for an item without need, so such an item always counts as
            // reachable. For example, needs of 3000 and 5000 with an fjAmount of 3200 return true
            // at the first item.
            if (items.getJSONObject(i).getIntValue("need") <= fjAmount) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getRequestAction() {
        return "withdraw/items";
    }
}
