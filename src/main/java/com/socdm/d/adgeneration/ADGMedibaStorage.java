/*
 * Subclass whose tracked keys and lifetimes go under "ADG_MEDIBA"; a key with 0 is stored without
 * expiry.
 */
package com.socdm.d.adgeneration;

import android.content.Context;

public class ADGMedibaStorage extends ADGBaseStorage {

    public ADGMedibaStorage(Context context) {
        super(context);
        prefKey = "ADG_MEDIBA";
    }

    @Override
    final void initDefaults() {
        settings.put("MNS_u", 0);
        settings.put("MNS_o", 0);
        settings.put("kl_segs", 1);
        settings.put("mns_at", 30);
        settings.put("mns_at_q", 2);
        settings.put("mns_at_o", 30);
        settings.put("fq", 0);
    }
}
