/*
 * Validates identity card numbers of 15 or 18 characters. isValidIdCard is the only public entry
 * point and accepts only status 0 from validateIdCard. validateIdCard checks length, digits and
 * the embedded birth date, and for 18 characters also the checksum, using isNumeric, isValidDate
 * and checkIdChecksum as helpers. Each check stops at the first failure and returns its own status
 * code.
 */
package com.just.cwj.mrwclient.plusin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class IdCardUtils {

    /**
     * Null, wrong length, non-digits, an impossible birth date or a bad checksum all give false.
     */
    public static boolean isValidIdCard(String id) {
        boolean isValid = false;
        int status = validateIdCard(id);
        if (status == 0) {
            isValid = true;
        }
        return isValid;
    }

    private static boolean isValidDate(String year, String month, String day) {
        String dateText;
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            dateText = new StringBuilder(String.valueOf(year)).append(month).append(day).toString();
            // Strict parsing makes out-of-range fields, such as month 13 or day 30 of February,
            // throw ParseException, which leaves flag false.
            sdf.setLenient(false);
            sdf.parse(dateText);
            flag = true;
        } catch (ParseException ignored) {
        }
        return flag;
    }

    // The weighted sum of all 18 characters ('X' counts as 10) must be 1 modulo 11.
    private static boolean checkIdChecksum(String id) {
        boolean flag = false;
        if (id == null || "".equals(id)) {
            return flag;
        }
        int[] coefficient = { 7, 9, 10, 5, 8, 4, 2, 1, 6,
                3, 7, 9, 10, 5, 8, 4, 2, 1 };
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 18; i++) {
                // Characters are compared by code: 88 is 'X' and counts as 10, and 48 to 57 are
                // the digits '0' to '9', so subtracting 48 gives the digit value. Any other
                // character, including a lowercase 'x', fails at once.
                int t = id.charAt(i);
                if (t == 88) {
                    t = 10;
                } else if (t > 57 || t < 48) {
                    return flag;
                } else {
                    t -= 48;
                }
                sum = sum + t * coefficient[i];
            }
            // Example: a weighted sum of 100 gives 100 % 11 = 1 and passes, while 101 gives 2 and
            // fails.
            if (sum % 11 == 1) {
                flag = true;
            }
        }
        return flag;
    }

    // Status: 0 valid, 1 wrong length, 2 invalid birth date, 3 wrong checksum, 4 error, 5 not numeric.
    private static int validateIdCard(String idCard) {
        int status;
        try {
            if (idCard == null
                    || (idCard.length() != 15 && idCard.length() != 18)) {
                status = 1;
            } else {
                if (idCard.length() == 15) {
                    if (!isNumeric(idCard)) {
                        status = 5;
                        return status;
                    }
                    // A 15-character number holds a two-digit year at positions 6 and 7, so "19"
                    // is put in front to form a four-digit year; no checksum is checked for this
                    // length.
                    if (!isValidDate("19" + idCard.substring(6, 8),
                            idCard.substring(8, 10),
                            idCard.substring(10, 12))) {
                        status = 2;
                        return status;
                    }
                }
                if (idCard.length() == 18) {
                    // Only the first 17 characters must be digits, so only the last one can be 'X'
                    // by the time checkIdChecksum runs.
                    if (!isNumeric(idCard.substring(0, 17))) {
                        status = 5;
                        return status;
                    }
                    // The 18-character layout holds a four-digit year at positions 6 to 9, then
                    // the month and day.
                    if (!isValidDate(idCard.substring(6, 10),
                            idCard.substring(10, 12),
                            idCard.substring(12, 14))) {
                        status = 2;
                        return status;
                    }

                    if (!checkIdChecksum(idCard)) {
                        status = 3;
                        return status;
                    }
                }
                status = 0;
            }
        } catch (Exception e) {
            // Any unexpected exception during the checks is reported as status 4 instead of being
            // thrown.
            status = 4;
        }
        return status;
    }

    private static boolean isNumeric(String numericStr) {
        boolean flag = false;
        try {
            // Long.parseLong serves as the digit test; 17 digits always fit in a long, so the
            // length of the 18-character prefix cannot make it fail.
            Long.parseLong(numericStr);
            flag = true;
        } catch (NumberFormatException ignored) {
        }
        return flag;
    }

}
