// Stand-in for the Oasis platform SDK's currency codes.
package com.lannorio.sdk;

public enum CurrencyCode {
    USD
}
