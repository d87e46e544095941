// Stand-in for the Android port of libphonenumber: hands on to Google's libphonenumber
// (com.googlecode.libphonenumber), with its own enums of the same constant names.
package io.michaelrocks.libphonenumber.android;

import android.content.Context;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public final class PhoneNumberUtil {
    public enum PhoneNumberType {
        FIXED_LINE, MOBILE, FIXED_LINE_OR_MOBILE, TOLL_FREE, PREMIUM_RATE, SHARED_COST, VOIP,
        PERSONAL_NUMBER, PAGER, UAN, VOICEMAIL, UNKNOWN
    }

    public enum PhoneNumberFormat { E164, INTERNATIONAL, NATIONAL, RFC3966 }

    private final com.google.i18n.phonenumbers.PhoneNumberUtil util =
            com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();

    /**
     * Ignores the context, which the Android port uses to load its metadata from assets; here
     * Google's library loads its own.
     */
    public static PhoneNumberUtil createInstance(Context context) {
        return new PhoneNumberUtil();
    }

    public PhoneNumber parse(CharSequence number, String defaultRegion) throws NumberParseException {
        return util.parse(number, defaultRegion);
    }

    public String getRegionCodeForNumber(PhoneNumber number) {
        return util.getRegionCodeForNumber(number);
    }

    public boolean isValidNumber(PhoneNumber number) {
        return util.isValidNumber(number);
    }

    public PhoneNumberType getNumberType(PhoneNumber number) {
        return PhoneNumberType.valueOf(util.getNumberType(number).name());
    }

    public String format(PhoneNumber number, PhoneNumberFormat format) {
        return util.format(number,
                com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.valueOf(format.name()));
    }
}
