/*
 * Process-wide holder of the VIP contact configuration, parsed with Gson from a JSON string in
 * AppPrefs on first use and then cached in memory. The price getters read the cached contact and
 * fall back to an empty string. onUserChanged clears the stored JSON and refreshes the cache,
 * which posts VipContactUpdateEvent on the default EventBus.
 */
package com.zaltatro.common.utils;

import android.text.TextUtils;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.entity.VipContact;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.event.VipContactUpdateEvent;

import de.greenrobot.event.EventBus;

public class VipContactManager {
    private static VipContactManager instance;
    private VipContact contact = null;

    private VipContactManager() {
    }

    public static VipContactManager getInstance() {
        if (instance == null) {
            synchronized (VipContactManager.class) {
                if (instance == null) {
                    instance = new VipContactManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the stored JSON first, so the reload that follows parses the cleared value rather
     * than the previous user's contact.
     */
    public void onUserChanged() {
        AppPrefs.saveConfigVipContact("");
        getInstance().reloadContact();
    }

    public String getCarPrice() {
        VipContact contact = getContact();
        if (contact != null) {
            VipContact.Price3 price3 = contact.getPrices3();
            // An empty car price counts as missing and gives an empty string, and the other price
            // getters follow the same rule.
            if (price3 != null && !TextUtils.isEmpty(price3.getCar())) {
                return price3.getCar();
            }
        }
        return "";
    }

    public String getSvipPrice() {
        VipContact contact = getContact();
        if (contact != null) {
            VipContact.Price3 price3 = contact.getPrices3();
            if (price3 != null && !TextUtils.isEmpty(price3.getSvip())) {
                return price3.getSvip();
            }
        }
        return "";
    }

    public String getSuvipPrice() {
        VipContact contact = getContact();
        if (contact != null) {
            VipContact.Price3 price3 = contact.getPrices3();
            if (price3 != null && !TextUtils.isEmpty(price3.getSuvip())) {
                return price3.getSuvip();
            }
        }
        return "";
    }

    public VipContact getContact() {
        // Parsing happens only while the cache is null, so if parsing yields null, every call
        // parses again.
        if (contact == null) {

            contact = GsonHelper.fromJsonClass(AppPrefs.getConfigVipContact(), VipContact.class);
        }
        return contact;
    }

    public void reloadContact() {
        // Only an already cached contact is refreshed and announced; with nothing cached no event
        // is posted, and getContact parses on its next call.
        if (contact != null) {
            contact = GsonHelper.fromJsonClass(AppPrefs.getConfigVipContact(), VipContact.class);
            EventBus.getDefault().post(new VipContactUpdateEvent());
        }
    }
}
