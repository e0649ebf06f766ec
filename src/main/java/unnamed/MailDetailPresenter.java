package unnamed;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.ui.base.BasePresenter;
import com.albetia.mailhub.ui.main.DraftSyncManager;

public class MailDetailPresenter extends BasePresenter<MailDetailView> {

    private MailDetailModel model;
    public MailDetailPresenter(MailDetailModel model) {
        this.model = model;
    }

    public void onEmailLoaded(Email email) {

    }

    /**
     * Progress is shown only while a network is available.
     */
    public void showProgressIfPermitted() {
        if(NetworkUtil.isNetworkAvailable(getView().getContext2()))
            getView().showProgressDialog();
    }

    /**
     * Exceptions thrown by the view are logged, not rethrown.
     */
    public void showDetailEmail(String title, String content) {
        try {
            getView().showDetail(title, content);
        } catch (Exception e) {
            AppLog.exception("MailDetailPresenter", "showDetailEmail", e);
        }
    }


    /*** Data operations */
    public void markReadAndSync(Email email) {
        // The unread flag is cleared locally even for outbox mail. Only non-outbox mail is synced
        // as read, and both callbacks ignore their results.
        email.isUnRead = false;
        if(email.isOutbox()) return;
        DraftSyncManager.markAsRead(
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
