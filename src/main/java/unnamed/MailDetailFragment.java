/*
 * Shows one email in detail: the mail id and folder name travel in the fragment arguments,
 * onCreateView binds the views, attaches a MailDetailPresenter and asks it to load that email, and
 * showEmail then observes a MailDetailViewModel whose updates reach bindEmail. bindEmail fills the
 * sender, subject, date, attachment strip and body, hands the email back to the presenter, and
 * either renders the body in the web view or shows the error view when the body is empty and the
 * network is down. The retry button and hiding the detail screen switch between the progress bar
 * and that error view. onDestroy releases the web view and detaches the presenter.
 */
package unnamed;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.albetia.mailhub.BaseApplication;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.data.entity.Email;
import com.albetia.mailhub.data.entity.EmailAttachmentFile;
import com.albetia.mailhub.ui.base.BaseChildFragment;
import com.albetia.mailhub.ui.base.TouchyWebView;
import com.albetia.mailhub.ui.customview.MoreInfoToCcBccDetailMailView;
import com.albetia.mailhub.ui.customview.MyLetterTextView;
import com.albetia.mailhub.ui.detail.MailDetailActivity;
import com.albetia.mailhub.ui.detail.attachment.DownloadAttachmentActivity;
import com.albetia.mailhub.ui.detail.view.adapter.AttachFilesReceiveAdapter;
import com.albetia.mailhub.ui.main.viewmodel.MailDetailViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides its own lifecycle, the fragment is the presenter's view, the host activity's visibility
 * listener and the attachment adapter's click listener.
 */
