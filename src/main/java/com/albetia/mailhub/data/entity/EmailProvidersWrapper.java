package com.albetia.mailhub.data.entity;

import android.text.TextUtils;

import java.util.List;

import unnamed.bws;
import unnamed.bwu;

public class EmailProvidersWrapper {

    @bws
    @bwu(a = "provider")
    public List<Provider> provider = null;

    public List<Provider> getProviders() {
        return provider;
    }

    /**
     * The nested model classes are non-static, so each instance holds a reference to an enclosing
     * wrapper.
     */
    public class Imap {
        @bws
        @bwu(a = "hostname")
        public String hostname;
        @bws
        @bwu(a = "port")
        public Integer port;
        @bws
        @bwu(a = "ssl")
        public Boolean ssl;
        @bws
        @bwu(a = "starttls")
        public Boolean starttls;


    }

    public class Pop {
        @bws
        @bwu(a = "hostname")
        public String hostname;
        @bws
        @bwu(a = "port")
        public Integer port;
        @bws
        @bwu(a = "ssl")
        public Boolean ssl;
    }

    public class Provider {
        @bws
        @bwu(a = "mx-match")
        public List<String> mxMatch = null;
        @bws
        @bwu(a = "domain-match")
        public List<String> domainMatch = null;
        @bws
        @bwu(a = "domain-exclude")
        public List<String> domainExclude = null;
        @bws
        @bwu(a = "servers")
        public Servers servers;
        @bws
        @bwu(a = "mailboxes")
        public Mailboxes mailboxes;

        public String getImapHostName(){
            // Only the first IMAP entry is used, and an empty list gives "". servers itself must
            // be non-null.
            if(this.servers.imap == null || this.servers.imap.isEmpty()){
                return "";
            }
            return this.servers.imap.get(0).hostname;
        }

        public int getSMTPConnectionType(){
            // With no SMTP entries this defaults to STARTTLS. Otherwise any non-null starttls
            // value, even false, selects STARTTLS, and only an absent value gives TLS. The tls and
            // ssl fields are not consulted.
            if(this.servers.smtp == null || this.servers.smtp.isEmpty()){
                return ConnectionType.ConnectionTypeStartTLS;
            }
            return this.servers.smtp.get(0).starttls != null ? ConnectionType.ConnectionTypeStartTLS
                    : ConnectionType.ConnectionTypeTLS;
        }

        /**
         * There is no empty-list guard here, so at least one SMTP entry is required. A null port
         * throws when it is unboxed to int.
         */
        public int getSMTPPort(){
            return this.servers.smtp.get(0).port;
        }

        public String getSMTPHostName(){
            return this.servers.smtp.get(0).hostname;
        }

        /**
         * Folder names are filled only while the account has no sent folder name, so existing
         * names are kept. All four are set together, and each is null if the mailbox omits it.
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

    public class Servers {
        @bws
        @bwu(a = "imap")
        public List<Imap> imap = null;
        @bws
        @bwu(a = "pop")
        public List<Pop> pop = null;
        @bws
        @bwu(a = "smtp")
        public List<Smtp> smtp = null;
    }

    public class Smtp {
        @bws
        @bwu(a = "hostname")
        public String hostname;
        /**
         * The key name is matched literally, including the spaces.
         */
        @bws
        @bwu(a = "hostname - 2")
        public String hostname2;
        @bws
        @bwu(a = "port")
        public Integer port;
        @bws
        @bwu(a = "tls")
        public Boolean tls;
        @bws
        @bwu(a = "starttls")
        public Boolean starttls;
        @bws
        @bwu(a = "ssl")
        public Boolean ssl;
    }

    public class Mailboxes {
        @bws
        @bwu(a = "drafts")
        public String drafts;
        @bws
        @bwu(a = "sentmail")
        public String sentmail;
        @bws
        @bwu(a = "trash")
        public String trash;
        @bws
        @bwu(a = "spam")
        public String spam;
        @bws
        @bwu(a = "allmail")
        public String allmail;
        @bws
        @bwu(a = "important")
        public String important;
        @bws
        @bwu(a = "starred")
        public String starred;
    }
}
