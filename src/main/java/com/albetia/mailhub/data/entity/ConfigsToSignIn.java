package com.albetia.mailhub.data.entity;

public class ConfigsToSignIn {
    public String imap_host;
    /**
     * Ports and the STARTTLS setting are held as strings, not as numbers or booleans.
     */
    public String imap_port;

    public String smtp_host;
    public String smtp_port;
    public String smtp_start_tls;
}
