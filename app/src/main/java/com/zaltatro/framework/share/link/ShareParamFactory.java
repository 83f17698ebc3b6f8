/*
 * Builds the parameter maps that ShareLinkFetcher.fetchLink sends as the link request body. Both
 * maps carry the share target in "type" and tell the list kind apart by "kind": "userlist" or
 * "bills".
 */
package com.zaltatro.framework.share.link;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the share link of a list: a user's own list, or a list of the catalogue (bills).
 */
public class ShareParamFactory {

    /**
     * A user's list is identified by suid and slid together with bills_type; there is no bills_id
     * key.
     */
    public static Map<String, Object> createUserListParam(String shareType, String billsType, String displayName,
                                                          int suid, int slid) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", shareType);
        params.put("kind", "userlist");
        params.put("bills_type", billsType);
        params.put("name", displayName);
        params.put("suid", suid);
        params.put("slid", slid);
        return params;
    }

    /**
     * A catalogue list is identified by bills_id, with ctype passed on unchanged; each call
     * returns a new mutable map.
     */
    public static Map<String, Object> createBillsParam(String shareType, int billsId, String billsType,
                                                       String displayName, int ctype) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", shareType);
        params.put("kind", "bills");
        params.put("bills_id", billsId);
        params.put("bills_type", billsType);
        params.put("name", displayName);
        params.put("ctype", ctype);
        return params;
    }
}
