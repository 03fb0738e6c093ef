/*
 * Storage settings under the "ADG_SO" key, with the SOC and mns_at_q_ssp entries defaulting to 0.
 */
package com.socdm.d.adgeneration;

import android.content.Context;

public class ADGSOStorage extends ADGBaseStorage {
    public ADGSOStorage(Context con){
        super(con);
        prefKey = "ADG_SO";
    }

    @Override
    final void initDefaults() {
        settings.put("SOC", 0);
        settings.put("mns_at_q_ssp", 0);
    }
}