public class MailDetailFragment extends BaseChildFragment implements View.OnClickListener, MailDetailView,
        MailDetailActivity.VisibilityListener, AttachFilesReceiveAdapter.OnFileClickListener {

    View attachmentContainer;
    RecyclerView attachmentRecyclerView;
    TextView attachmentInfoText;
    ProgressBar progressBar;
    View errorView;
    Button retryButton;
    private Listener listener;
    private String mailId;
    private String folderName;
    private MailDetailModel model;
    private MailDetailPresenter presenter;
    private LinearLayoutManager layoutManager;
    /**
     * Shared with attachmentAdapter, which is built on this same list in bindViews, so bindEmail
     * refills it in place and then notifies the adapter.
     */
    private ArrayList<EmailAttachmentFile> attachments;
    private AttachFilesReceiveAdapter attachmentAdapter;
    private CountDownTimer countDownTimer;
    /**
     * The last non-null email delivered by the view model; it stays null until the first one
     * arrives, and the click and visibility handlers check for that.
     */
    private Email email;
    private MailDetailViewModel viewModel;
    MyLetterTextView senderView;
    EditText subjectText;
    TextView dateText;
    ScrollView scrollView;
    TouchyWebView webView;
    TextView moreInfoText;
    MoreInfoToCcBccDetailMailView moreInfoView;

    public static MailDetailFragment newInstance(String mailId, String folderName) {
        MailDetailFragment fragment = new MailDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("curr_mail", mailId);
        bundle.putString("curr_mail_folder", folderName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog2.log(className, "onCreate 1");
        if (getArguments() != null) {
            mailId = getArguments().getString("curr_mail");
            folderName = getArguments().getString("curr_mail_folder");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492943, container, false);
        bindViews(view);
        initPresenter();
        // Views are bound and the presenter attached first, so the view fields are set before the
        // load request starts; without a mail id nothing is loaded and the progress bar is not
        // shown.
        if (mailId != null) {
            presenter.loadEmail(mailId, folderName);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers with the hosting MailDetailActivity so that onVisibilityChanged is called when
        // the detail screen is shown or hidden.
        MailDetailActivity activity = (MailDetailActivity) getActivity();
        if (activity != null) {
            activity.setVisibilityListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed and nulled here, and loadBodyToWebView skips loading once it
        // is null.
        cancelTimer();
        destroyWebView();
        presenter.detachView();
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept as listener only when it implements Listener; otherwise the field stays
        // null.
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both ids are the ones bindViews registers this listener on: the retry button's id leads
        // to retry, the more-info label's id toggles the recipient details, and any other id does
        // nothing.
        if (id != 2131296356) {
            if (id == 2131296771) {
                toggleMoreInfo();
            }
        } else {
            retry();
        }
    }

    private void retry() {
        // Acts only when an email is loaded, its body is null or empty, and the network is up. It
        // then swaps the error view for the progress bar and asks for the body again.
        if (email != null && (email.body == null || email.body.equals("")) && NetworkUtil.isConnected()) {
            ViewUtils.setViewsVisibility(View.VISIBLE, progressBar);
            ViewUtils.setViewsVisibility(View.GONE, errorView);
            // Handing the email back to the presenter is the same step bindEmail takes for each
            // loaded email.
            presenter.onEmailLoaded(email);
        }
    }

    @Override
    public void showEmail(String emailId, String folderName) {
        observeEmail(emailId, folderName);
    }

    @Override
    public void showDetail(String title, String content) {
        subjectText.setText(title);
        loadBodyToWebView(content);
    }

    @Override
    public void showProgressDialog() {
        ViewUtils.setViewsVisibility(View.VISIBLE, progressBar);
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    private void loadBodyToWebView(String body) {
        // Showing a body always hides both the progress bar and the error view.
        ViewUtils.setViewsVisibility(View.GONE, progressBar, errorView);
        // plain text bodies get their links marked up before being shown as HTML
        if (!StringUtils.isHtml(body) && !TextUtils.isEmpty(body)) {
            SpannableString spannable = new SpannableString(body);
            Linkify.addLinks(spannable, Linkify.ALL);
            // For example, a plain-text body containing a web address becomes HTML with that
            // address as a link; an empty body is not converted, and an HTML body is passed
            // through unchanged.
            body = Html.toHtml(spannable);
        }
        AppLog2.debug(className, "loadBodyToWebView 1: " + body);
        if (webView != null) {
            // The body is wrapped by AppUtils.wrapHtmlBody and loaded with no base URL as UTF-8
            // HTML.
            webView.loadDataWithBaseURL(null, AppUtils.wrapHtmlBody(body), "text/html", "UTF-8", null);
        }
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void toggleMoreInfo() {
        // Guarded by the mail id rather than the email, so a click before the first email arrives
        // binds the detail view with a null email. Each click flips the detail view and swaps the
        // label text between two string resources.
        if (mailId != null) {
            if (moreInfoView.getVisibility() == View.VISIBLE) {
                moreInfoView.setVisibility(View.GONE);
                moreInfoText.setText(BaseApplication.getInstance().getResources().getString(2131689515));
            } else {
                moreInfoView.bindEmail(email);
                moreInfoView.setVisibility(View.VISIBLE);
                FadeScaleAnimations.animateVisibility(moreInfoView, true);
                moreInfoText.setText(BaseApplication.getInstance().getResources().getString(2131689522));
            }
        }
    }

    private void observeEmail(String emailId, String folderName) {
        ViewUtils.setViewsVisibility(View.VISIBLE, progressBar);
        // The view model is keyed to this fragment and built by a factory that receives the email
        // id and folder, so later calls with the same owner get the existing instance; the
        // observer is tied to this fragment's lifecycle.
        viewModel = ViewModelProviders.of(this,
                new MailDetailViewModel.Factory(getActivity().getApplication(), emailId, folderName))
                .get(MailDetailViewModel.class);
        viewModel.getEmailData().observe(this, loadedEmail -> bindEmail(loadedEmail));
    }

    private void bindEmail(Email loadedEmail) {
        // Nothing to show when neither a new nor an earlier email exists, and no view updates are
        // made once the fragment is no longer added.
        if (loadedEmail == null && email == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // a null update keeps showing the last loaded email
        if (loadedEmail != null) {
            email = loadedEmail;
        }
        AppLog2.debug(className, "detail mail: " + email.folderName);
        if (email.isContainAttachment && email.attachFiles != null) {
            attachmentContainer.setVisibility(View.VISIBLE);
            attachments.clear();
            List<EmailAttachmentFile> attachFiles = email.attachFiles;
            attachments.addAll(attachFiles);
            attachmentAdapter.notifyDataSetChanged();
            long totalSize = 0L;
            for (EmailAttachmentFile file : attachFiles) {
                totalSize += file.getSize();
            }
            String label = BaseApplication.getInstance().getResources()
                    .getString(attachFiles.size() > 1 ? 2131689595 : 2131689594);
            attachmentInfoText.setText(StringUtils.join(Integer.valueOf(attachFiles.size()), label,
                    FileUtil.formatFileSize(totalSize)));
        } else {
            attachmentContainer.setVisibility(View.GONE);
        }
        // A throwaway Account carries the sender's name and address only because the sender view
        // takes an Account.
        Account account = new Account();
        account.setFullName(email.fromName);
        account.setAccountEmail(email.fromAddress);
        senderView.setText(account);
        presenter.onEmailLoaded(email);
        subjectText.setText(!StringUtils.isEmpty(email.subject) ? email.subject
                : BaseApplication.getInstance().getResources().getString(2131689672));
        dateText.setText(AppUtils.formatFullDate(email.dateLong));
        // When the body is empty but the network is up, neither branch runs, so the progress bar
        // shown by observeEmail stays visible.
        if (email.body != null && !email.body.equals("")) {
            loadBodyToWebView(email.body.trim());
        } else if (!NetworkUtil.isConnected()) {
            ViewUtils.setViewsVisibility(View.VISIBLE, errorView);
            ViewUtils.setViewsVisibility(View.GONE, progressBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until bindViews has run, and the attachment list is redrawn on every
        // resume.
        if (attachmentAdapter != null) {
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    private void bindViews(View view) {
        senderView = (MyLetterTextView) view.findViewById(2131296778);
        subjectText = (EditText) view.findViewById(2131296805);
        dateText = (TextView) view.findViewById(2131296806);
        scrollView = (ScrollView) view.findViewById(2131296677);
        webView = (TouchyWebView) view.findViewById(2131296839);
        moreInfoText = (TextView) view.findViewById(2131296771);
        moreInfoText.setOnClickListener(this);
        moreInfoView = (MoreInfoToCcBccDetailMailView) view.findViewById(2131296606);
        attachmentContainer = view.findViewById(2131296561);
        attachmentRecyclerView = (RecyclerView) view.findViewById(2131296664);
        attachmentInfoText = (TextView) view.findViewById(2131296764);
        progressBar = (ProgressBar) view.findViewById(2131296783);
        errorView = view.findViewById(2131296642);
        retryButton = (Button) view.findViewById(2131296356);
        retryButton.setOnClickListener(this);
        // Attachments scroll horizontally in a single row.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        attachmentRecyclerView.setLayoutManager(layoutManager);
        attachments = new ArrayList<>();
        attachmentAdapter = new AttachFilesReceiveAdapter(context, attachments);
        attachmentAdapter.setListener(this);
        attachmentRecyclerView.setAdapter(attachmentAdapter);
        // The web view settings are applied as soon as the web view is bound, before any body can
        // be loaded into it.
        setupWebView();
    }

    public void initPresenter() {
        model = new MailDetailModel();
        presenter = new MailDetailPresenter(model);
        presenter.attachView(this);
    }

    @Override
    public void onFileClick(EmailAttachmentFile file) {
        // The download directory is created on every attachment click, even when no email is
        // loaded yet.
        createDownloadDir();
        if (email == null) {
            return;
        }
        // The activity receives a reduced copy of the email holding only its id, folder and sender
        // address, along with the clicked attachment.
        Email selectedEmail = new Email(email.emailId);
        selectedEmail.folderName = email.folderName;
        selectedEmail.fromAddress = email.fromAddress;
        Intent intent = new Intent(context, DownloadAttachmentActivity.class);
        intent.putExtra("SELECTED_EMAIL", selectedEmail);
        intent.putExtra("CURR_ATTACH_FILE", file);
        startActivity(intent);
    }

    private void setupWebView() {
        // Overview mode with a wide viewport fits the page to the screen width; zoom stays
        // available by gesture without on-screen buttons, and JavaScript is off.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (email == null) {
            return;
        }
        // replace a still running progress with the error view
        if (!visible && progressBar.getVisibility() == View.VISIBLE) {
            ViewUtils.setViewsVisibility(View.GONE, progressBar);
            ViewUtils.setViewsVisibility(View.VISIBLE, errorView);
        }
    }

    public void createDownloadDir() {
        // mkdirs also creates any missing parent directories and does nothing if the directory
        // already exists.
        new File(FileUtil.getDownloadDir()).mkdirs();
    }

    public void clear() {}

    public void onRefreshed() {}

    public interface Listener {}
}
