/*
 * Static helpers shared across the mail screens. They cover a single progress dialog held in a
 * static field, centered toasts, date labels for message lists, filtering and copying of Email
 * lists, blacklist checks, MIME header decoding, and quiet-hours minutes kept in a Paper book.
 * showProgress dismisses the held dialog before creating a new one, so the field tracks at most
 * one dialog. formatRelativeDate picks its label through isToday, isYesterday and getMonthName,
 * which rest on DateUtils day boundaries. isQuietHoursActive combines AppConfig flags with the
 * stored start and end minutes.
 */
package unnamed;

import com.albetia.mailhub.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.albetia.mailhub.MailHubApp;
import com.albetia.mailhub.data.entity.BlackContact;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.SignInConfigs;
import com.albetia.mailhub.ui.main.adapter.MailAdapter;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeUtility;

public class AppUtils {

    /**
     * The one dialog this class controls. showProgress replaces it and dismissProgress nulls it,
     * so only the most recent dialog can be closed from here.
     */
    private static ProgressDialog progressDialog;


    public static void showProgress(Context context, String message) {
        try {
            // Closes and forgets any dialog still held, so a new one never orphans one that is
            // showing.
            dismissProgress();
            progressDialog = new ProgressDialog(context, 2131755248);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            // Neither the back key nor a touch outside closes it, so it stays up until
            // dismissProgress runs.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            // Failures are only logged. If show itself threw, the field still holds the new
            // dialog, and the next dismissProgress clears it.
            AppLog2.error("Utils showProgress failed ", e.getMessage());
            e.printStackTrace();
        }
    }


    public static void showLoadingProgress(Context context) {
        showProgress(context, context.getString(2131689669));
    }


    public static void showProgressResource(Context context, int id) {
        showProgress(context, context.getString(id));
    }


    public static void dismissProgress() {
        if (progressDialog != null) {
            try {
                // Errors from dismiss are swallowed, and the field is reset to null either way, so
                // a second call does nothing.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception ex) {
            }
            progressDialog = null;
        }
    }


