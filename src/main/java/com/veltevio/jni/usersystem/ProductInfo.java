/*
 * Turns the purchase description from the C++ game into plain public fields. parse requires both
 * the roleInfo and itemInfo objects and throws JSONException if either is missing. Fields inside
 * them are read with opt getters, so a missing or mistyped field becomes 0 or "" instead of
 * failing.
 */
package com.veltevio.jni.usersystem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product the C++ game buys: {"roleInfo":{...},"itemInfo":{...}}, keys = field names.
 * amount is kept as the text the game sent (yuan, may have decimals).
 */
public class ProductInfo {
    public RoleInfo roleInfo;
    public ItemInfo itemInfo;

    /**
     * Throws JSONException when the text is not a JSON object or either nested key is missing or
     * not an object.
     */
    public static ProductInfo parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        ProductInfo info = new ProductInfo();
        info.roleInfo = RoleInfo.parse(obj.getJSONObject("roleInfo"));
        info.itemInfo = ItemInfo.parse(obj.getJSONObject("itemInfo"));
        return info;
    }

    public static class RoleInfo {
        public int zoneID;
        public String roleID;
        public int roleLevel;
        public String roleName;

        /**
         * Entry point for a role passed on its own as text; it throws only when the text is not a
         * JSON object.
         */
        public static RoleInfo parse(String json) throws JSONException {
            return parse(new JSONObject(json));
        }

        static RoleInfo parse(JSONObject obj) {
            RoleInfo info = new RoleInfo();
            // optInt also converts numeric strings, so "12" and 12 both give 12, while "abc" gives
            // 0.
            info.zoneID = obj.optInt("zoneID");
            info.roleID = obj.optString("roleID");
            info.roleLevel = obj.optInt("roleLevel");
            info.roleName = obj.optString("roleName");
            return info;
        }
    }

    public static class ItemInfo {
        public String productName;
        public String productID;
        public String orderID;
        public String amount;
        public int gold;
        public String notifyURL;
        public String notifyParams;

        static ItemInfo parse(JSONObject obj) {
            ItemInfo info = new ItemInfo();
            info.productName = obj.optString("productName");
            info.productID = obj.optString("productID");
            info.orderID = obj.optString("orderID");
            // A JSON number such as 6.5 is read as the text "6.5".
            info.amount = obj.optString("amount");
            // optInt truncates decimals, so 12.7 becomes 12.
            info.gold = obj.optInt("gold");
            info.notifyURL = obj.optString("notifyURL");
            info.notifyParams = obj.optString("notifyParams");
            return info;
        }
    }
}
