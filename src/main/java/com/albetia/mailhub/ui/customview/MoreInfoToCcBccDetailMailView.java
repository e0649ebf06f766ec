/*
 * Shows the recipients of an email on a detail screen: the first To and first Cc recipient each in
 * a letter view, the rest in multi-row views, and a marker text when there is no To recipient.
 * bindEmail turns the email's Contact lists into Account objects and stores the To and Cc lists;
 * the click handler later reads index 0 of those stored lists to open a contact in
 * MailDetailActivity. In the sent folder, Bcc recipients are appended to the Cc list. initViews
 * runs in the constructor, so all child references exist before any setter is called.
 */
package com.albetia.mailhub.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Contact;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.local.AccountManager;
import com.albetia.mailhub.ui.detail.MailDetailActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;

public class MoreInfoToCcBccDetailMailView extends RelativeLayout implements View.OnClickListener{

    private View rootView;
    private MyLetterTextView toLetterView;
    private MyLetterTextView ccLetterView;
    private MultiLetterMailsView moreReceiveMailsView;
    private MultiLetterMailsView moreCcBccMailsView;
    private View ccContainer;
    private TextView emptyCcText;

    /**
     * Set only by bindEmail; onClick reads element 0, so a click needs an earlier bindEmail that
     * produced a non-empty list.
     */
    private List<Account> toAccounts;
    private List<Account> ccAccounts;

    private Email email;

    private LayoutInflater inflater;
    private TextView labelText;

    public MoreInfoToCcBccDetailMailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * null or an empty list hides the overflow row; any other list is shown as given.
     */
    public void setMoreReceiveMails(ArrayList<String> emails) {
        if (emails == null || emails.isEmpty()) {
            moreReceiveMailsView.setVisibility(GONE);
        } else {
            moreReceiveMailsView.setData(emails);
            moreReceiveMailsView.setVisibility(VISIBLE);
        }
    }

    public void setMoreCcBccMails(ArrayList<String> emails) {
        if (emails == null || emails.isEmpty()) {
            moreCcBccMailsView.setVisibility(GONE);
        } else {
            moreCcBccMailsView.setData(emails);
            moreCcBccMailsView.setVisibility(VISIBLE);
        }
    }

    public void initViews() {
        // Inflated with attachToRoot true, so the returned rootView is this view, and findViewById
        // on either one finds the same children.
        rootView = inflater.inflate(2131492991, this, true);
        toLetterView = (MyLetterTextView) rootView.findViewById(R.id.to_letter_view);
        labelText = (TextView) rootView.findViewById(R.id.tv_label);
        ccLetterView = (MyLetterTextView) rootView.findViewById(R.id.cc_letter_view);
        moreReceiveMailsView = (MultiLetterMailsView) findViewById(R.id.more_receive_mails_view);
        moreCcBccMailsView = (MultiLetterMailsView) findViewById(R.id.more_cc_bcc_mails_view);
        ccContainer = rootView.findViewById(R.id.fl_cc_bcc_container);
        emptyCcText = (TextView) rootView.findViewById(R.id.tvEmptyCc);

        toLetterView.setOnClickListener(this);
        ccLetterView.setOnClickListener(this);
    }

