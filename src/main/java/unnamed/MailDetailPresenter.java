/*
 * Presents one email: it asks the view to show a mail, fetches a missing body, and marks unread
 * mail read through DraftSyncManager.
 */
package unnamed;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.base.BasePresenter;
import com.albetia.mailhub.ui.main.DraftSyncManager;

import java.util.Collections;

public class MailDetailPresenter extends BasePresenter<MailDetailView> {

    private MailDetailModel model;
    public MailDetailPresenter(MailDetailModel model) {
        this.model = model;
    }

    public void loadEmail(String mailId, String folderName) {
        getView().showEmail(mailId, folderName);
    }

    /**
     * Asks for the body when it is not stored yet, and marks the shown mail read.
     */
    public void onEmailLoaded(Email email) {
        // A null body and an empty body both trigger a fetch for this single email in its folder.
        if (email.body == null || email.body.isEmpty()) {
            DraftSyncManager.fetchEmailBodies(Collections.singletonList(email), email.folderName);
        }
        if (email.isUnRead) {
            markReadAndSync(email);
        }
    }

    public void showProgressIfPermitted() {
        // The dialog is shown only while a network connection exists.
        if(NetworkUtil.isConnected(getView().getViewContext()))
            getView().showProgressDialog();
    }

    public void showDetailEmail(String title, String content) {
        // Errors raised by the view are logged instead of passed on.
        try {
            getView().showDetail(title, content);
        } catch (Exception e) {
            AppLog2.exception("MailDetailPresenter", "showDetailEmail", e);
        }
    }


    /*** Data operations */
    public void markReadAndSync(Email email) {
        // The local flag is cleared before the outbox check, so an outbox mail is marked read
        // locally but never synced.
        email.isUnRead = false;
        if(email.isOutbox()) return;
        DraftSyncManager.maskEmail(
                email, new Callback<Email>() {
                    @Override
                    public void onSuccess(Email result) {
                    }
                }, new Callback<Email>() {
            @Override
            public void onSuccess(Email result) {
            }
        }
        );

    }




}
