/*
 * Loads a list of email service providers once per instance, from a providers.json file read
 * through FileUtil or, if that read throws an IOException, from a built-in JSON string. It then
 * looks up which provider serves a given address. getInstance hands out a shared instance created
 * on its first call, and findProviderByEmail tests the text after the @ against each provider's
 * domain patterns.
 */
package com.albetia.mailhub.data.local;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.data.entity.EmailProvidersWrapper;
import com.albetia.mailhub.data.entity.EmailServiceProviders;

import java.io.IOException;
import java.util.List;

import unnamed.FileUtil;
import com.google.gson.Gson;

public class ProviderRegistry {

    public List<EmailProvidersWrapper.Provider> providers = null;

    /**
     * Set lazily by getInstance; the public constructor can still make separate instances, and
     * each one reads and parses the providers again.
     */
    public static ProviderRegistry instance;

    public static ProviderRegistry getInstance(){
        if(instance==null){
            instance = new ProviderRegistry();
        }
        return instance;
    }

    public ProviderRegistry() {
        String jsonString = null;
        // Only an IOException switches to the built-in list; the JSON from either source is then
        // parsed in the same way.
        try {
            jsonString = FileUtil.readFile(BaseApplication.getInstance(), "providers.json");
        } catch (IOException e) {
            // fall back to the built-in provider list
            jsonString = EmailServiceProviders.providers;
            e.printStackTrace();
        }
        Gson gson = new Gson();
        EmailProvidersWrapper emailProvidersWrapper = gson.fromJson(jsonString, EmailProvidersWrapper.class);
        this.providers = emailProvidersWrapper.getProviders();
    }

    public EmailProvidersWrapper.Provider findProviderByEmail(String email) {
        String domainFromEmail = email.substring(email.indexOf("@") + 1);
        for (EmailProvidersWrapper.Provider emailProvider : providers) {
            // A provider without domain patterns is skipped; if no pattern of any provider
            // matches, the method returns null.
            if(emailProvider.domainMatch==null){
                continue;
            }
            for (int i = 0; i < emailProvider.domainMatch.size(); i++) {
                // Each pattern is a regular expression over the whole domain. The first match in
                // list order wins.
                if (domainFromEmail.matches(emailProvider.domainMatch.get(i))) {
                    return emailProvider;
                }
            }
        }
        return null;
    }

}
