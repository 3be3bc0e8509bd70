/*
 * Reports which loader platform the common code runs on, hard-wired to always return "neoforge".
 */
package architectury_inject_violetquest_common_302bf92a314e49c2890a05e9a3033226_67b5f0d185fdb3a0566965b13c5cd32aff8a1aec0aaa8fe53227fcfa97a01520violetquestcommon001devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
