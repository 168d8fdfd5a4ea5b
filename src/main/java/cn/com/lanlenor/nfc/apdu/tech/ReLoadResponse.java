/*
 * Carries a single enabled flag, which the instance initializer sets to true for every instance,
 * with a getter and toString.
 */
package cn.com.lanlenor.nfc.apdu.tech;

import cn.com.lanlenor.nfc.apdu.ApduResponse;

public class ReLoadResponse implements ApduResponse {

    private boolean enabled;

    {
        enabled = true;
    }

    /**
     * 是否启用
     */
    public final boolean getEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "ReLoadResponse [isEnable=" + enabled + "]";
    }

}
