/*
 * Picks up SMS Retriever broadcasts, pulls a one-time code of four or more digits out of the
 * message text, and hands it over by writing the static ActOrangeSplash.smsOtpNumber field. A
 * successful retrieval stores the extracted code, which is an empty string when no pattern
 * matches. A timeout clears the field. Any other status leaves whatever value the field already
 * held.
 */
package com.briverix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.welritro.cms.front.and.ActOrangeSplash;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * Four or more digits ending at a word boundary and followed by whitespace; the whitespace
     * lands in group 1, so callers use group 0 and trim it.
     */
    private static String smsOTPRegex_number_string = "\\d{4,}\\b(\\s+)";
    private static String smsOTPRegex_number = "\\d{4,}\\b";
    /**
     * Whitespace followed by four or more digits that end the input, with only the digits in group
     * 1; without MULTILINE, $ also accepts a single final line terminator.
     */
    private static String smsOTPRegex_string_number = "\\s+(\\d{4,}" + "$" + ")";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras;
        String smsOTPNumber = "";
        System.out.println("ggggggggggggg:::INTENT::" + intent.getAction());
        // Broadcasts with any other action are ignored entirely.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            // Get the SMS message.
            extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            // Status codes other than the two handled fall through silently.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String smsBody = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // A message with no qualifying number yields an empty string here.
                    smsOTPNumber = getOTPFromSMS(smsBody).trim();
                    ActOrangeSplash.smsOtpNumber = smsOTPNumber;
                    System.out.println("ggggggggggggg:::SMS::");
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    System.out.println("ggggggggggggg:::TIMEOUT::");
                    ActOrangeSplash.smsOtpNumber = "";
                    break;
            }
        }
    }

    // Tries the patterns in turn: number at the end, number followed by whitespace, any number of four or more digits.
    public static String getOTPFromSMS(String message) {
        String smsOTPVal = "";
        Pattern pattern;
        boolean matchFound_number_string = false;
        boolean matchFound_number = false;
        boolean matchFound_string_number = false;
        Matcher mMatcher;

        // Example "Your code is 123456" matches here with group 1 "123456".
        pattern = Pattern.compile(smsOTPRegex_string_number);
        mMatcher = pattern.matcher(message);
        matchFound_string_number = mMatcher.find();
        if (!matchFound_string_number) {
            // Example "Code 4821 expires" fails the end-anchored pattern but matches "4821 " here.
            pattern = Pattern.compile(smsOTPRegex_number_string);
            mMatcher = pattern.matcher(message);
            matchFound_number_string = mMatcher.find();
            if (!matchFound_number_string) {
                // Example "OTP:98765." fails both earlier patterns, because the digits neither end
                // the text nor precede whitespace, and matches "98765" here.
                pattern = Pattern.compile(smsOTPRegex_number);
                mMatcher = pattern.matcher(message);
                matchFound_number = mMatcher.find();
            }
        }
        if (mMatcher != null && (matchFound_string_number || matchFound_number_string || matchFound_number)) {
            if (mMatcher.group() != null && mMatcher.group().length() > 1) {
                if (matchFound_string_number) {
                    // Group 1 holds only the digits, so the leading whitespace of the full match
                    // is dropped.
                    smsOTPVal = mMatcher.group(1).trim();
                } else if (matchFound_number_string) {
                    // The full match carries trailing whitespace, which trim strips.
                    smsOTPVal = mMatcher.group(0).trim();
                } else if (matchFound_number) {
                    smsOTPVal = mMatcher.group(0).trim();
                }
            }
        }
        return smsOTPVal;
    }
}
