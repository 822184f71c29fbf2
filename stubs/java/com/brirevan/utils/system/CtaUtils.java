// Stand-in for the watch maker's shared utils library (com.brirevan.utils.system.CtaUtils): whether the system runs
// with CTA (network permission) rules, from ro.cta_enabled.
package com.brirevan.utils.system;

public class CtaUtils {

    public static boolean isSystemSupportCta() {
        return "1".equals(SystemPropertyUtil.get("ro.cta_enabled", "0"));
    }
}
