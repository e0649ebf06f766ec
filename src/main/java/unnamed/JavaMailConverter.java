/*
 * Maps JavaMail messages onto the app's Email entity and renders a message's body as HTML.
 * convertMessages walks the messages and converts each as a MimeMessage, taking its header fields,
 * flags, recipients and top-level attachments. Any message that throws is logged and dropped.
 * readBody turns on peek mode and then walks down the MIME tree through readPart. readPart returns
 * null for parts it cannot use, so its callers can skip them.
 */
package unnamed;

import android.text.TextUtils;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailAttachmentFile;
import com.sun.mail.imap.IMAPMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Turns server messages into Email rows, and reads a message's body.
 */
public class JavaMailConverter {

    /**
     * One Email per message that can be read; a message that fails to convert is left out. type
     * is the kind of list the rows belong to (1 folder list, 2 search, 3 page or filter).
     */
    public static List<Email> convertMessages(List<Message> messages, String folderName, Account account, int type) {
        List<Email> emails = new ArrayList<>();
        for (Message message : messages) {
            try {
                // The cast makes a message that is not a MimeMessage throw ClassCastException,
                // which the catch below handles like any other conversion failure.
                emails.add(convertMessage((MimeMessage) message, folderName, account, type));
            } catch (Exception e) {
                // Only the exception text is logged and the row is left out, so the result can be
                // shorter than the input.
                AppLog2.error("JavaMailConverter", "convertMessages: " + e.getMessage());
            }
        }
        return emails;
    }

    private static Email convertMessage(MimeMessage message, String folderName, Account account, int type)
            throws MessagingException, IOException {
        // The Message-ID header becomes both the row id and the server id; getMessageID gives null
        // when the header is absent.
        Email email = new Email(message.getMessageID());
        email.emailServerId = email.emailId;
        email.syncWithServerState = 2;
        email.folderName = folderName;
        email.accountEmail = account.getAccountEmail();
        email.type = type;
        email.subject = message.getSubject() == null ? "" : message.getSubject();
        // The sent date is preferred, the received date covers messages without a Date header, and
        // 0 stands for neither.
        Date date = message.getSentDate() != null ? message.getSentDate() : message.getReceivedDate();
        email.dateLong = date == null ? 0 : date.getTime();
        email.date = AppUtils.formatRelativeDate(BaseApplication.getInstance(), email.dateLong);
        // A mail is unread when the SEEN flag is absent.
        email.isUnRead = !message.isSet(Flags.Flag.SEEN);
        email.isFlagged = message.isSet(Flags.Flag.FLAGGED);

        Address[] from = message.getFrom();
        // Only the first From address is used, and only when it is an InternetAddress; otherwise
        // fromAddress and fromName keep what the Email constructor set.
        if (from != null && from.length > 0 && from[0] instanceof InternetAddress) {
            InternetAddress sender = (InternetAddress) from[0];
            email.fromAddress = sender.getAddress();
            email.fromName = sender.getPersonal() == null ? "" : sender.getPersonal();
        }
        email.toAddress = toContacts(message.getRecipients(Message.RecipientType.TO));
        email.ccAddress = toContacts(message.getRecipients(Message.RecipientType.CC));
        email.bccAddress = toContacts(message.getRecipients(Message.RecipientType.BCC));

        // Only the top level of a multipart is scanned, so attachments inside nested multiparts
        // are not listed here.
        if (message.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) message.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                Part part = multipart.getBodyPart(i);
                // A part counts only with an attachment disposition and a file name, so inline
                // parts are not listed.
                if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) && part.getFileName() != null) {
                    EmailAttachmentFile attachment = new EmailAttachmentFile();
                    // The mail's id goes on each attachment, and FileUtil.getAttachmentKey joins
                    // it with the name.
                    attachment.id = email.emailId;
                    attachment.name = AppUtils.decodeMimeHeader(part.getFileName());
                    // getSize gives -1 when the size is unknown, which is stored as 0.
                    attachment.size = Math.max(part.getSize(), 0);
                    email.attachFiles.add(attachment);
                }
            }
        }
        email.isContainAttachment = !email.attachFiles.isEmpty();
        return email;
    }

    /**
     * A null address array gives an empty list, and addresses that are not InternetAddress are
     * skipped.
     */
    private static ArrayList<Contact> toContacts(Address[] addresses) {
        ArrayList<Contact> contacts = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                if (address instanceof InternetAddress) {
                    InternetAddress internetAddress = (InternetAddress) address;
                    contacts.add(new Contact(internetAddress.getAddress(), internetAddress.getPersonal()));
                }
            }
        }
        return contacts;
    }

    /**
     * The message's body as HTML: the HTML part when there is one, else the text part with its
     * line breaks kept. Attachments are skipped; "" when nothing can be read.
     */
    public static String readBody(IMAPMessage message) throws MessagingException, IOException {
        // Reading a body does not mark the mail read on the server; opening it does.
        message.setPeek(true);
        String body = readPart(message);
        return body == null ? "" : body;
    }

    private static String readPart(Part part) throws MessagingException, IOException {
        // An attachment part never supplies body text, even when it is text/html.
        if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
            return null;
        }
        if (part.isMimeType("text/html")) {
            return String.valueOf(part.getContent());
        }
        if (part.isMimeType("text/*")) {
            // The text is escaped before line breaks become <br>, so characters like < show as
            // text while the added tags still work; for example, "a<b\nc" becomes "a&lt;b<br>c".
            return TextUtils.htmlEncode(String.valueOf(part.getContent())).replace("\n", "<br>");
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            // Inside an alternative, holds the first readable part that is not HTML as the
            // fallback.
            String text = null;
            for (int i = 0; i < multipart.getCount(); i++) {
                Part child = multipart.getBodyPart(i);
                String body = readPart(child);
                if (body == null) {
                    continue;
                }
                // In an alternative the HTML version wins; elsewhere the first readable part.
                if (child.isMimeType("text/html") || !part.isMimeType("multipart/alternative")) {
                    return body;
                }
                if (text == null) {
                    text = body;
                }
            }
            // Null when no child gave any text; readBody turns that into "".
            return text;
        }
        // Other types, such as images, give no body text.
        return null;
    }
}
