/*
 * Maps a JSON list of mail providers, through the keys set by @SerializedName, into nested
 * Provider, Servers, Imap, Pop, Smtp and Mailboxes objects. Provider reads server settings from
 * the first entry of each server list and copies mailbox folder names onto an Account. Lists stay
 * null when their JSON key is absent.
 */
package com.albetia.mailhub.data.entity;

import android.text.TextUtils;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailProvidersWrapper {

    @Expose
    @SerializedName("provider")
    public List<Provider> provider = null;

    public List<Provider> getProviders() {
        return provider;
    }

    public class Imap {
        @Expose
        @SerializedName("hostname")
        public String hostname;
        @Expose
        @SerializedName("port")
        public Integer port;
        @Expose
        @SerializedName("ssl")
        public Boolean ssl;
        @Expose
        @SerializedName("starttls")
        public Boolean starttls;


    }

    public class Pop {
        @Expose
        @SerializedName("hostname")
        public String hostname;
        @Expose
        @SerializedName("port")
        public Integer port;
        @Expose
        @SerializedName("ssl")
        public Boolean ssl;
    }

    public class Provider {
        @Expose
        @SerializedName("mx-match")
        public List<String> mxMatch = null;
        @Expose
        @SerializedName("domain-match")
        public List<String> domainMatch = null;
        @Expose
        @SerializedName("domain-exclude")
        public List<String> domainExclude = null;
        @Expose
        @SerializedName("servers")
        public Servers servers;
        @Expose
        @SerializedName("mailboxes")
        public Mailboxes mailboxes;

        /**
         * Needs servers to be non-null; a null or empty imap list gives "" instead of a host name.
         */
        public String getImapHostName(){
            if(this.servers.imap == null || this.servers.imap.isEmpty()){
                return "";
            }
            return this.servers.imap.get(0).hostname;
        }

        public int getSMTPConnectionType(){
            // With no SMTP entries this defaults to STARTTLS. Otherwise only a starttls value of
            // true selects STARTTLS; false or an absent value gives TLS. The tls and ssl fields are
            // not consulted.
            if(this.servers.smtp == null || this.servers.smtp.isEmpty()){
                return ConnectionType.ConnectionTypeStartTLS;
            }
            return Boolean.TRUE.equals(this.servers.smtp.get(0).starttls) ? ConnectionType.ConnectionTypeStartTLS
                    : ConnectionType.ConnectionTypeTLS;
        }

        /**
         * Needs at least one SMTP entry: an empty list throws IndexOutOfBoundsException and a null
         * list NullPointerException. Unboxing a null port into int also throws
         * NullPointerException.
         */
        public int getSMTPPort(){
            return this.servers.smtp.get(0).port;
        }

        /**
         * Same precondition on the smtp list as getSMTPPort; a missing hostname comes back as
         * null.
         */
        public String getSMTPHostName(){
            return this.servers.smtp.get(0).hostname;
        }

        /**
         * An empty sent folder name on the account is the only check; when it passes, draft, spam
         * and trash are overwritten as well, even if they were already set.
         */
        public void initAccountFolders(Account acc){
            if(this.mailboxes != null && TextUtils.isEmpty(acc.getFolderNameSent())){
                acc.setFolderNameSent(this.mailboxes.sentmail);
                acc.setFolderNameDraft(this.mailboxes.drafts);
                acc.setFolderNameSpam(this.mailboxes.spam);
                acc.setFolderNameTrash(this.mailboxes.trash);
            }
        }
    }

    /**
     * Each list holds one entry per server option from the JSON; the Provider getters only look at
     * index 0.
     */
    public class Servers {
        @Expose
        @SerializedName("imap")
        public List<Imap> imap = null;
        @Expose
        @SerializedName("pop")
        public List<Pop> pop = null;
        @Expose
        @SerializedName("smtp")
        public List<Smtp> smtp = null;
    }

    public class Smtp {
        @Expose
        @SerializedName("hostname")
        public String hostname;
        /**
         * Mapped from the JSON key "hostname - 2", spaces included.
         */
        @Expose
        @SerializedName("hostname - 2")
        public String hostname2;
        @Expose
        @SerializedName("port")
        public Integer port;
        @Expose
        @SerializedName("tls")
        public Boolean tls;
        @Expose
        @SerializedName("starttls")
        public Boolean starttls;
        @Expose
        @SerializedName("ssl")
        public Boolean ssl;
    }

    /**
     * Folder names as given by the provider; initAccountFolders copies only drafts, sentmail,
     * trash and spam.
     */
    public class Mailboxes {
        @Expose
        @SerializedName("drafts")
        public String drafts;
        @Expose
        @SerializedName("sentmail")
        public String sentmail;
        @Expose
        @SerializedName("trash")
        public String trash;
        @Expose
        @SerializedName("spam")
        public String spam;
        @Expose
        @SerializedName("allmail")
        public String allmail;
        @Expose
        @SerializedName("important")
        public String important;
        @Expose
        @SerializedName("starred")
        public String starred;
    }
}