    public static void showToast(Context context, String message) {

        // Null or empty text and a null context are ignored rather than showing a blank toast.
        if (message == null || message.isEmpty() || context == null) {
            return;
        }

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Centered, then shifted 230 pixels down from the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 230);
        toast.show();
    }


    /**
     * Copies the elements of a list starting at an index into a new list
     *
     * @param index Includes the index
     * @param list  Source list, may be null
     * @param <T>   Generic type
     * @return A new list, empty if the list is null or the index is out of range
     */
    public static <T> List<T> subListFrom(int index, List<T> list) {

        List<T> returned = new ArrayList<>();
        // An index at or past the end gives an empty list. For example, index 2 on [a, b, c, d]
        // copies c and d into the new list.
        if (list == null || index >= list.size()) return returned;

        for (int i = index; i < list.size(); i++) {
            returned.add(list.get(i));
        }

        return returned;
    }


    public static boolean isNetworkAvailable() {
        return BillingManager.getInstance().isAvailable();
    }


    public static String formatFullDate(long millis) {
        // Zero or negative timestamps give an empty string. Otherwise the output is 12-hour time
        // with seconds and AM/PM, followed by day-month-year.
        if (millis <= 0) {
            return "";
        }
        return new SimpleDateFormat("hh:mm:ss a dd-MM-yyyy").format(millis);
    }


    public static String formatRelativeDate(Context ctx, long date) {

        // Non-positive timestamps and a null context both give an empty string.
        if (date <= 0 || ctx == null) {
            return "";
        }

        // Today is checked first and shows only the time, in 24-hour or 12-hour form according to
        // the device setting.
        if (isToday(date)) {
            return (DateFormat.is24HourFormat(ctx) ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm a")).format(date);
        } else if (isYesterday(date)) {
            // Any time from yesterday's midnight up to today's midnight shows one fixed string
            // instead of a time.
            return ctx.getString(2131689788);
        } else if (DateUtils.isDifferentYear(date)) {
            String str_date = new SimpleDateFormat("dd").format(date);
            str_date += " " + getMonthName(ctx, date);
            str_date += ", " + new SimpleDateFormat("yyyy").format(date);
            return str_date;
        } else {
            String str_date = new SimpleDateFormat("dd").format(date);
            str_date += " " + getMonthName(ctx, date);
            return str_date;

        }
    }


    public static String getMonthName(Context ctx, long timeInMillis) {

        Date date = new Date(timeInMillis);
        date.setTime(timeInMillis);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar months run from 0 for January to 11 for December, which matches positions in
        // the string array.
        int month = cal.get(Calendar.MONTH);

        String monthName;
        try {
            // If the array has fewer entries than the month index needs, the numeric index itself
            // is returned, so January would read "0".
            monthName = ctx.getResources().getStringArray(2130903040)[month];
        } catch (ArrayIndexOutOfBoundsException e) {
            monthName = Integer.toString(month);
        }

        return monthName;
    }


    public static boolean isToday(long millis) {
        // Half-open range: midnight today counts as today, and midnight tomorrow does not.
        return DateUtils.getStartOfToday() <= millis && millis < DateUtils.getStartOfTomorrow();
    }


    public static boolean isYesterday(long millis) {
        // Same half-open rule, so a timestamp exactly at today's midnight is today, not yesterday.
        return DateUtils.getStartOfYesterday() <= millis && millis < DateUtils.getStartOfToday();
    }


    public static boolean isAppPurchased() {
        // Purchase state comes only from the stored settings flag.
        return MailHubApp.getInstance().getSettings().getBoolean("IS_APP_PURCHASED");
    }


    public static String getOrEmpty(HashMap<String, String> map, String key) {

        // A missing key and a key mapped to null both end as an empty string. The map itself must
        // be non-null.
        String returned = map.get(key);
        if (returned != null) {
            return returned;
        }

        return "";
    }


    public static boolean isDifferentIgnoreCase(String s1, String s2) {
        // When either string is null or empty the result is false, so an absent value never counts
        // as different.
        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) return false;
        return !s1.equalsIgnoreCase(s2);
    }


    /**
     * Collects every "=?x?y?z?=" encoded word, then replaces each with MimeUtility's result. A
     * failure stops the loop: earlier replacements are kept and the rest stay encoded.
     */
    public static String decodeMimeHeader(String mimeString) {

        // Each group excludes '?', matching the charset, encoding and text parts of an encoded
        // word such as =?UTF-8?B?...?=.
        Pattern mimePattern = Pattern.compile("=\\?([^?]+)\\?([^?]+)\\?([^?]+)\\?=");
        Matcher mimeMatcher = mimePattern.matcher(mimeString);

        ArrayList<String> inStrings = new ArrayList<>();
        while (mimeMatcher.find()) {
            inStrings.add(mimeMatcher.group(0));
        }

        if (inStrings.size() > 0) {

            try {
                for (String s : inStrings) {
                    // String.replace swaps every occurrence, so a repeated encoded word is fully
                    // decoded on its first turn, and later turns find nothing left to replace.
                    mimeString = mimeString.replace(s, MimeUtility.decodeText(s));
                }
            } catch (Exception e) {
            }

        }

        return mimeString;
    }


    // Set alternating list item backgrounds
    public static void setAlternatingBackground(int index, View v, View vDivider) {

        // Both the view and the divider take the background of the row's parity, so a recycled
        // divider never keeps the other parity's.
        if (index % 2 == 0) {
            ViewUtils.setViewsBackground(2131231040, v, vDivider);
        } else {
            ViewUtils.setViewsBackground(R.drawable.bg_item_selector_alt, v, vDivider);
        }
    }


    /**
     * typeClass only fixes T. The returned callback discards every result it receives.
     */
    public static <T> Callback<T> createCallback(Class<T> typeClass){
        return new Callback<T>() {
            @Override
            public void onResult(T res) {

            }
        };
    }


    public static List<Email> filterUnread(List<Email> emailList) {

        List<Email> rtList = new ArrayList<>();
        // Keeps the original order, and emailList must be non-null.
        for (int i = 0; i < emailList.size(); i++) {
            Email e = emailList.get(i);
            if (e.isUnRead) {
                rtList.add(e);
            }
        }

        return rtList;
    }


    public static boolean isBlacklisted(Email e, List<BlackContact> blackContactList) {

        for (BlackContact b : blackContactList) {
            // Sender matching is exact and case-sensitive. An email or entry without an address
            // never matches.
            if (e.fromAddress != null && b.blackEmail != null && e.fromAddress.equals(b.blackEmail)) {
                // Only emails not older than the blacklist entry count
                if (e.dateLong >= b.dateLong) {
                    return true;
                }
            }
        }
        return false;
    }


    public static List<Email> copyEmails(List<Email> fromList) {
        List<Email> returned = new ArrayList<>();

        for (Email e : fromList) {
            // Each element goes through Email's copy constructor instead of being added as the
            // same reference.
            returned.add(new Email(e));
        }

        return returned;
    }


    public static List<BlackContact> toBlackContacts(List<Email> emailList) {
        List<BlackContact> returned = new ArrayList<>();

        for (Email e : emailList) {
            // Each entry takes the email's sender, account and date. As a result, isBlacklisted
            // later applies it only to mail dated at or after that email.
            returned.add(new BlackContact(e.fromAddress, e.accountEmail, e.dateLong));
        }

        return returned;
    }


    public static ArrayList<String> getNearbyEmailIds(MailAdapter adapter, int clickedPosition) {

        // A missing or empty adapter gives null, not an empty list.
        if (adapter == null || adapter.getItemCount() == 0) return null;

        int emailCount = adapter.getEmailCount();

        ArrayList<String> returned = new ArrayList<>();

        // From position 10 onward, the window starts 10 before the click and holds up to 20 ids.
        // Clicking 25 with 100 emails gives positions 15 to 34, while clicking 4 gives positions 0
        // to 14.
        if (clickedPosition >= 10) {
            for (int i = clickedPosition - 10; i < emailCount; i++) {
                returned.add(adapter.getItem(i).emailId);

                if (returned.size() >= 20) {
                    break;
                }
            }

        } else {
            for (int i = 0; i < 15 && i < emailCount; i++) {
                returned.add(adapter.getItem(i).emailId);
            }
        }

        return returned;
    }


    public static int findEmailPosition(MailAdapter adapter, Email email) {

        // No adapter or an empty one gives 0. A non-empty adapter without a match ends with the -1
        // left from indexOfEmail.
        if (adapter == null || adapter.getItemCount() == 0) return 0;

        int positionInAdapter = adapter.indexOfEmail(email);

        // When indexOfEmail reports no position, a linear scan compares emailId values, and the
        // first match wins.
        if (positionInAdapter < 0) {
            // Try searching traditional way
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (email != null && adapter.getItem(i) != null
                        && email.emailId.equals(adapter.getItem(i).emailId)) {
                    positionInAdapter = i;
                    break;
                }
            }
        }

        return positionInAdapter;
    }


    public static ArrayList<String> firstEmailIds(List<Email> emailList, int count) {

        ArrayList<String> returned = new ArrayList<>();

        int forIndex = 0;
        for (Email e : emailList) {
            returned.add(e.emailId);

            // The check runs after adding, so a count of 0 or less still returns the first id of a
            // non-empty list.
            if (++forIndex >= count) {
                break;
            }
        }

        return returned;
    }


    public static void toggleKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard: it shows it when hidden and hides it when it was shown
        // implicitly.
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    public static boolean areAllNonNull(Object... objects) {

        // A null or empty argument array gives false, so a call with no arguments is not treated
        // as all non-null.
        if (objects == null || objects.length == 0) {
            return false;
        }

        for (Object ob : objects) {
            if (ob == null) {
                return false;
            }
        }

        return true;
    }


    public static void toggleUnread(List<Email> ls) {
        for (Email l : ls) {
            // Flips each flag in place on the caller's objects. Nothing is copied or saved.
            l.isUnRead = !l.isUnRead;
        }
    }


    public static void toggleFlagged(List<Email> ls) {
        for (Email l : ls) {
            l.isFlagged = !l.isFlagged;
        }
    }


    /**
     * Returns false when notifications are off, or when do-not-disturb is on and the current
     * minute lies inside the stored window. Otherwise it returns true, including whenever
     * do-not-disturb is off.
     */
    public static boolean isQuietHoursActive() {

        if (!AppConfig.getInstance().isNotificationEnabled()) {
            return false;
        }

        if (AppConfig.getInstance().isDisturbEnabled()) {

            int fromTime = getQuietHoursStart();
            int toTime = getQuietHoursEnd();

            Calendar cal = Calendar.getInstance();
            // Minutes since midnight, the same unit as the stored values. For example, 22:30 gives
            // 1350.
            int currentTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

            // Equal start and end mark a single minute, not a whole day.
            if (fromTime == toTime) {
                if (currentTime == toTime) {
                    return false;
                }

            } else if (fromTime < toTime) {

                // Both ends are inclusive. A window from 540 to 600 covers 09:00 through 10:00.
                if (currentTime >= fromTime && currentTime <= toTime) {
                    return false;
                }

            } else {
                // Range wraps past midnight
                if (currentTime >= fromTime || currentTime <= toTime) {
                    return false;
                }
            }
        }

        return true;
    }

    // PAPER DB VALUES

    public static int getQuietHoursStart() {
        // Defaults to 1320, that is 22:00, when nothing has been stored.
        return Paper.book().read("KEY_TIME_FROM", 22 * 60);
    }

    public static void setQuietHoursStart(int time) {
        Paper.book().write("KEY_TIME_FROM", time);
    }


    public static int getQuietHoursEnd() {
        // Defaults to 420, that is 07:00, when nothing has been stored.
        return Paper.book().read("KEY_TIME_TO", 7 * 60);
    }


    public static void setQuietHoursEnd(int time) {
        Paper.book().write("KEY_TIME_TO", time);
    }


    public static SignInConfigs getSignInConfig(String accountEmail) {
        try {
            // The key is the prefix plus the account's domain, so accounts on the same domain
            // share one config. Any failure while reading gives null.
            String key =  "KEY_CONFIG_SIGNIN" + EmailUtils.extractDomain(accountEmail);
            return Paper.book().read(key, null);
        } catch (Exception e) {
            return null;
        }
    }


    public static boolean isRtl() {
        Locale locale = Locale.getDefault();
        int direction = TextUtils.getLayoutDirectionFromLocale(locale);
        boolean rtl = direction == View.LAYOUT_DIRECTION_RTL;  // True if app locale is RTL
        // Logs the result on every call.
        AppLog2.info("Utils isRTL", rtl);
        return rtl;
    }


    public static String wrapHtmlBody(String html) {
        // The style lets long words break and shrinks images to the view width. The viewport meta
        // sizes the page to the device and allows zooming.
        String head = "<style>body {word-break: break-all; word-break: break-word} img{display: inline;height: auto;max-width: 100%;}</style>" +
                " <meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\"/>";

        // Quoted replies in blockquote type="cite" become divs with a blue left border.
        // Blockquotes written any other way keep their opening tag, but every closing tag is
        // replaced.
        return (head + html)
                .replace("<blockquote type=\"cite\">",
                        "<div style=\"border-left: 1px solid #4b89dc;padding-left: 4px;margin-left:3px;margin-right: 1px;\">")
                .replace("</blockquote>",
                        "</div>");
    }


    public static String formatDateWithWeekday(long timestamp) {

        // Abbreviated weekday and month, then day and 12-hour time with AM/PM.
        String date = new SimpleDateFormat(
                "EEE, MMM dd, hh:mm aa").format(new Date(timestamp));
        return date;
    }


    public static List<Email> excludeKnownEmails(List<Email> displayList, HashMap<String, Long> showingIdsMap) {

        List<Email> returned = new ArrayList<>();

        for (Email e : displayList) {
            // Only the map's keys matter. Emails whose id is already a key are dropped, and the
            // order of the rest is kept.
            if (!showingIdsMap.containsKey(e.emailId)) {
                returned.add(e);
            }
        }

        return returned;
    }
}
