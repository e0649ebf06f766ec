package com.albetia.mailhub;

import unnamed.AttachmentRepository;
import unnamed.PreferenceUtils;

/**
 * The manifest's Application class: the app's settings and the downloaded-attachment paths.
 */
public class MailHubApp extends BaseApplication {
    private PreferenceUtils settings;
    private AttachmentRepository attachmentRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new PreferenceUtils(this);
        attachmentRepository = new AttachmentRepository(this);
    }

    public static MailHubApp getInstance() {
        return (MailHubApp) BaseApplication.getInstance();
    }

    public PreferenceUtils getSettings() {
        return settings;
    }

    public AttachmentRepository getAttachmentRepository() {
        return attachmentRepository;
    }
}
