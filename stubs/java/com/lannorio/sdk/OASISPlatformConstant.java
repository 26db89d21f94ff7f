// Stand-in for the Oasis platform SDK's constants: the languages it offers.
package com.lannorio.sdk;

public class OASISPlatformConstant {
    public enum Language {
        EN, ZH_CN, ZH_TW, JA, KO
    }
}
