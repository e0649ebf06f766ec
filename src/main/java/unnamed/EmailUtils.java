/*
 * Helpers around Email data: an Account built from a message's sender, the domain part of an
 * address, a comma-joined recipient line, and registerListeners. registerListeners passes five
 * JavaMailApi operations, in a fixed order, a callback that ignores its result, so nothing here
 * reacts to their outcome.
 */
package unnamed;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.entity.Email;

public class EmailUtils {


    public static Account toAccount(Email email) {
        Account acct = new Account();

        acct.setAccountEmail(email.fromAddress);
        acct.setFullName(email.fromName);

        return acct;
    }


    public static String extractDomain(String email) {
        // An empty address, or one without '@', gives a single space rather than an empty string.
        String result = " ";

        if (!StringUtils.isEmpty(email)) {

            int atPos = email.indexOf("@");

            if (atPos != -1) {
                // Everything after the first '@' is returned, so name@host yields host.
                result = email.substring(atPos + 1);
            }
        }

        return result;
    }


    public static void registerListeners() {
        sendOutbox();
        uploadPendingDrafts();
        syncDraftsToServer();
        runPendingActions();
        runPendingDeletes();
    }


    private static void sendOutbox() {
        JavaMailApi.getInstance().sendOutbox(new Callback<Boolean>() {

            @Override
            public void onResult(Boolean result) {

            }
        });
    }


    private static void uploadPendingDrafts() {
        JavaMailApi.getInstance().uploadPendingDrafts(new Callback<Boolean>() {

            @Override
            public void onResult(Boolean result) {

            }
        });
    }


    private static void syncDraftsToServer() {
        JavaMailApi.getInstance().syncDraftsToServer(new Callback<Boolean>() {

            @Override
            public void onResult(Boolean result) {
            }
        });
    }


    private static void runPendingActions() {
        JavaMailApi.getInstance().runPendingActions(new Callback<Boolean>() {

            @Override
            public void onResult(Boolean result) {

            }
        });
    }


    private static void runPendingDeletes() {
        JavaMailApi.getInstance().runPendingDeletes(new Callback<Boolean>() {

            @Override
            public void onResult(Boolean result) {
            }
        });
    }


    public static String formatRecipients(Email email) {

        StringBuilder sb = new StringBuilder();

        if (email.toAddress != null && email.toAddress.size() > 0) {
            for (Contact c : email.toAddress) {

                sb.append(c.getDisplayInfo());
                sb.append(",");
            }

            String to = sb.toString();
            // Removes the comma appended after the last contact, so two contacts read "A,B".
            to = to.substring(0, to.length() - 1);
            return to;
        } else {
            // With no recipients, a fixed resource string wrapped in angle brackets is returned
            // instead.
            sb.append("<").append(BaseApplication.getInstance().getString(2131689694)).append(">");
            return sb.toString();
        }
    }
}
