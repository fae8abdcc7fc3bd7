// Stand-in for Google's consent library, which no registry here serves: the user's ads choice.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
