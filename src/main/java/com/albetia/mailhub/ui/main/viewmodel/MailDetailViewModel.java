/*
 * Exposes one email for a detail screen. The Factory passes an email id and a folder name to the
 * constructor, which fetches that email's LiveData from EmailRepository. Every value it emits is
 * copied into emailData, which the UI reads through getEmailData.
 */
package com.albetia.mailhub.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.local.EmailRepository;

public class MailDetailViewModel extends AndroidViewModel {
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private Application application;
        private String emailId;
        private String folderName;

        public Factory(Application application, String emailId, String folderName) {
            this.application = application;
            this.emailId = emailId;
            this.folderName = folderName;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // This ignores modelClass and always builds a MailDetailViewModel, so the factory may
            // only be used to request that type.
            return (T) new MailDetailViewModel(application, emailId, folderName);
        }
    }

    // MediatorLiveData can observe other LiveData objects and react on their emissions.
    private final MediatorLiveData<Email> emailData = new MediatorLiveData<>();

    private LiveData<Email> emailSource;

    public MailDetailViewModel(Application application, String emailId, String folderName) {
        super(application);
        // loadEmail must run before addSource, because emailSource stays null until loadEmail
        // assigns it.
        loadEmail(emailId, folderName);
        emailData.addSource(emailSource, email -> emailData.setValue(email));
    }

    /**
     * This only reassigns emailSource. emailData keeps following the source that was added in the
     * constructor.
     */
    public void loadEmail(String emailId, String folderName) {
        emailSource = EmailRepository.getInstance().getEmailLiveData(emailId, folderName);
    }

    public MediatorLiveData<Email> getEmailData() {
        return emailData;
    }
}
