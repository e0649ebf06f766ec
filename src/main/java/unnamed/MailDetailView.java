/*
 * Mail detail screen that shows an email by id and folder, shows its detail text, and shows a
 * progress dialog.
 */
package unnamed;

import com.albetia.mailhub.ui.base.ActivityContextProvider;

public interface MailDetailView extends ActivityContextProvider {
    void showDetail(String title, String content);


    void showProgressDialog();

    void showEmail(String emailId, String folderName);
}