    public void showEmptyCc(boolean isShowEmptyError) {
        emptyCcText.setVisibility(isShowEmptyError ? VISIBLE : GONE);
        // The text, a string resource wrapped in angle brackets, is set whether or not the marker
        // is visible.
        emptyCcText.setText("<" + getContext().getString(2131689775) + ">");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.to_letter_view :
                // Acts only when the context is a MailDetailActivity; in any other context the
                // click does nothing.
                if(getContext() instanceof MailDetailActivity){
                    ((MailDetailActivity)getContext()).openContacts(toAccounts.get(0).getDisplayInfo(), toAccounts.get(0).getAccountEmail());
                }

                break;

            case R.id.cc_letter_view:
                if(getContext() instanceof MailDetailActivity){
                    ((MailDetailActivity)getContext()).openContacts(ccAccounts.get(0).getDisplayInfo(), ccAccounts.get(0).getAccountEmail());
                }
                break;
        }
    }

    private Account getCurrentAccount(){
        return AccountManager.getCurrentAccount();
    }

    private boolean isSentFolder(Email email){
        // Compares the email's folder name with the current account's sent-folder name; equals is
        // called on folderName, so that field must be non-null.
        if(email.folderName.equals(getCurrentAccount().getFolderNameSent())) return true;

        return false;
    }

    /**
     * True when bccAddress is null or empty, since getBccAccounts returns an empty list for both.
     */
    private boolean hasNoBcc(Email email){
        return getBccAccounts(email).isEmpty();
    }

    /**
     * Each To contact becomes a new Account whose full name is the contact's display info and
     * whose email is its address, in the original order.
     */
    private List<Account> getToAccounts(Email email){

        List<Account> accounts = new ArrayList<>();

        List<Contact> toAddresses = email.toAddress;

        for(Contact address: toAddresses){

            Account account = new Account();
            account.setFullName(address.getDisplayInfo());
            account.setAccountEmail(address.email);
            accounts.add(account);
        }

        return accounts;
    }

    private List<Account> getCcAccounts(Email email){
        List<Account> accounts = new ArrayList<>();

        List<Contact> ccAddresses = email.ccAddress;

        for(Contact address: ccAddresses){

            Account account = new Account();
            account.setFullName(address.getDisplayInfo());
            account.setAccountEmail(address.email);
            accounts.add(account);
        }

        return accounts;
    }

    private List<Account> getBccAccounts(Email email){

        List<Account> accounts = new ArrayList<>();

        // A null Bcc list yields an empty result, whereas the To and Cc lists are iterated
        // directly.
        if(email.bccAddress == null) return accounts;

        List<Contact> bccAddresses = email.bccAddress;

        for(Contact address: bccAddresses){

            Account account = new Account();
            // Bcc entries carry the address in the full-name field and set no account email.
            account.setFullName(address.email);
            accounts.add(account);
        }

        return accounts;
    }

    public void bindEmail(Email email) {

        this.email = email;

        // The email is stored even when it is null; a null email leaves every view as it was.
        if(email == null) return;

        // set first toAddress to toLetterView
        toAccounts = getToAccounts(email);

        if(!toAccounts.isEmpty()){
            toLetterView.setVisibility(VISIBLE);
            // emptyCcText marks a missing To recipient here: hidden when there is at least one,
            // shown when there is none.
            showEmptyCc(false);
            toLetterView.setText(toAccounts.get(0));
           // The first To recipient goes to toLetterView, and the overflow view receives
           // AppUtils.subListFrom(1, toAccounts) only when that list is non-empty; otherwise it is
           // hidden.
           if(!AppUtils.subListFrom(1, toAccounts).isEmpty()){
               moreReceiveMailsView.setData(AppUtils.subListFrom(1, toAccounts));
               moreReceiveMailsView.setVisibility(VISIBLE);
           }else{
               moreReceiveMailsView.setVisibility(GONE);
           }
        }else{
            toLetterView.setVisibility(GONE);
            showEmptyCc(true);
        }

        // do the same with ccAccounts
        ccAccounts = getCcAccounts(email);

        // In the sent folder bcc addresses are added too; the first address goes to ccLetterView, the rest to moreCcBccMailsView.
        if(isSentFolder(email)) ccAccounts.addAll(getBccAccounts(email));

        // Empty only when there are no Cc entries and, in the sent folder, no Bcc entries either.
        if (!ccAccounts.isEmpty()) {

            ccContainer.setVisibility(VISIBLE);
            // The label is chosen from two strings by whether the email has any Bcc entry, checked
            // apart from the folder test above.
            labelText.setText(getContext().getString(hasNoBcc(email) ? 2131689762 : 2131689763));
            ccLetterView.setText(ccAccounts.get(0));

            if(!AppUtils.subListFrom(1, ccAccounts).isEmpty()){
                moreCcBccMailsView.setVisibility(VISIBLE);
                moreCcBccMailsView.setData(AppUtils.subListFrom(1, ccAccounts));
            }else{
                moreCcBccMailsView.setVisibility(GONE);
            }

        } else {
            // With no Cc or Bcc recipients to show, the whole Cc block is hidden.
            ccContainer.setVisibility(GONE);
        }
    }
}
