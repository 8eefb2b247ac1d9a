/*
 * Keeps the user's bean balance and fjAmount in a UserAccount config. Each change is saved through
 * restoreConfig, and balance changes are also pushed to the bridge as a "beans_add_sync" callback.
 * Daily gains are kept as one JSON record in DataCenter, tied to a day string from TimeService and
 * discarded when that day changes. Red packet close counts and random counts live only in static
 * in-memory maps. A video reward is staged by onVideoReward and shown later by onRewardVideoOver,
 * which then clears it.
 */
package com.valrera.android.xsbusi.service;

import android.text.TextUtils;

import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.UserAccount;
import com.valrera.android.xsbusi.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameDataService extends BaseService<UserAccount> {

    /**
     * DataCenter key whose non-empty value means the server has already accepted a binding.
     */
    private static final String TFJID = "tfjid";
    public static final String RED_BEANS_GAIN_RECORD = "red_bean_record";
    public static final String RED_BEANS_GAIN_DATE = "red_bean_date";

    public static final String KEY_PREFIX_RED_CLOSE = "red_close_";
    /**
     * Same string as RED_BEANS_GAIN_RECORD, so it serves as the DataCenter key for the record, as
     * the total's key inside the JSON, and as the per-id prefix (id 7 gives "red_bean_record7").
     */
    public static final String RED_BEANS_GAIN_RECORD_PREFIX = "red_bean_record";

    /**
     * Held in memory only, keyed by "red_close_" plus the id, so counts start empty on each
     * process start.
     */
    public static Map<String, Integer> closeRecord = new HashMap<>();
    /**
     * Produces the day string used to decide whether the stored gain record still belongs to
     * today.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
    private static Map<Integer, Integer> randomCount = new HashMap<>();
    // Pending reward shown as a toast once the reward video has finished
    private static int fjReward = 0;

    /**
     * Keeps a config the base class already holds and only creates a default UserAccount when
     * there is none.
     */
    public GameDataService() {
        if (null == config) {
            config = new UserAccount();
        }
    }

    @Override
    public void checkConfigUpdate() {

    }


    /**
     * Empty strings leave the current values unchanged, but the config is saved either way.
     */
    public void init(String beans, String fjBeans) {
        if (!TextUtils.isEmpty(beans)) {
            this.config.amount = Utils.getIntValue(beans);
        }
        if (!TextUtils.isEmpty(fjBeans)) {
            this.config.fjAmount = Utils.getIntValue(fjBeans);
        }
        restoreConfig();
    }

    public int getAmount() {
        return this.config.amount;
    }

    /**
     * Adds to the balance first, then counts the same amount in today's gain for advId.
     */
    public synchronized void onReward(int advId, int amount) {
        onAmountAdd(amount);
        addTodayGain(advId, amount);
    }

    public void onWithdrawBack(int value) {
        onAmountAdd(value);
    }

    /**
     * Subtracts by passing the negated value through the same path as a reward.
     */
    public void onWithdraw(int value) {
        onAmountAdd(-value);
    }

    /**
     * The config is saved before notifying the bridge, and bridge errors are swallowed, so the new
     * balance stays even if the callback fails.
     */
    private void onAmountAdd(int amount) {
        this.config.amount += amount;
        restoreConfig();

        try {
            JSONObject data = new JSONObject();
            data.put("addAmount", amount);
            data.put("userAmount", this.config.amount);
            BridgeHelper.getBridge().XSSdkCallback("beans_add_sync", data.toString());
        } catch (Exception e) {

        }

    }

    /**
     * Returns 0 for an id that was never set.
     */
    public static int getRedPacketCloseCount(int id) {
        String key = KEY_PREFIX_RED_CLOSE + id;
        int count = 0;
        if (closeRecord.containsKey(key)) {
            count = closeRecord.get(key);
        }
        return count;
    }

    public static void setRedPacketCloseCount(int id, int count) {
        closeRecord.put(KEY_PREFIX_RED_CLOSE + id, count);
    }

    public static void clearRedPacketCloseCount(int id) {
        closeRecord.put(KEY_PREFIX_RED_CLOSE + id, 0);
    }

    /**
     * Bumps both the per-id entry and the daily total, then saves; e.g. id 2, value 5 on
     * {"red_bean_record":10} gives {"red_bean_record":15,"red_bean_record2":5}. Errors are ignored
     * and nothing is saved.
     */
    public static void addTodayGain(int id, int value) {
        try {
            String data = getGainRecord();
            JSONObject jsonObject = new JSONObject(data);
            int idGain = jsonObject.optInt(RED_BEANS_GAIN_RECORD_PREFIX + id, 0);
            int dayGain = jsonObject.optInt(RED_BEANS_GAIN_RECORD, 0);
            jsonObject.put(RED_BEANS_GAIN_RECORD_PREFIX + id, idGain + value);
            jsonObject.put(RED_BEANS_GAIN_RECORD, dayGain + value);
            saveGainRecord(jsonObject.toString());
        } catch (Exception e) {

        }
    }


    public static int getTodayGain(int id) {
        try {
            String data = getGainRecord();
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.optInt(RED_BEANS_GAIN_RECORD_PREFIX + id, 0);
        } catch (Exception e) {

        }
        // A failed read yields Integer.MAX_VALUE rather than 0.
        return Integer.MAX_VALUE;
    }

    public static int getTodayGain() {
        try {
            String data = getGainRecord();
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.optInt(RED_BEANS_GAIN_RECORD, 0);
        } catch (Exception e) {

        }
        return Integer.MAX_VALUE;
    }

    // Returns today's record; a stored record from another day is discarded
    private static String getGainRecord() {
        String recordData = null;
        TimeService timeService = ServiceManager.getService(TimeService.class);
        String curDate = sdf.format(new Date(timeService.getCurrentTime()));

        // With no stored date this is null, so the first call takes the reset branch.
        String dateData = DataCenter.getString(RED_BEANS_GAIN_DATE, null);
        if (curDate.equals(dateData)) {
            recordData = DataCenter.getString(RED_BEANS_GAIN_RECORD, "{}");
        } else {
            // Starting a new day drops the old record and stamps today's date, so the caller gets
            // "{}".
            DataCenter.remove(RED_BEANS_GAIN_RECORD);
            DataCenter.putString(RED_BEANS_GAIN_DATE, curDate);
        }
        // A stored empty string is also treated as an empty record.
        if (TextUtils.isEmpty(recordData)) {
            recordData = "{}";
        }
        return recordData;
    }

    private static void saveGainRecord(String data) {
        TimeService timeService = ServiceManager.getService(TimeService.class);
        String curDate = sdf.format(new Date(timeService.getCurrentTime()));
        // The date is rewritten on every save so the record stays tied to the day it was written.
        DataCenter.putString(RED_BEANS_GAIN_DATE, curDate);
        DataCenter.putString( RED_BEANS_GAIN_RECORD, data);

    }

    public static int getRandomCount(int key) {
        if (randomCount.get(key) == null) return 0;
        return randomCount.get(key);
    }

    public static void setRandomCount(int key, int value) {
        randomCount.put(key, value);
    }


    /**
     * Sends the binding request only while no tfjid is stored. Because the id is stored only on
     * success, a failed request is retried on the next call. The returned JSON never includes the
     * id, and the method returns "" if building it fails.
     */
    public String bindUserInfo(String id) {
        try {
            String tfjid = DataCenter.getString(TFJID, "");
            if (TextUtils.isEmpty(tfjid)) {
                Map<String, Object> params = new HashMap<>();
                params.put("deviceId", UnityNative.getTdid());
                params.put("tfjId", id);
                // The request completes asynchronously, so this method returns before the id is
                // stored.
                postRequest("tfj/user", params, new RequestHandler<BaseRespBean>() {
                    @Override
                    public void onPostRequestSuccess(String action, BaseRespBean result, String openid) {
                        DataCenter.putString(TFJID, id);
                    }

                    @Override
                    public void onPostRequestFail(String action, int code, String message) {

                    }

                    @Override
                    public void onPostRequestServerError(String action, String code, String message) {

                    }
                });
            }
        } catch (Exception e) {

        }
        try {
            JSONObject data = new JSONObject();
            data.put("userId", UnityNative.getUdid());
            data.put("deviceid", UnityNative.getTdid());
            data.put("wx_uname", UnityNative.getUserWxName());
            data.put("wx_uavatar", UnityNative.getUserWxAvatar());
            return data.toString();
        } catch (Exception e) {

        }
        return "";
    }


    /**
     * totalFjAmount replaces the total rather than adding to it. reward waits for
     * onRewardVideoOver.
     */
    public void onVideoReward(int totalFjAmount, int reward) {
        updateFjAmount(totalFjAmount);
        fjReward = reward;
    }


    /**
     * Replaces the total and saves it.
     */
    public void updateFjAmount(int totalFjAmount) {
        this.config.fjAmount = totalFjAmount;
        restoreConfig();
    }

    public int getFjAmount() {
        return this.config.fjAmount;
    }

    /**
     * Does nothing when no reward is pending. fjReward is reset even if a callback throws, so the
     * toast is not repeated on the next call.
     */
    public static void onRewardVideoOver() {
        if (fjReward > 0) {
            try {
                JSONObject data = new JSONObject();
                data.put("msg", "视频观看成功，获得" + fjReward + "福券");
                BridgeHelper.getBridge().XSSdkCallback("toast", data.toString());

                WithdrawServiceV3 withdrawService = ServiceManager.getService(WithdrawServiceV3.class);
                // The withdraw_redot callback is sent only when WithdrawServiceV3 reports a
                // withdraw item.
                if (withdrawService.hasWithdrawItem()) {
                    BridgeHelper.getBridge().XSSdkCallback("withdraw_redot", "{}");
                }
            } catch (Exception e1) {

            }
            fjReward = 0;
        }
    }
}
