/*
 * One recipient item: a name with a letter-thumbnail avatar, inflated from a layout, with an
 * avatar frame and border that can be shown or hidden. setText(Account) keeps the account, so a
 * click on the avatar or the name opens that contact in MailDetailActivity. size holds a width
 * snapshot taken by updateSize and read by the row-packing parent.
 */
package com.albetia.mailhub.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.mailhub.R;
import com.albetia.mailhub.data.entity.Account;
import com.albetia.mailhub.ui.detail.MailDetailActivity;

import unnamed.NonBreakingTransformation;
import unnamed.StringUtils;
import unnamed.ViewUtils;

/**
 * Item view represents a part of MultiLetterMailsView content
 */
public class MyLetterTextView extends RelativeLayout implements View.OnClickListener
{
    private View rootView;
    private ImageView avatarImage;
    private TextView nameText;

    private int size;
    private LayoutInflater inflater;

    private View avatarFrame;
    private View avatarBorder;
    private Account account;

    public MyLetterTextView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public MyLetterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public void initViews() {
        // Inflated with attachToRoot true, so rootView is this view itself.
        rootView = inflater.inflate(2131492970, this, true);
        avatarImage = (ImageView) rootView.findViewById(R.id.img_avatar);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        nameText.setTransformationMethod(NonBreakingTransformation.getInstance());

        avatarFrame = rootView.findViewById(R.id.icon_frame);
        avatarBorder = rootView.findViewById(R.id.icon_back);
        // Frame and border start hidden; callers opt in through setAvatarVisible.
        setAvatarVisible(false);

        // The listeners sit on the inner image and text, not on this view, so clicks on those
        // children reach onClick.
        avatarImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
    }

    public void setText(Account account) {
        this.account = account;
        setText(account.getDisplayInfo());
    }

    private void setText(String text) {
        nameText.setText(text);

        // Blank text hides the thumbnail; any other text is passed to ViewUtils to build the
        // letter thumbnail.
        if (!StringUtils.isBlank(text)) {
            // set thumbnail
            avatarImage.setVisibility(VISIBLE);
            ViewUtils.setLetterThumbnail(avatarImage, text);
        }else {
            avatarImage.setVisibility(GONE);
        }
    }

    public String getText(){
        return nameText.getText().toString();
    }

    public void setAvatarVisible(boolean isVisible) {
        ViewUtils.setViewsVisibility(isVisible ? VISIBLE : GONE, avatarFrame, avatarBorder);
    }

    @Override
    public void onClick(View view) {
        if(getContext() instanceof MailDetailActivity){
            // An item whose text never came from an Account, or whose context is not
            // MailDetailActivity, ignores clicks.
            if(account != null) ((MailDetailActivity) getContext()).openContacts(account.getDisplayInfo(), account.getAccountEmail());
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * size is 0 until this is called and holds the width at the moment of the call, so it has to
     * run after a layout pass.
     */
    public void updateSize() {
        size = this.getWidth();
    }
}
