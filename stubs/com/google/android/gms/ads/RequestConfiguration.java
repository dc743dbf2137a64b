// Stand-in for AdMob's RequestConfiguration: holds the tags the app sets.
package com.google.android.gms.ads;

/**
 * Unlike AdMob's class, this stub keeps only these two tags and offers no getters to read them
 * back.
 */
public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE = 0;
    private static final int UNSPECIFIED = -1;

    private final int childDirected;
    private final int underAgeOfConsent;

    RequestConfiguration(int childDirected, int underAgeOfConsent) {
        this.childDirected = childDirected;
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(childDirected).setTagForUnderAgeOfConsent(underAgeOfConsent);
    }

    public static class Builder {
        private int childDirected = UNSPECIFIED;
        private int underAgeOfConsent = UNSPECIFIED;

        public Builder setTagForChildDirectedTreatment(int tag) {
            childDirected = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            underAgeOfConsent = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(childDirected, underAgeOfConsent);
        }
    }
}
